/*
 * Binds events into collapsible rows. Each row shows the title, start and end dates converted from
 * UTC to local time by TimeUtility, and the description; the meeting-link rows appear only for a
 * non-blank join URL. Expanded state lives in each item's isExpanded flag, so it survives view
 * recycling. Tapping the arrow flips that flag and rebinds the row.
 */
package com.talnenia.connect.views.events.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.utils.TimeUtility

/**
 * The list is held by reference, and the expand toggle writes into its items.
 */
class EventsAdapter(val context: Context,val list:List<com.talnenia.connect.model.events.RespEvents>):RecyclerView.Adapter<EventsAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvEventName : TextView = itemView.findViewById(R.id.tvEventName)
        val tvStartDate : TextView = itemView.findViewById(R.id.tvStartDate)
        val tvDescription : TextView = itemView.findViewById(R.id.tvDescription)
        val tvMeetingLinkTitle : TextView = itemView.findViewById(R.id.tvMeetingLinkTitle)
        val tvMeetingLink : TextView = itemView.findViewById(R.id.tvMeetingLink)
        val tvEndsAt : TextView = itemView.findViewById(R.id.tvEndsAt)
        val llExapanded : LinearLayout = itemView.findViewById(R.id.llExapanded)
        val imgDrop : ImageView = itemView.findViewById(R.id.imgDrop)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.events_adapter_layout,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvEventName.text = list.get(position).title
        // scheduleStart, scheduleEnd, joinUrl and isExpanded are all asserted non-null, so an item
        // missing any of them throws while binding.
        holder.tvStartDate.text = "Start Date : " + TimeUtility.getLocalFromUTC(list[position].scheduleStart!!)
        holder.tvDescription.text = list[position].description
        holder.tvEndsAt.text = "End Date : " + TimeUtility.getLocalFromUTC(list[position].scheduleEnd!!)
        // Both branches set visibility explicitly because a recycled holder keeps whatever
        // visibility its previous row had.
        if (!list[position].joinUrl!!.isBlank()){
            holder.tvMeetingLink.text = "Join url:- "+list[position].joinUrl
            holder.tvMeetingLinkTitle.visibility = View.VISIBLE
            holder.tvMeetingLink.visibility = View.VISIBLE
         }else{
            holder.tvMeetingLinkTitle.visibility = View.GONE
            holder.tvMeetingLink.visibility = View.GONE
          }


        if (list[position].isExpanded!!){
            holder.llExapanded.visibility = View.VISIBLE
            // ic_dropdown marks an open row and ic_expand a closed one.
            holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))
        }else{
            holder.llExapanded.visibility = View.GONE
            holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
        }

        // The listener captures the position from bind time. notifyItemChanged reruns
        // onBindViewHolder for that row, which applies the new flag to the panel and icon.
        holder.imgDrop.setOnClickListener {
           list[position].isExpanded = !list[position].isExpanded!!
            notifyItemChanged(position)
        }

    }
}
