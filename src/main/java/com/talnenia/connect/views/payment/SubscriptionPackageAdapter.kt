/*
 * Shows a list of subscription packages, one row per item, with title, amount and validity text
 * filled from each RespSubscriptionPkg. RecyclerView calls onCreateViewHolder to inflate a row and
 * cache its views in a ViewHolder, then onBindViewHolder to fill it. Tapping a row's buy control
 * sends that row's position to the ChapterSelectListner, which the caller uses to look up the
 * chosen package in the same list.
 */
package com.talnenia.connect.views.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.utils.ChapterSelectListner

/**
 * The list is read on every bind and by getItemCount, so its contents and the row count it reports
 * must stay in step.
 */
class SubscriptionPackageAdapter(val context: Context,
                                 val list:List<RespSubscriptionPkg>, private val mListner: ChapterSelectListner) :
    RecyclerView.Adapter<SubscriptionPackageAdapter.ViewHolder>() {
    /**
     * Looks up each row view once so that binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView
        val tvAmount: TextView
        val tvDuration: TextView
        val pkgCard: RelativeLayout
        val pkgBuy: TextView

        init {
            tvTitle = itemView.findViewById(R.id.pkgTitle);
            tvAmount = itemView.findViewById(R.id.pkgAmount);
            tvDuration = itemView.findViewById(R.id.pkgValidity);
            pkgCard = itemView.findViewById(R.id.pkgCard);
            pkgBuy = itemView.findViewById(R.id.pkgBuy);
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubscriptionPackageAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.subscription_package_adapter, parent, false
        )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Amount gets " /-" and validity gets " days", so "499" and "30" display as "499 /-" and "30
     * days". The click lambda captures the position passed to this bind call.
     */
    override fun onBindViewHolder(holder: SubscriptionPackageAdapter.ViewHolder, position: Int) {
        holder.tvTitle.text = list.get(position).title
        holder.tvAmount.text = list.get(position).amount+" /-"
        holder.tvDuration.text = list.get(position).validity+" days"
        holder.pkgBuy.setOnClickListener {
            mListner.click(position)
        }
    }
}
