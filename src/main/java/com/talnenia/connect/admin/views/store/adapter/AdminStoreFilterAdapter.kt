/*
 * Shows tags as a single-select row of filter buttons and reports changes of selection to a
 * TagFilterListener. selectedPos marks the highlighted tag, or -1 for none. A tap selects a tag,
 * or clears it if it was already selected, and then every row is redrawn so only one stays
 * highlighted. savedPos restores a selection when the adapter is rebuilt, and the listener hears
 * about it once, on the first bind.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R

class AdminStoreFilterAdapter(
    val context: Context,
    val tagList: List<String>,
    val filterListener: TagFilterListener,
    var savedPos:Int
) :
    RecyclerView.Adapter<AdminStoreFilterAdapter.ViewHolder>() {

    private var selectedPos = -1

    init {
        // Starts the highlight at savedPos; -1 means no tag is selected.
        selectedPos = if (savedPos != -1) savedPos else -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.adpter_item_admin_filter,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = tagList[position]
        // With savedPos 2, the first bind, at whatever position, fires onTagSelected(tagList[2],
        // 2) and sets savedPos to -1, so later binds skip this step. savedPos must be below
        // tagList.size.
        if(selectedPos==savedPos) {
            if(savedPos!=-1) {
                filterListener.onTagSelected(tagList[selectedPos], selectedPos)
                savedPos = -1
            }
        }
        if (selectedPos != position) {
            holder.tagName.setBackgroundResource(R.drawable.filter_item_normal_bg)
            holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
        } else {
            holder.tagName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        holder.tagName.text = tag
        holder.tagName.setOnClickListener {
            if (selectedPos == position) {
                holder.tagName.setBackgroundResource(R.drawable.filter_item_normal_bg)
                holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
                selectedPos = -1
                filterListener.onTagCleared(tag, position)
            } else {
                holder.tagName.setBackgroundResource(R.drawable.filter_item_selected_bg)
                holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.white))
                selectedPos = position
                filterListener.onTagSelected(tag, position)
            }
            // Redraws every row so the tag that was highlighted before this tap goes back to the
            // normal style.
            notifyDataSetChanged()

        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagName: TextView = view.findViewById(R.id.bt_filter_name)
    }

    interface TagFilterListener {
        fun onTagSelected(tag: String, position: Int)
        fun onTagCleared(tag: String, position: Int)
    }
}
