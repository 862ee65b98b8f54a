/*
 * Binds each worked example to a row, adding a 1-based number in front of its body.
 */
package com.talnenia.connect.views.dailydoze

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.qod.ExamplesItem

/** The worked examples of the concept of the day, numbered. */
class ConceptAdapter(private val context: Context, private val list: List<ExamplesItem>) : RecyclerView.Adapter<ConceptAdapter.ViewHolder>() {
    /**
     * Rows inflate from the context passed to the constructor, not from the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_concept_example, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 shows "Example 1: " followed by the body, and a null body leaves only the
        // label.
        holder.tvExample.text = "Example ${position + 1}: ${list[position].body ?: ""}"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvExample: TextView = itemView.findViewById(R.id.tvExample)
    }
}
