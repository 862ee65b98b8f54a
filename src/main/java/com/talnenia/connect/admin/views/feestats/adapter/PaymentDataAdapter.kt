/*
 * Turns a list of PendingItem entries into fee rows showing name, date and amount, with
 * alternating row backgrounds. Tapping a row's options icon opens an ActionsLayout sheet. The
 * chosen action index is reported, together with the row position, to the DualEventListeners given
 * by the caller, which decides what each action does.
 */
package com.talnenia.connect.admin.views.feestats.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.PendingItem
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.fragment.ActionsLayout
import com.talnenia.connect.utils.TimeUtility

/**
 * showingPending is only passed on to each ActionsLayout. The list and every entry that gets bound
 * must be non-null.
 */
class PaymentDataAdapter(
    val context: Context,
    val list: MutableList<PendingItem?>?,
    val showingPending: Boolean,
    val mListeners: DualEventListeners
) :
    RecyclerView.Adapter<PaymentDataAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val  view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_admin_fee_stat_data,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list!!.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Even rows get one background and odd rows the other, so rows 0 and 2 match and rows 1
        // and 3 match. Both branches set a color because a recycled holder keeps the last one it
        // was given.
        if (position % 2 == 0) {
            holder.llStudentDetailBg.setBackgroundColor(Color.parseColor("#F7F7F6"))
        } else {
            holder.llStudentDetailBg.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        holder.userName.text = list!![position]!!.name
        // A null paymentDate shows fixed placeholder text instead of calling TimeUtility.getDate.
        if (list[position]?.paymentDate != null) {
            holder.payedDate.text = "Pending on: " + TimeUtility.getDate(list[position]!!.paymentDate!!)
        }
        else{
            holder.payedDate.text = "Pending on: INVALID DATE"
        }
        holder.payedAmount.text = "\u20B9" + list[position]!!.amount
        // The listener keeps the position from bind time, so choosing action 1 on row 3 calls
        // mListeners.click(3, 1).
        holder.ivOptions.setOnClickListener {
            ActionsLayout("", showingPending, object : EventListeners {
                override fun click(pos: Int) {
                    mListeners.click(position,pos)
                }

            }).show(
                (context as FragmentActivity).supportFragmentManager,
                "Action Content"
            )
        }

    }

    /**
     * Finds the row's views once, when the holder is created, so each bind only sets text,
     * background and the click listener.
     */
    class ViewHolder(view: View):RecyclerView.ViewHolder(view){

        val userName : TextView = itemView.findViewById(R.id.tv_fee_admin_payed_userName)
        val payedDate : TextView = itemView.findViewById(R.id.tv_fee_admin_payed_date)
        val payedAmount : TextView = itemView.findViewById(R.id.tv_admin_payment_amount)
        val ivOptions : ImageView = itemView.findViewById(R.id.ivOptions)
        val llStudentDetailBg:LinearLayout = itemView.findViewById(R.id.llStudentDetailBg)

    }
}
