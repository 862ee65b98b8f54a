/*
 * Lists the latest fee transactions as rows showing the payer name, the transaction date and the
 * amount, with alternating row backgrounds. Each row's options icon is hidden, so the rows offer
 * no per-item actions.
 */
package com.talnenia.connect.admin.views.fees.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.LatestTransactionsItem
import com.talnenia.connect.utils.TimeUtility

/**
 * The list is nullable at both levels, but getItemCount and onBindViewHolder unwrap the list, each
 * item and each item's createdAt with !!, so callers must supply all of them non-null.
 */
class FeeTransactionAdapter(
    val context: Context,
    val list: List<LatestTransactionsItem?>?
) :
    RecyclerView.Adapter<FeeTransactionAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val userName = view.findViewById<TextView>(R.id.tv_fee_admin_payed_userName)
        val payedDate = view.findViewById<TextView>(R.id.tv_fee_admin_payed_date)
        val payedAmount = view.findViewById<TextView>(R.id.tv_admin_payment_amount)
        val ivOptions = view.findViewById<ImageView>(R.id.ivOptions)
        val llStudentDetailBg = view.findViewById<LinearLayout>(R.id.llStudentDetailBg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_admin_fee_stat_data, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions 0 and 2 get the first shade and positions 1 and 3 get the second, which gives
        // a striped list. Both branches set a colour, so a recycled row never keeps its old shade.
        if (position % 2 == 0)
            holder.llStudentDetailBg.setBackgroundColor(Color.parseColor("#F7F7F6"))
        else
            holder.llStudentDetailBg.setBackgroundColor(Color.parseColor("#FFFFFF"))

        holder.ivOptions.visibility = View.INVISIBLE
        holder.userName.text = list!![position]!!.userName
        holder.payedDate.text = "Transaction date: ${TimeUtility.getDate(list[position]!!.createdAt!!)}"
        holder.payedAmount.text = "\u20B9${list[position]!!.amount}"
        holder.payedAmount.setTextColor(Color.parseColor("#27B171"))

    }


}
