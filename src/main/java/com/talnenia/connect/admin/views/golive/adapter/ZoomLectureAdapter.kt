/*
 * Shows a list of RespGoZoomMeeting items as expandable cards with topic, email and local start
 * and end times. Taps on start and delete are passed to the DualEventListeners with the row
 * position and an action code. Whether a card is open is kept only in its views' visibility, not
 * in the list items.
 */
package com.talnenia.connect.admin.views.golive.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.zoom.RespGoZoomMeeting
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.utils.TimeUtility

/**
 * The adapter only reads the list it is given, and getItemCount reports that list's size. The list
 * is never copied.
 */
class ZoomLectureAdapter(
    val context: Context,
    val list: List<RespGoZoomMeeting>,
    val mListener: DualEventListeners
) : RecyclerView.Adapter<ZoomLectureAdapter.VieHolder>() {

    /**
     * Each inflated row looks up its views once. tvAmount shows the topic, tvPaymentDate the
     * start, tvPaymentType the email and tvReminderDate the end.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgDrop = itemView.findViewById<ImageView>(R.id.imgDrop)
        val llExapanded = itemView.findViewById<LinearLayout>(R.id.llExapanded)
        val cdLiveClass = itemView.findViewById<CardView>(R.id.cdLiveClass)

        val tvAmount = itemView.findViewById<TextView>(R.id.tvAmount)
        val tvPaymentDate = itemView.findViewById<TextView>(R.id.tvPaymentDate)
        val tvPaymentType = itemView.findViewById<TextView>(R.id.tvPaymentType)
        val tvReminderDate = itemView.findViewById<TextView>(R.id.tvReminderDate)
        val tvStart = itemView.findViewById<TextView>(R.id.tvStart)
        val tvDelete = itemView.findViewById<TextView>(R.id.tvDelete)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(R.layout.zoom_meeting_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // This toggles the open state on the views themselves. The open section is hidden with
        // GONE, and the arrow icon is swapped to match the new state.
        holder.cdLiveClass.setOnClickListener {
            if (holder.llExapanded.visibility == View.VISIBLE) {
                holder.llExapanded.visibility = View.GONE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
            } else {
                holder.llExapanded.visibility = View.VISIBLE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))
            }
        }

        holder.tvAmount.text = list[position].topic
        // startsAt and endsAt are force-unwrapped, so a meeting missing either time throws while
        // binding. Both values go through TimeUtility.getLocalFromUTC before they are shown.
        holder.tvPaymentDate.text = "Start Date : " + TimeUtility.getLocalFromUTC(list[position].startsAt!!)
        holder.tvPaymentType.text = list[position].email
        holder.tvReminderDate.text = "Ends at : " + TimeUtility.getLocalFromUTC(list[position].endsAt!!)

        // The position is captured when the row is bound. Code 1 means start and code 2 means
        // delete; writing 1!! still passes the plain value 1.
        holder.tvStart.setOnClickListener { mListener.click(position ,1!!) }
        holder.tvDelete.setOnClickListener { mListener.click(position ,2!!) }
    }

}
