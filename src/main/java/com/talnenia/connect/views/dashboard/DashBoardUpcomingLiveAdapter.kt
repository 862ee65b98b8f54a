/*
 * Shows live classes, each row with a title, a start time and a status tag that is either a time
 * label or "Live" with a join button. onBindViewHolder converts both the class start and the
 * current device time to milliseconds, and the whole minutes between them pick the row's state.
 * addToListAndSort merges new classes into the current list, sorts them with DateComparator and
 * redraws every row. Taps on join go to the LiveClassClickListener the caller supplies.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.dashboard.LiveClasses
import com.talnenia.connect.utils.DateComparator
import com.talnenia.connect.utils.TimeUtility
import java.util.concurrent.TimeUnit

class DashBoardUpcomingLiveAdapter(
    val context: Context,
    var liveList: List<LiveClasses>,
    val clickListener: LiveClassClickListener
) : RecyclerView.Adapter<DashBoardUpcomingLiveAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title = view.findViewById<TextView>(R.id.tvLiveTitle)
        val time = view.findViewById<TextView>(R.id.tvLiveTime)
        val joinBt = view.findViewById<TextView>(R.id.btJoin)
        val status = view.findViewById<TextView>(R.id.tvClassStatusTag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_upcoming_live_classess, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val liveClass = liveList[position]

        holder.title.text = liveClass.title
        // A null start_time throws here, so every LiveClasses in the list must carry one.
        holder.time.text = TimeUtility.getTime(liveClass.start_time!!)

        val cl = (TimeUtility.convertTimeToMillisec(liveClass.start_time!!))
        val cp =
            (TimeUtility.convertTimeToMillisec(TimeUtility.getCurrentDeviceTime()))

        // Positive while the class lies ahead, negative once its start has passed.
        val diff = cl - cp

        // toMinutes truncates, so a start at 10:06:00 seen at 10:00:30 gives 330000 ms, which is 5
        // minutes, not more than five, and the row shows as live; past classes also land in the
        // live branch.
        val toMinutes =
            TimeUnit.MILLISECONDS.toMinutes(diff)

        // More than five minutes ahead counts as upcoming, otherwise the class is shown as live
        if (toMinutes > 5 && toMinutes > 0) {
            // Both branches set tint, text and button visibility, so a recycled row never keeps
            // the state of the class it showed before.
            holder.status.background.setTint(context.resources.getColor(R.color.yellow))
            holder.status.text = TimeUtility.getPrettyTime(liveClass.start_time).toString()
            holder.joinBt.visibility = View.GONE
        } else {
            holder.status.background.setTint(context.resources.getColor(R.color.live_red))
            holder.status.text = "Live"
            holder.joinBt.visibility = View.VISIBLE
        }

        holder.joinBt.setOnClickListener {
            // Hands the class at this row to the caller's listener instead of acting on it here.
            clickListener.onClick(liveList[position])
        }

    }

    /**
     * Both lists are appended as they are, so a class present in both appears twice after the
     * merge.
     */
    fun addToListAndSort(list: List<LiveClasses>) {

        val merge = mutableListOf<LiveClasses>()
        merge.addAll(liveList)
        merge.addAll(list)
        merge.sortWith(DateComparator)

        // The whole order can change, so every row is redrawn instead of only the inserted ones.
        liveList = merge
        this@DashBoardUpcomingLiveAdapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return liveList.size
    }

    interface LiveClassClickListener {
        fun onClick(liveClasses: LiveClasses)
    }
}
