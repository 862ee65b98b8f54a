/*
 * Shows past Zoom meetings as expandable cards with topic, local start and end times, description
 * and joined batch names. Each item's expanded flag holds its open state, so recycled rows show
 * the right state when they are bound again. A card tap flips that flag and calls
 * notifyItemChanged, which binds the row again. The attendance button opens
 * ZoomMeetingStudentsListActivity with the meeting's meetingId as the "zoomMeetingId" extra.
 */
package com.talnenia.connect.admin.views.golive.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.zoom.RespZoomMeetingList
import com.talnenia.connect.admin.views.golive.activity.ZoomMeetingStudentsListActivity
import com.talnenia.connect.utils.TimeUtility

class ZoomMeetingHistoryAdapter(
    val context: Context,
    val list: List<RespZoomMeetingList>
) : RecyclerView.Adapter<ZoomMeetingHistoryAdapter.VieHolder>() {

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgDrop = itemView.findViewById<ImageView>(R.id.imgDrop)
        val llExapanded = itemView.findViewById<LinearLayout>(R.id.llExapanded)
        val cdLiveClass = itemView.findViewById<CardView>(R.id.cdLiveClass)

        val tvShowAttendance = itemView.findViewById<TextView>(R.id.tvShowAttendance)
        val tvMeetingName = itemView.findViewById<TextView>(R.id.tvMeetingName)
        val tvStartDate = itemView.findViewById<TextView>(R.id.tvStartDate)
        val tvEndsAt = itemView.findViewById<TextView>(R.id.tvEndsAt)
        val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
        val tvBatches = itemView.findViewById<TextView>(R.id.tvBatches)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.activity_zoom_meeting_history_adapter, parent, false)
        )
    }

    /**
     * All row state is set from the item here, so that notifyItemChanged can redraw a row from the
     * item alone.
     */
    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        holder.tvMeetingName.text = list[position].topic
        holder.tvStartDate.text = "Started at: " + TimeUtility.getLocalFromUTC(list[position].startsAt!!)
        holder.tvEndsAt.text = "Ended at: " + TimeUtility.getLocalFromUTC(list[position].endsAt!!)

        // A blank or whitespace-only description shows a placeholder text instead. A null
        // description throws.
        if (list[position].description!!.isBlank()) {
            holder.tvDescription.text = "No description added"
        } else {
            holder.tvDescription.text = list[position].description
        }

        holder.tvBatches.text = getBatches(position)

        // expanded must not be null. Its value picks between the hidden section with the expand
        // icon and the visible section with the dropdown icon.
        if (!list[position].expanded!!) {
            holder.llExapanded.visibility = View.GONE
            holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
        } else {
            holder.llExapanded.visibility = View.VISIBLE
            holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))
        }

        // The click only changes the data. The branch above applies the new state when
        // notifyItemChanged triggers a rebind.
        holder.cdLiveClass.setOnClickListener {
            list[position].expanded = !list[position].expanded!!
            notifyItemChanged(position)
        }

        holder.tvShowAttendance.setOnClickListener {
            val intent = Intent(context, ZoomMeetingStudentsListActivity::class.java)
            intent.putExtra("zoomMeetingId",list[position].meetingId)
            context.startActivity(intent)
        }

    }

    /**
     * Joins batch names with ", " and puts no separator after the last one. Names A, B, C give "A,
     * B, C", a single name A gives "A", and an empty list gives "". A null batches list or a null
     * batch entry throws.
     */
    fun getBatches(position: Int): String {
        var strBatches = ""
        for (i in 0 until list[position].batches!!.size) {
            // The last index (size - 1) is the only one that gets no trailing separator.
            strBatches += if (i < list[position].batches!!.size - 1) {
                list[position].batches!![i]!!.name + ", "
            } else {
                list[position].batches!![i]!!.name
            }
        }
        return strBatches
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
