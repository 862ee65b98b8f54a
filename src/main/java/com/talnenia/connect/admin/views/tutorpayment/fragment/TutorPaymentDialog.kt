/*
 * Shows the amount, a message chosen by mode, and the Later button only in mode 1. On Pay it
 * requests an order with the organization id and the fee id, then starts TutorPaymentActivity with
 * that order's id and the type. The listener gets 0 when the fee is put off and 1 once the payment
 * screen has started. A failed request shows a toast and leaves the dialog open.
 */
package com.talnenia.connect.admin.views.tutorpayment.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.main.ReqTutorFeeInit
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reminds the institute of a platform fee [id] of [amount]: [mode] 1 is a reminder that can be put
 * off, 2 means the due date has passed. [days] is how many days remain (or are overdue). Pay asks
 * the server for an order of the fee and opens the checkout for it. The listener is told when the
 * dialog closes.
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
        // Example: an amount of 500 shows "Rs 500/-".
        view.findViewById<TextView>(R.id.tvTutorPaymentAmount).text = "Rs $amount/-"
        // Any mode other than 1 shows the overdue message.
        view.findViewById<TextView>(R.id.tvTutorPaymentMessage).text =
            if (mode == 1) "Your subscription payment is due in $days days"
            else "Your subscription payment is overdue. Please pay to continue"
        val later = view.findViewById<TextView>(R.id.tvTutorPaymentLater)
        // Outside mode 1, Pay is the only button offered.
        later.visibility = if (mode == 1) View.VISIBLE else View.GONE
        later.setOnClickListener {
            mListener.click(0)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvTutorPaymentPay).setOnClickListener {
            // The organization id comes from Prefs and is empty when none is stored. id is the fee
            // passed to the dialog.
            val req = ReqTutorFeeInit(Prefs.getString("my_organization", ""), id)
            ApiUtils.getUserService().tutorPaymentInit("Bearer " + Prefs.getString("token", " "), req)
                .enqueue(object : Callback<RespStudentFeeInit> {
                    override fun onResponse(call: Call<RespStudentFeeInit>, response: Response<RespStudentFeeInit>) {
                        // A non-2xx response is routed into onFailure with a bare Throwable, so
                        // both failure paths show the same toast.
                        if (!response.isSuccessful) return onFailure(call, Throwable())
                        val intent = Intent(requireContext(), TutorPaymentActivity::class.java)
                        intent.putExtra("type", type)
                        // The order id goes into the "razorpayOrderId" extra that
                        // TutorPaymentActivity reads. The body is asserted non-null once the
                        // response is 2xx.
                        intent.putExtra("razorpayOrderId", response.body()!!.razorpayOrderId)
                        startActivity(intent)
                        // The listener hears 1 only after the payment screen has been started, and
                        // then the dialog closes.
                        mListener.click(1)
                        dismiss()
                    }

                    override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                        // The dialog stays open, so Pay can be tried again.
                        Toast.makeText(requireContext(), "Error initiating transaction", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
