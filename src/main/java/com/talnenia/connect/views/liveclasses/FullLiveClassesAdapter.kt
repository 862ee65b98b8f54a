/*
 * Binds each ResponseItem to a row with its topic, its start time converted from UTC to local
 * time, and a status label. The label is chosen on every bind from the minutes between the start
 * time and the current device time. The click handler reads that label back, so only rows showing
 * "Join Now" pass their position to the ChapterSelectListner.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.zoom.ResponseItem
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.TimeUtility

import java.util.concurrent.TimeUnit

class FullLiveClassesAdapter(
    val context: Context,
    val list: List<ResponseItem>,
    val mListener: ChapterSelectListner
) :
    RecyclerView.Adapter<FullLiveClassesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.full_live_classes_adapter,
            parent, false
        )
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvLName.text = list[position].topic

        // A null startsAt throws here through !!, so every item must carry a start time.
        val timeofLiveClasses = TimeUtility.convertTimeToMillisec(list[position].startsAt!!)
        val currentTime = TimeUtility.convertTimeToMillisec(TimeUtility.getCurrentDeviceTime())
        holder.tvStartTime.text = TimeUtility.getLocalFromUTC(list[position].startsAt!!)
        // toMinutes truncates toward zero. A start 10 min 59 s away gives 10, which is not above
        // 10, so the row shows "Join Now"; 11 minutes away gives "Coming Soon". Classes that have
        // already started give a negative value and also show "Join Now".
        val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeofLiveClasses-currentTime)
        if(diffMinutes>10){
            holder.tvStream.text = "Coming Soon"
        } else{
            holder.tvStream.text = "Join Now"
        }
        // The label is fixed at bind time and only changes when the row is bound again, and the
        // position is captured at that same moment.
        holder.tvStream.setOnClickListener {
            if(holder.tvStream.text.toString() == "Join Now"){
                mListener.click(position)
            }
        }
    }

    /**
     * Looks up the three row views once for each inflated row, so binding does not search the
     * layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStream: TextView = itemView.findViewById(R.id.tvStream)
        val tvLName: TextView = itemView.findViewById(R.id.tvLname)
        val tvStartTime: TextView = itemView.findViewById(R.id.tvStartTime)

    }
}
