/*
 * Shows lecture visit log entries in a RecyclerView, one row per entry, reusing the item_student
 * row layout. The adapter inflates rows and passes each log and its position to the view holder.
 * The view holder fills in the visitor's name, an initials badge and the visit count, and hides
 * the row's button. Badge colors cycle through four background and text-color pairs chosen by
 * position.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.utils.TextUtils

class VideoLectureLogAdapter(
    private val logList: List<RespFetchLectureLogNew>, private val context: Context
) : RecyclerView.Adapter<VideoLectureLogAdapter.LogVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return LogVH(view)
    }

    override fun onBindViewHolder(holder: LogVH, position: Int) {
        holder.bindData(logList[position], position)
    }

    override fun getItemCount(): Int = logList.size

    inner class LogVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These backgrounds and letterColors are parallel lists indexed by the same position % 4,
         * so index i of one belongs with index i of the other. Both lists need four entries to
         * match the modulo.
         */
        private val bgColors = listOf(
            R.drawable.admin_red_circle_bg,
            R.drawable.admin_blue_circle_bg,
            R.drawable.admin_green_circle_bg,
            R.drawable.admin_yellow_circle_bg
        )

        private val letterColors = listOf(
            "#991938",
            "#1C3385",
            "#084307",
            "#875100"
        )

        fun bindData(log: RespFetchLectureLogNew, position: Int) {
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = log.visitBy?.name
            // Row position, not the log's content, picks the color: position 5 gives 5 % 4 = 1,
            // the blue background with the text color at index 1.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background = itemView.resources.getDrawable(bgColors[position % 4])
            // A null visitor falls back to an empty string so getInitials still gets a non-null
            // value, while the title above simply shows nothing.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text = TextUtils.getInitials(log.visitBy?.name ?: "")
            // Because the shared student row layout is reused, each bind switches the count label
            // on and hides the view-student button.
            itemView.findViewById<TextView>(R.id.tvViewCount).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvViewCount).text = "Visited: ${log.count} times"
            itemView.findViewById<MaterialButton>(R.id.btnViewStudent).visibility = View.GONE
        }
    }

}
