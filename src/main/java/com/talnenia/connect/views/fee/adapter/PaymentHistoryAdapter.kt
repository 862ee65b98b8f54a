/*
 * Binds a list of fee records into the same installment card layout that YourInstallmentsAdapter
 * uses, but with no payment action. Each card shows the amount, the description, and payment and
 * reminder dates converted by TimeUtility.getLocalFromUTC. Tapping a card shows or hides its
 * detail section.
 */
package com.talnenia.connect.views.fee.adapter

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
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

/**
 * list is read on every bind, and its size sets the row count.
 */
class PaymentHistoryAdapter(val context: Context, val list: List<RespStudentFees>) :
    RecyclerView.Adapter<PaymentHistoryAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.your_installments_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PaymentHistoryAdapter.VieHolder, position: Int) {
        // Each tap switches llExapanded between VISIBLE and GONE and swaps the arrow icon to
        // match. The listener is set again on every bind.
        holder.cdInstallments.setOnClickListener {
            if (holder.llExapanded.visibility == View.VISIBLE) {
                holder.llExapanded.visibility = View.GONE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
            } else {
                holder.llExapanded.visibility = View.VISIBLE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))

            }
        }
        // Hiding the pay control means rows here cannot start a payment.
        holder.llPayNow.visibility = View.GONE
        // An amount of 500 is shown as "Rs 500/-".
        holder.tvAmount.text = "Rs ${list[position].amount}/-"
        // paymentDate and reminderDate must be non-null. Unlike YourInstallmentsAdapter, no label
        // is put before the dates.
        holder.tvPaymentDate.text = TimeUtility.getLocalFromUTC(list[position].paymentDate!!)
        holder.tvDesc.text = list[position].description
        // INVISIBLE keeps the payment type's space in the layout, whereas GONE would remove it.
        holder.tvPaymentType.visibility = View.INVISIBLE
        holder.tvReminderDate.text = TimeUtility.getLocalFromUTC(list[position].reminderDate!!)
    }

    /**
     * Each view is looked up once per holder, so binding does not repeat findViewById.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgDrop: ImageView = itemView.findViewById(R.id.imgDrop)
        val llExapanded: LinearLayout = itemView.findViewById(R.id.llExapanded)
        val cdInstallments: CardView = itemView.findViewById(R.id.cdYourInstallments)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val tvPaymentDate: TextView = itemView.findViewById(R.id.tvPaymentDate)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        val tvPaymentType: TextView = itemView.findViewById(R.id.tvPaymentType)
        val tvReminderDate: TextView = itemView.findViewById(R.id.tvReminderDate)
        val tvEdit: TextView = itemView.findViewById(R.id.tvEdit)
        val llPayNow: LinearLayout = itemView.findViewById(R.id.llPayNow)
    }
}
