package com.talnenia.connect.views.liveclass.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.dashboard.LiveClasses
import com.talnenia.connect.utils.TimeUtility

/** The scheduled live classes, each with its start time and a join button. */
class ScheduledClassAdapter(
    val context: Context,
    val list: List<LiveClasses>,
    val listener: LiveClassClickListener
) : RecyclerView.Adapter<ScheduledClassAdapter.ViewHolder>() {

    interface LiveClassClickListener {
        fun onClick(liveClasses: LiveClasses)
        fun onClick(pos: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvLiveTitle)
        val time: TextView = view.findViewById(R.id.tvLiveTime)
        val join: TextView = view.findViewById(R.id.btJoin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.scheduled_class_adapter, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val liveClass = list[position]
        holder.title.text = liveClass.title
        holder.time.text = liveClass.start_time?.let { TimeUtility.getLocalFromUTC(it) }.orEmpty()
        holder.join.setOnClickListener { listener.onClick(liveClass) }
    }
}
