/*
 * Backs a list of recent fee transactions with one row per entry in the response's
 * latestTransactions. Each row is inflated from item_recent_transactions, and its holder finds the
 * initials, name, date, amount and container views once for binding to use. The row count comes
 * straight from the response, while the context, response and listener are all supplied by the
 * caller.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.revenue.RespStudentFeesTransaction
import com.talnenia.connect.admin.utility.EventListeners

class FeeTransactionAdapter(
    var context: Context,
    var respStudentFeesTransaction: RespStudentFeesTransaction,
    val mListener: EventListeners

) : RecyclerView.Adapter<FeeTransactionAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(
                    R.layout.item_recent_transactions,
                    parent, false
                )
        return VieHolder(view)
    }

    override fun getItemCount(): Int {

        // With three latest transactions this returns 3; a response whose latestTransactions is
        // null throws on the non-null assertion.
        return respStudentFeesTransaction.latestTransactions?.size!!
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentInitials: TextView = itemView.findViewById(R.id.tvStudentInitials)
        val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        val tvPaymentDate: TextView = itemView.findViewById(R.id.tvPaymentDate)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val clTransaction: ConstraintLayout = itemView.findViewById(R.id.clTransaction)
    }
}
