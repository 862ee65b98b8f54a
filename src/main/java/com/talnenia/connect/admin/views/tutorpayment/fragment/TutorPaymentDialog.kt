package com.talnenia.connect.admin.views.tutorpayment.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity

/**
 * Reminds the institute of a platform fee [id] of [amount]: [mode] 1 is a reminder that can be put
 * off, 2 means the due date has passed. [days] is how many days remain (or are overdue). The
 * listener is told when the dialog closes.
 */
class TutorPaymentDialog(
    val id: String,
    val mode: Int,
    val type: String,
    val days: Int,
    val amount: Int,
    val mListener: EventListeners
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_tutor_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTutorPaymentAmount).text = "Rs $amount/-"
        view.findViewById<TextView>(R.id.tvTutorPaymentMessage).text =
            if (mode == 1) "Your subscription payment is due in $days days"
            else "Your subscription payment is overdue. Please pay to continue"
        val later = view.findViewById<TextView>(R.id.tvTutorPaymentLater)
        later.visibility = if (mode == 1) View.VISIBLE else View.GONE
        later.setOnClickListener {
            mListener.click(0)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvTutorPaymentPay).setOnClickListener {
            val intent = Intent(requireContext(), TutorPaymentActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("tutorFeeId", id)
            startActivity(intent)
            mListener.click(1)
            dismiss()
        }
    }
}
