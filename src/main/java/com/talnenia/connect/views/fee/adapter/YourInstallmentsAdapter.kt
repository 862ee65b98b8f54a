/*
 * Lists fee installments as expandable cards and reports taps on a card's pay control to the
 * caller through EventListeners. Binding fills in the amount, the description and the labelled
 * local payment and reminder dates, and it hides the payment type. It also sets two listeners: the
 * card shows or hides its detail section, and the pay control passes the row position to
 * mListener.click. The adapter never changes list, so positions stay in step with the list the
 * caller passed in.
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
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

/**
 * mListener gets positions into list, so the caller must look them up in that same list.
 */
class YourInstallmentsAdapter(
    val context: Context, val list: List<RespStudentFees>,
    val mListener: EventListeners
) :
    RecyclerView.Adapter<YourInstallmentsAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.your_installments_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: YourInstallmentsAdapter.VieHolder, position: Int) {
        // Each tap switches llExapanded between VISIBLE and GONE and swaps the arrow icon to
        // match. The listener is replaced on every bind.
        holder.cdInstallments.setOnClickListener {
            if (holder.llExapanded.visibility == View.VISIBLE) {
                holder.llExapanded.visibility = View.GONE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
            } else {
                holder.llExapanded.visibility = View.VISIBLE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))

            }
        }
        holder.tvAmount.text = "Rs ${list[position].amount}/-"
        // The date must be non-null, and the converted local time follows the "Payment Date :"
        // label.
        holder.tvPaymentDate.text =
            "Payment Date :" + TimeUtility.getLocalFromUTC(list[position].paymentDate!!)
        holder.tvDesc.text = list[position].description
        // GONE removes the payment type from the layout completely, whereas PaymentHistoryAdapter
        // only makes it INVISIBLE.
        holder.tvPaymentType.visibility = View.GONE
        holder.tvReminderDate.text =
            "Reminder date :" + TimeUtility.getLocalFromUTC(list[position].reminderDate!!)
        // position is captured when the row is bound, so the listener reports the index that was
        // valid at that bind.
        holder.llPayNow.setOnClickListener { mListener.click(position) }
    }

    /**
     * Each view is looked up once per holder. The pay control's id must be present in the layout,
     * because it gets a listener on every bind.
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
        val llPayNow: LinearLayout = itemView.findViewById(R.id.llPayNow)
    }
}
