/*
 * Shows a fixed list of payment history entries in a RecyclerView, with one inflated
 * item_payment_history row per entry. The adapter hands each entry to its ViewHolder, which sets
 * the payment-mode icon, amount and date and passes a tap on the whole row to the onClick callback
 * given to the adapter.
 */
package com.talnenia.connect.ui.feemodule.feeadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.fee.PaymentHistory
import com.talnenia.connect.utils.ImageHelper

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_payment_history.view.*

class FeeAdapter (private val feeHistory: List<PaymentHistory>,
                  private val imageHelper: ImageHelper,
                  private val onClick: (PaymentHistory) -> Unit) :
    RecyclerView.Adapter<FeeAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindData(feeHistory[position],imageHelper)

    override fun getItemCount() = feeHistory.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false)
        return ViewHolder(view,onClick)
    }

    class ViewHolder(override val containerView: View,
                     private val onClick: (PaymentHistory) -> Unit) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(repository: PaymentHistory, imageHelper: ImageHelper) {
            // Only the exact strings "Cash" and "UPI" set an icon; any other mode sets nothing
            // here, so the row keeps whatever image it already shows.
            if (repository.modeOfPayment == "Cash")
            containerView.mode.setImageResource(R.drawable.ic_cash)
            else if (repository.modeOfPayment == "UPI")
                containerView.mode.setImageResource(R.drawable.upi)
            containerView.fee_amount.text = repository.amount.toString()
            // Keeps the first ten characters of the date; a date shorter than ten characters makes
            // substring throw.
            containerView.fee_date.text = repository.date.substring(0,10)
            // The listener is set again on each bind, so a recycled row reports the entry it now
            // shows.
            containerView.setOnClickListener {
                onClick(repository)
            }
        }
    }
}
