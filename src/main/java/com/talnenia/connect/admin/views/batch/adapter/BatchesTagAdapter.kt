/*
 * Shows course names as removable tags. A delete tap removes the name from the caller's list,
 * redraws, and reports the row position to the listener.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners

/**
 * courses is changed in place, so the caller that passed it in sees the removals.
 */
class BatchesTagAdapter(
    private val courses: ArrayList<String>, private val context: Context,
    val mListener: EventListeners
) :
    RecyclerView.Adapter<BatchesTagAdapter.TagViewHolder>() {

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * pos is the adapter position at bind time; notifyDataSetChanged rebinds every row, so
         * later taps see positions in the shortened list.
         */
        fun bindData(name: String, pos: Int) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = name
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                Toast.makeText(context, "Removing $name", Toast.LENGTH_SHORT).show()
                // remove(name) drops only the first equal string, so with duplicates the first
                // occurrence goes, whichever tag was tapped.
                courses.remove(name)
                notifyDataSetChanged()
                // The listener is called after the list has already shrunk, with the position the
                // tag had before removal.
                mListener.click(pos)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindData(courses[position], position)
    }

    override fun getItemCount(): Int {
        return courses.size
    }
}
