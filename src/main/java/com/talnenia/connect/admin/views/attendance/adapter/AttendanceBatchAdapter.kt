/*
 * Shows each batch as a row with a tinted initial, its name and its student count. A tap on the
 * row or on its view button opens AttendanceMarkActivity for that batch. Row colours depend only
 * on list position, so they cycle through four styles down the list. The adapter reads batchList
 * and never changes it.
 */
package com.talnenia.connect.admin.views.attendance.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation.Batche
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity
import com.talnenia.connect.utils.TextUtils

class AttendanceBatchAdapter(
    private val batchList: List<Batche>,
    private val context: Context
) : RecyclerView.Adapter<AttendanceBatchAdapter.BatchVH>() {

    inner class BatchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * bgColors and letterColors are read with the same index, so a row gets matching pairs;
         * position 5 gives 5 % 4 = 1, the blue background with "#1C3385".
         */
        private val bgColors = listOf(R.drawable.bg_batch_red, R.drawable.bg_batch_blue, R.drawable.bg_batch_green, R.drawable.bg_batch_yellow)
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")
        fun bindData(batch: Batche, position: Int) {
            itemView.findViewById<TextView>(R.id.tvBatchTitle).text = batch.name
            // A null name is passed on as an empty string, so getSingleInitial always gets a
            // non-null value.
            itemView.findViewById<TextView>(R.id.tvBatchLetter).text = TextUtils.getSingleInitial(batch.name.orEmpty())
            itemView.findViewById<TextView>(R.id.tvBatchLetter).setTextColor(Color.parseColor(letterColors[position % letterColors.size]))
            itemView.findViewById<TextView>(R.id.tvBatchLetter).background = itemView.resources.getDrawable(bgColors[position % bgColors.size])
            // The status label from the shared item_batch layout is hidden on every bind in this
            // list.
            itemView.findViewById<TextView>(R.id.tvBatchStatus).visibility = View.GONE
            // The value of batch.users is placed before the word, so 12 gives "12 Students".
            itemView.findViewById<TextView>(R.id.tvBatchStudentCount).text = "${batch.users} Students"
            // The row and the button each start AttendanceMarkActivity with the same two extras,
            // "batchID" and "batch_name", taken from the batch bound at this position.
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, AttendanceMarkActivity::class.java)
                intent.putExtra("batchID", batch._id)
                intent.putExtra("batch_name", batch.name)
                itemView.context.startActivity(intent)
            }
            itemView.findViewById<MaterialButton>(R.id.btnViewBatch).setOnClickListener {
                val intent = Intent(itemView.context, AttendanceMarkActivity::class.java)
                intent.putExtra("batchID", batch._id)
                intent.putExtra("batch_name", batch.name)
                itemView.context.startActivity(intent)
            }
        }
    }
    /**
     * The view is inflated against parent for its layout params but not attached, as RecyclerView
     * attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchVH {
        return BatchVH(
            LayoutInflater.from(context).inflate(R.layout.item_batch, parent, false)
        )
    }

    /**
     * The adapter position is passed along so the colour cycle follows list order, not data
     * content.
     */
    override fun onBindViewHolder(holder: BatchVH, position: Int) {
        holder.bindData(batchList[position], position)
    }

    override fun getItemCount() = batchList.size
}
