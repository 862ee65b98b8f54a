/*
 * Shows a list of events as rows, each with the event title and its start and end times converted
 * from UTC to local time. The adapter reads the list it was given on every bind. A tapped row is
 * reported to the listener by its index in that list.
 */
package com.talnenia.connect.admin.views.events.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AdminEventsAdapter(
    val context: Context,
    val list: List<RespViewEvents>,
    val mListeners: EventListeners
) : RecyclerView.Adapter<AdminEventsAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(R.layout.admin_events_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvEvent.text = list[position].title
        // Both schedule times must be non-null, or binding throws. The row reads as the two
        // converted times joined by " to ", start first.
        holder.tvDate.text = TimeUtility.getLocalFromUTC(list[position].scheduleStart!!) + " to " + TimeUtility.getLocalFromUTC(list[position].scheduleEnd!!)
        // Passes the position this row was bound at, so the listener must index into the same list
        // to find the event.
        holder.rlEvent.setOnClickListener {
            mListeners.click(position)
        }
    }

    class VieHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val rlEvent = itemView.findViewById<RelativeLayout>(R.id.rlEvent)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val tvEvent = itemView.findViewById<TextView>(R.id.tvEvent)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
    }
}
