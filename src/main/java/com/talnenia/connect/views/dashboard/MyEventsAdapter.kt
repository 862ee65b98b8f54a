/*
 * Shows dashboard events in the live_classes_adapter layout, each row with the title, start and
 * end converted from UTC to local time, and a day and month badge taken from the start. A "View
 * Details" link opens EventDetailsActivity and passes the event's type, description, title and
 * student joining link as extras.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.dashboard.RespDashboardEvents
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.events.EventDetailsActivity

class MyEventsAdapter (
    val context: Context,
    val list: List<RespDashboardEvents>
) : RecyclerView.Adapter<MyEventsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvStream = itemView.findViewById<TextView>(R.id.tvStream)
        val tvLName = itemView.findViewById<TextView>(R.id.tvLName)
        /**
         * Despite its name this field holds the tvLiveTime view, which receives the start and end
         * text.
         */
        val tvByName = itemView.findViewById<TextView>(R.id.tvLiveTime)
        val tvLiveDay = itemView.findViewById<TextView>(R.id.tvLiveDay)
        val tvLiveMonth = itemView.findViewById<TextView>(R.id.tvLiveMonth)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.live_classes_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.tvStream.text = "View Details"
        holder.tvLName.text = list[position].title
        // Both scheduleStart and scheduleEnd are forced with !!, so an event missing either throws
        // while binding; the text spans two lines, "Start: …" then "End: …".
        holder.tvByName.text =
            "Start: ${list[position].scheduleStart!!.let {
                TimeUtility.getLocalFromUTC(
                    it
                )
            }}\nEnd: ${list[position].scheduleEnd!!.let {
                TimeUtility.getLocalFromUTC(
                    it
                )
            }}"

        // Day and month are read separately from the same UTC start, so the badge always matches
        // the start shown above.
        holder.tvLiveDay.text =
            list[position].scheduleStart!!.let { TimeUtility.getOnlyDateFromUtc(it) }
        holder.tvLiveMonth.text =
            list[position].scheduleStart!!.let { TimeUtility.getOnlyMonthFromUtc(it) }

        holder.tvStream.setOnClickListener {
            val intent = Intent(context, EventDetailsActivity::class.java)
            // The type extra is the fixed string "Event" for every row.
            intent.putExtra("type", "Event")
            intent.putExtra("desc", list[position].description)
            intent.putExtra("title", list[position].title)
            // With no descriptionLink the joining link extra is put as null, so the details screen
            // gets no link.
            intent.putExtra("joininglink", list[position].descriptionLink?.forStudent)
            context.startActivity(intent)
        }


    }


}
