/*
 * Bottom sheet that shows the details of one transaction. The constructor receives the transaction
 * and its list position. The no-arg constructor, used when the framework recreates the fragment,
 * supplies an all-null transaction and position 0. onCreate then restores both from saved state,
 * where the transaction is stored as Gson JSON. The position picks the same position % 4 colour
 * pair that the transaction's list row used.
 */
package com.talnenia.connect.admin.views.feedashboard.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.connect.talnenia.R
import com.google.gson.Gson
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.ViewUtils

class FeeTransactionDetailsFragment(
    private var latestTransaction: RespFetchFeeTransactions.LatestTransaction,
    private var position: Int
) : RoundedBottomSheetDialogFragment() {
    /**
     * On recreation the view shows this placeholder, with blanks, the fallback date and zero,
     * unless saved state replaces it in onCreate.
     */
    constructor() : this(RespFetchFeeTransactions.LatestTransaction(null, null, null, null), 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is non-null only on recreation. onCreate runs before onViewCreated, so the
        // restored values are the ones rendered.
        savedInstanceState?.let {
            latestTransaction = Gson().fromJson(it.getString("latestTransaction"), RespFetchFeeTransactions.LatestTransaction::class.java)
            position = it.getInt("position")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The transaction is stored as a JSON string. These keys must match the ones read in
        // onCreate.
        outState.putString("latestTransaction", Gson().toJson(latestTransaction))
        outState.putInt("position", position)
    }

    /**
     * These palettes match LatestTransactionsAdapter's, so the same index gives the same colours
     * as the row.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvStudentName).text = latestTransaction.userName
        requireView().findViewById<TextView>(R.id.tvStudentInitials).text = TextUtils.getInitials(latestTransaction.userName ?: "")
        // Same colour as the transaction's row in the list
        requireView().findViewById<TextView>(R.id.tvStudentInitials)
            .setTextColor(Color.parseColor(letterColors[position % 4]))
        requireView().findViewById<TextView>(R.id.tvStudentInitials).background =
            resources.getDrawable(bgColors[position % 4])
        requireView().findViewById<TextView>(R.id.tvPaymentDate).text =
            TimeUtility.getDate(latestTransaction.created_at ?: "2020-10-21T11:07:21.937Z")
        requireView().findViewById<TextView>(R.id.tvTransactionAmount).text =
            TextUtils.getIndianCurrencyFormat(latestTransaction.amount ?: 0.0)

        // The product name row is hidden for every transaction shown in this sheet.
        ViewUtils.hide(requireView().findViewById(R.id.llProductName))

    }
}
