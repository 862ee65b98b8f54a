/*
 * Shows a fee's installments as collapsible cards, each with the amount, payment date,
 * description, paid or due status and reminder date. Tapping a card toggles its details section
 * and swaps the arrow icon. The edit and delete buttons pass the row position and an action code
 * to DualEventListeners, and the listener's owner carries out the change.
 */
package com.talnenia.connect.admin.views.fees.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.utils.TimeUtility

/**
 * Every item must have a non-null paymentDate, status and reminderDate, because onBindViewHolder
 * unwraps each of them with !!.
 */
class InstallmentsAdapter(
    val context: Context,
    val list: List<RespIndividualFees>,
    val mListener: DualEventListeners
) :
    RecyclerView.Adapter<InstallmentsAdapter.VieHolder>() {
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgDrop = itemView.findViewById<ImageView>(R.id.imgDrop)
        val llExapanded = itemView.findViewById<LinearLayout>(R.id.llExapanded)
        val cdInstallments = itemView.findViewById<CardView>(R.id.cdInstallments)
        val tvAmount = itemView.findViewById<TextView>(R.id.tvAmount)
        val tvPaymentDate = itemView.findViewById<TextView>(R.id.tvPaymentDate)
        val tvDesc = itemView.findViewById<TextView>(R.id.tvDesc)
        val tvPaymentType = itemView.findViewById<TextView>(R.id.tvPaymentType)
        val tvReminderDate = itemView.findViewById<TextView>(R.id.tvReminderDate)
        val tvEdit = itemView.findViewById<TextView>(R.id.tvEdit)
        val tvDelete = itemView.findViewById<TextView>(R.id.tvDelete)


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.created_installment_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // The toggle reads the section's current visibility instead of any stored state. A
        // collapsed row (GONE) expands and shows ic_dropdown, and an expanded row collapses back
        // to ic_expand.
        holder.cdInstallments.setOnClickListener {
            if (holder.llExapanded.visibility == View.VISIBLE) {
                holder.llExapanded.visibility = View.GONE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
            } else {
                holder.llExapanded.visibility = View.VISIBLE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))

            }
        }

        // Action code 1 means delete and 2 means edit. The position is captured when the row is
        // bound and serves as the index into list.
        holder.tvDelete.setOnClickListener {
            mListener.click(position, 1)
        }

        holder.tvEdit.setOnClickListener {
            mListener.click(position, 2)
        }
        holder.tvAmount.text = "Rs. ${list[position].amount}/-"

        // Both dates go through TimeUtility.getLocalFromUTC before display, so each item must hold
        // them in whatever form that method accepts.
        holder.tvPaymentDate.text = "Payment Date: ${TimeUtility.getLocalFromUTC(list[position].paymentDate!!)}"

        holder.tvDesc.text = list[position].description

        if (list[position].status!!) {
            holder.tvPaymentType.text = "Paid"
        }else {
            holder.tvPaymentType.text = "Due"
        }

        holder.tvReminderDate.text = "Reminder Date : ${TimeUtility.getLocalFromUTC(list[position].reminderDate!!)}"

    }
}
