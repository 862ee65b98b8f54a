/*
 * Shows a fixed list of organisation batches as cards, each with the batch name, its initial in a
 * tinted badge and a status label chosen by the adapter's BatchType. RecyclerView calls
 * onCreateViewHolder to inflate item_batch, then onBindViewHolder passes each batch and its
 * position to BatchViewHolder.bindData, which fills the views. Badge colours cycle through four
 * pairs by position. Tapping a card opens BatchStudentsActivity with the batch's _id under the
 * "batchID" extra.
 */
package com.talnenia.connect.admin.views.fees.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.fees.activity.BatchStudentsActivity
import com.talnenia.connect.utils.TextUtils

/**
 * The list and type are fixed at construction, and every row shares the same type, so all cards
 * carry the same status label.
 */
class BatchFeeAdapter(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val type: BatchType
) :
    RecyclerView.Adapter<BatchFeeAdapter.BatchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_batch, parent, false)
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return batchList.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        holder.bindData(batchList[position], position)
    }

    inner class BatchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var isDeleted = false
        /**
         * Indexed in step with letterColors by position % 4, so both lists must keep four entries
         * in matching order.
         */
        private val bgColors =
            listOf(
                R.drawable.bg_batch_red,
                R.drawable.bg_batch_blue,
                R.drawable.bg_batch_green,
                R.drawable.bg_batch_yellow
            )

        private val letterColors =
            listOf("#991938", "#1C3385", "#084307", "#875100")

        /**
         * Looks up each view by id on every bind rather than caching it in the holder; a null name
         * gives getSingleInitial an empty string.
         */
        fun bindData(batch: RespBatchesInOrganisation.Batche, position: Int) {
            itemView.findViewById<TextView>(R.id.tvBatchTitle).text = batch.name
            itemView.findViewById<TextView>(R.id.tvBatchLetter).text =
                TextUtils.getSingleInitial(batch.name ?: "")

            // Position 5 gives 5 % 4 = 1, so the row gets the second letter colour and the second
            // background; position 4 wraps back to the first pair.
            itemView.findViewById<TextView>(R.id.tvBatchLetter)
                .setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvBatchLetter).background =
                itemView.resources.getDrawable(bgColors[position % 4])

            // Only REGISTERED and DELETED set the status label, so any other type leaves the label
            // as inflated or as the recycled row last showed it.
            when (type) {
                BatchType.REGISTERED -> {
                    itemView.findViewById<TextView>(R.id.tvBatchStatus)
                        .setTextColor(Color.parseColor("#27B171"))
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).text =
                        itemView.resources.getString(R.string.active)
                    isDeleted = false
                }

                BatchType.DELETED -> {
                    itemView.findViewById<TextView>(R.id.tvBatchStatus)
                        .setTextColor(Color.parseColor("#DC644A"))
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).text =
                        itemView.resources.getString(R.string.deleted)
                    isDeleted = true
                }

                else -> {
                }
            }


            // Set student count
            itemView.findViewById<TextView>(R.id.tvBatchStudentCount).text =
                "${batch.users} Students"
            itemView.findViewById<TextView>(R.id.tvBatchStudentCount).visibility = View.GONE
            // The listener captures this row's batch, and a recycled holder gets a fresh listener
            // for its new batch on every bind.
            itemView.findViewById<MaterialCardView>(R.id.cdBatchLayout).setOnClickListener {
                val intent = Intent(itemView.context, BatchStudentsActivity::class.java)
                intent.putExtra("batchID", batch._id)
                itemView.context.startActivity(intent)
            }

        }
    }
}
