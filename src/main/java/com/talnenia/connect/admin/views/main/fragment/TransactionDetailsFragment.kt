/*
 * Shows a bottom sheet with one transaction: the name, a coloured initials badge, a formatted
 * date, the amount and the product title. The transaction and its list position arrive through the
 * constructor. They survive recreation because the transaction is saved as Gson JSON and the
 * position as an int. onViewCreated fills the views from these two values and uses defaults for
 * null fields.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.connect.talnenia.R
import com.google.gson.Gson
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.revenue.RespRevenueTop
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

@Suppress("UNUSED")
class TransactionDetailsFragment(
    private var transaction: RespRevenueTop.Transaction,
    private var position: Int
): RoundedBottomSheetDialogFragment() {
    /**
     * Used on recreation. The blank transaction and position 0 are replaced in onCreate when saved
     * state exists.
     */
    constructor() : this(RespRevenueTop.Transaction(), 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The saved JSON is parsed back into a Transaction, so any field Gson cannot map comes
            // back empty.
            transaction = Gson().fromJson(it.getString("transaction"), RespRevenueTop.Transaction::class.java)
            position = it.getInt("position")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("transaction", Gson().toJson(transaction))
        outState.putInt("position", position)
    }

    /**
     * bgColors and letterColors are read with the same index, so entry i in each list forms one
     * badge style. Both lists have four entries to match the position % 4 used below.
     */
    private val bgColors = listOf(R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg, R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg)
    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvStudentName).text = transaction.name

        requireView().findViewById<TextView>(R.id.tvStudentInitials).text = TextUtils.getInitials(transaction.name ?: "")
        // The position cycles through the styles. For example, position 6 gives 6 % 4 = 2, which
        // selects the green background and the third letter colour.
        requireView().findViewById<TextView>(R.id.tvStudentInitials).setTextColor(Color.parseColor(letterColors[position % 4]))
        requireView().findViewById<TextView>(R.id.tvStudentInitials).background = ContextCompat.getDrawable(requireContext(), bgColors[position % 4])

        // A null date falls back to a fixed timestamp string instead of leaving the field blank.
        requireView().findViewById<TextView>(R.id.tvPaymentDate).text = TimeUtility.getDate(transaction.date ?: "2020-10-21T11:07:21.937Z")

        // A null amount is formatted as 0.0 rather than shown empty.
        requireView().findViewById<TextView>(R.id.tvTransactionAmount).text = TextUtils.getIndianCurrencyFormat(transaction.amount ?: 0.0)

        requireView().findViewById<TextView>(R.id.tvProductName).text = transaction.title ?: ""
    }

}
