/*
 * Binds leave entries into RecyclerView rows, and each row shows a date range, a reason and a
 * status icon. Only the first element of the given list is read. Its response list supplies both
 * the row count and the data for every position. So the list needs at least one element with a
 * non-null response before the RecyclerView asks for rows.
 */
package com.talnenia.connect.views.leave

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.leave.RespMyLeave

class MyLeaveAdapter(
    val context: Context,
    val list: List<RespMyLeave>
) : RecyclerView.Adapter<MyLeaveAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyLeaveAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.my_leave_adapter, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row count comes from the nested response list of element zero, not from the outer list.
     * An outer list of one element carrying five entries gives five rows.
     */
    override fun getItemCount(): Int = list[0].response!!.size


    override fun onBindViewHolder(holder: MyLeaveAdapter.ViewHolder, position: Int) {

        Log.i("position", position.toString())

        if (!list[0].response!![position].from.isNullOrBlank() &&
            !list[0].response!![position].to.isNullOrBlank()
        )
            // Keeps the first ten characters of from and of to and joins them with " to ". Both
            // values must be non-blank for the date text to be set.
            holder.tvDate.text = "${list[0].response!![position].from!!.substring(
                0,
                10
            )} to ${list[0].response!![position].to!!.substring(0, 10)}"

        if (!list[0].response!![position].reason.isNullOrBlank())
            holder.tvHeading.text = list[0].response!![position].reason

        if (!list[0].response!![position].status.isNullOrBlank()) {
            // Status "0", "1" and "2" select the timer, check-circle and cancel icons, and any
            // other value sets no icon.
            if (list[0].response!![position].status == "0")
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_timer))

            if (list[0].response!![position].status == "1")
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_24_px))

            if (list[0].response!![position].status == "2")
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cancel_24_px_1))
        }


    }


    /**
     * Looks up the three row views once, when the holder is created, so each bind reuses them
     * instead of searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvHeading = itemView.findViewById(R.id.tvHeading) as TextView
        val tvDate = itemView.findViewById(R.id.tvDate) as TextView
        val tvStatus = itemView.findViewById(R.id.tvStatus) as ImageView

    }
}
