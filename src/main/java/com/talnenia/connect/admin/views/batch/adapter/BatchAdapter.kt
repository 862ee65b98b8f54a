/*
 * Shows organisation batches as coloured cards whose colours cycle every four rows, and labels
 * each card's status from the one BatchType given to the adapter. Tapping the row or its view
 * button opens BatchManageActivity with the batch ID, the batch itself as a Parcelable, and a
 * deleted flag. The two click paths put the same three extras on the intent.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity
import com.talnenia.connect.utils.TextUtils

/**
 * batchList is indexed directly by position; type applies to every row in the list.
 */
class BatchAdapter(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val type: BatchType) :
    RecyclerView.Adapter<BatchAdapter.BatchViewHolder>() {

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on each bind from type and read when a click listener fires. Any BatchType other
         * than REGISTERED or DELETED leaves the value from this holder's previous bind.
         */
        private var isDeleted: Boolean = false
        /**
         * Indexed together with letterColors by position % 4, so both lists need four entries in
         * matching order.
         */
        private val bgColors = listOf(
            R.drawable.bg_batch_red,
            R.drawable.bg_batch_blue,
            R.drawable.bg_batch_green,
            R.drawable.bg_batch_yellow,
        )
        /**
         * Example: position 5 gives 5 % 4 = 1, so the card gets the blue background and "#1C3385"
         * letter text.
         */
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

        fun bindData(batch: RespBatchesInOrganisation.Batche, position: Int) {

            itemView.findViewById<TextView>(R.id.tvBatchTitle).text = batch.name
            itemView.findViewById<TextView>(R.id.tvBatchLetter).text =
                TextUtils.getSingleInitial(batch.name ?: "")
            itemView.findViewById<TextView>(R.id.tvBatchLetter)
                .setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvBatchLetter).background =
                itemView.resources.getDrawable(bgColors[position % 4])

            when (type) {
                BatchType.REGISTERED -> {
                    // REGISTERED shows the active label in green and does not mark the batch as
                    // deleted.
                    itemView.findViewById<TextView>(R.id.tvBatchStatus)
                        .setTextColor(Color.parseColor("#27B171"))
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).text =
                        itemView.resources.getString(R.string.active)
                    isDeleted = false
                }
                // DELETED shows the deleted label in red, and the flag makes the manage screen
                // open with is_deleted true.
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

            // The student count is hidden on every card.
            itemView.findViewById<TextView>(R.id.tvBatchStudentCount).visibility = View.GONE

            itemView.setOnClickListener {
                val intent =
                    Intent(itemView.context, BatchManageActivity::class.java)
                intent.putExtra("batchID", batch._id)
                // The cast needs Batche to implement Parcelable, or the click throws
                // ClassCastException.
                intent.putExtra("current_batch", batch as Parcelable)
                intent.putExtra("is_deleted", isDeleted)
                itemView.context.startActivity(intent)
            }

            itemView.findViewById<MaterialButton>(R.id.btnViewBatch).setOnClickListener {
                val intent =
                    Intent(itemView.context, BatchManageActivity::class.java)
                intent.putExtra("batchID", batch._id)
                intent.putExtra("current_batch", batch as Parcelable)
                intent.putExtra("is_deleted", isDeleted)
                itemView.context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_batch, parent, false)
        return BatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        // The position is passed on so the colour choice follows the row index.
        holder.bindData(batchList[position], position)
    }

    override fun getItemCount(): Int {
        return batchList.size
    }
}
