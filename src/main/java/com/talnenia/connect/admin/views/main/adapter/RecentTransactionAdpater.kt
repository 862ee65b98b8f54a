/*
 * Shows recent student payments as rows with a coloured initials badge, the student's name, the
 * date and the amount, and reports row taps by position. onBindViewHolder takes the badge
 * background and text colour from two parallel four-entry lists using position % 4, so rows cycle
 * through four pairings. Missing fields fall back to an empty name, a zero amount or a fixed
 * timestamp, then pass through TextUtils and TimeUtility for formatting.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

class RecentTransactionAdpater(
    var context: Context, var list: List<RespFetchStudentTransactionHistory.StudentHistory>?,val mListener : EventListeners
) :
    RecyclerView.Adapter<RecentTransactionAdpater.VieHolder>() {
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentInitials: TextView = itemView.findViewById(R.id.tvStudentInitials)
        val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        val tvPaymentDate: TextView = itemView.findViewById(R.id.tvPaymentDate)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val clTransaction: ConstraintLayout = itemView.findViewById(R.id.clTransaction)
    }

    /**
     * Indexed together with letterColors, so both lists must keep four entries because binding
     * uses position % 4.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_recent_transactions, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException when list is null.
        return list!!.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentName.text = list?.get(position)?.userName
        // Row 5 gives 5 % 4 = 1, so it takes the second colour and the second drawable, the same
        // pairing as row 1.
        holder.tvStudentInitials.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.tvStudentInitials.background =
            context.resources.getDrawable(bgColors[position % 4])
        holder.tvStudentInitials.text = TextUtils.getInitials(list?.get(position)?.userName ?: "")
        holder.tvAmount.text =
            "+ " + TextUtils.getIndianCurrencyFormat(list?.get(position)?.amount ?: 0)
        holder.tvPaymentDate.text =
            TimeUtility.getDate(list?.get(position)?.date ?: "2020-10-21T11:07:21.937Z")
        holder.clTransaction.setOnClickListener {
            // Sends the position captured at bind time, which the listener can use as an index
            // into the same list.
            mListener.click(position)
        }
    }
}
