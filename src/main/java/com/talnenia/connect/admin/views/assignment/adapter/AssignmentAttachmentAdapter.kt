/*
 * Shows one row per attachment with its file name and local submission time, and passes taps on
 * the download label back to the caller. onCreateViewHolder inflates the row layout and VieHolder
 * looks up the three text views once. onBindViewHolder then fills those views for each position
 * and sets the tap to call EventListeners.click with that position.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AssignmentAttachmentAdapter(
    val context: Context,
    val list: List<AttachementsItem>,
    val mListener: EventListeners
) : RecyclerView.Adapter<AssignmentAttachmentAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.assignment_attachment_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        holder.tvFileName.text=list[position].name
        // createdAt is forced non-null, so binding an item without it throws before the row is
        // shown.
        holder.tvSubmittedOn.text="Submitted at: "+ TimeUtility.getLocalFromUTC(list[position].createdAt!!)

        holder.tvDownload.setOnClickListener {

            // The position is captured when the row is bound, and the listener gets only that
            // index into list, not the item.
            mListener.click(position) }



    }


    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvFileName=itemView.findViewById<TextView>(R.id.tvFileName)
        val tvSubmittedOn=itemView.findViewById<TextView>(R.id.tvSubmittedOn)
        val tvDownload=itemView.findViewById<TextView>(R.id.tvDownload)

    }



}
