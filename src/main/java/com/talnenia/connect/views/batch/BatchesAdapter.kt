/*
 * Turns a list of user batches into rows inflated from batches_adapter, each showing the batch
 * name in a BoldTextView, with no click handling on the rows.
 */
package com.talnenia.connect.views.batch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.model.batch.RespUserBatches

class BatchesAdapter(
    val context: Context,
    val list: List<RespUserBatches>) :
    RecyclerView.Adapter<BatchesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.batches_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: BatchesAdapter.ViewHolder, position: Int) {

        val r_TvbatchName = holder.batchName
        // batches is force-unwrapped, so a list item whose batches is null throws while its row is
        // bound.
        r_TvbatchName.text = list.get(position).batches!!.name

    }

    /**
     * Looks up the name view once per inflated row, so rebinding only sets its text.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val batchName: BoldTextView = itemView.findViewById(R.id.batchName)

    }
}
