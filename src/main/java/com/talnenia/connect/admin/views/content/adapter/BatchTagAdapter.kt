/*
 * Shows the selected batches as removable tags, each row showing the batch name next to a delete
 * icon. Tapping delete removes that batch from the list handed to the constructor and redraws
 * every row. It then reports the removed batch to one of two activities, chosen by the flag.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.views.content.activity.AddContentFolderActivity
import com.talnenia.connect.admin.views.content.activity.AddVideoClassActivity

/**
 * The flag picks who hears about removals: 0 reaches AddContentFolderActivity and 1 reaches
 * AddVideoClassActivity. Any other value only updates the list here.
 */
class BatchTagAdapter(private val batches: ArrayList<BatchesItem>, private val context: Context, private val flag: Int) :
    RecyclerView.Adapter<BatchTagAdapter.TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindData(batches[position])
    }

    override fun getItemCount(): Int {
        return batches.size
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(batch: BatchesItem) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = batch.name
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                // Removes the first element equal to batch from the caller's own list, then
                // rebinds all rows because the positions of later tags shift.
                batches.remove(batch)
                notifyDataSetChanged()
                if(flag == 0) {
                    AddContentFolderActivity.removeBatchInterface.onRemove(batch)
                } else if(flag == 1) {
                    AddVideoClassActivity.removeBatchInterface.onRemove(batch)
                }
            }
        }
    }
}
