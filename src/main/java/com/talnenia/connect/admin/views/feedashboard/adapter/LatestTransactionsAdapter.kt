/*
 * RecyclerView adapter for the latest fee transactions. Each row shows the user's name, an
 * initials badge, the formatted date and the amount, and a tap reports the row's position to the
 * EventListeners. A null list gives zero rows. The badge colours come from two parallel palettes
 * indexed by position % 4, so they repeat every four rows.
 */
package com.talnenia.connect.admin.views.feedashboard.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

class LatestTransactionsAdapter(
    private val mContext: Context,
    private val list: List<RespFetchFeeTransactions.LatestTransaction>?,
    private val mListener: EventListeners
) :
    RecyclerView.Adapter<LatestTransactionsAdapter.FeeVH>() {

    /**
     * Index i of bgColors goes with index i of letterColors. Both lists need at least four entries
     * because the index is position % 4. For example, row 5 uses index 1, the blue background with
     * "#1C3385" text.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

    inner class FeeVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // position is the adapter position at bind time. It picks the colours and is captured by
        // the click lambda below.
        fun bindData(latestTransaction: RespFetchFeeTransactions.LatestTransaction?, position: Int) {
            itemView.findViewById<TextView>(R.id.tvStudentName).text = latestTransaction?.userName
            // A null userName is passed as an empty string, so getInitials never receives null.
            itemView.findViewById<TextView>(R.id.tvStudentInitials).text =
                TextUtils.getInitials(latestTransaction?.userName ?: "")
            // Initials badge colours cycle through the four palettes by row
            itemView.findViewById<TextView>(R.id.tvStudentInitials).setTextColor(
                Color.parseColor(letterColors[position % 4])
            )
            itemView.findViewById<TextView>(R.id.tvStudentInitials).background =
                mContext.resources.getDrawable(bgColors[position % 4])

            // When created_at is null, a fixed fallback timestamp is formatted, so getDate is
            // never given null.
            itemView.findViewById<TextView>(R.id.tvPaymentDate).text =
                TimeUtility.getDate(latestTransaction?.created_at ?: "2020-10-21T11:07:21.937Z")
            // A null amount is shown as a formatted zero.
            itemView.findViewById<TextView>(R.id.tvAmount).text =
                TextUtils.getIndianCurrencyFormat(latestTransaction?.amount ?: 0.0)

            // The listener gets only the bind-time position, not the transaction itself.
            itemView.findViewById<ConstraintLayout>(R.id.clTransaction).setOnClickListener {
                mListener.click(position)
            }
        }
    }

    /**
     * Inflating with the parent and attachToRoot false gives the row the parent's layout params
     * while leaving RecyclerView to add the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeeVH {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        val v: View = inflater.inflate(R.layout.item_recent_transactions, parent, false)
        return FeeVH(v)
    }

    override fun onBindViewHolder(holder: FeeVH, position: Int) {
        // list is non-null whenever this runs, because getItemCount returns 0 for a null list.
        holder.bindData(list?.get(position), position)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

}
