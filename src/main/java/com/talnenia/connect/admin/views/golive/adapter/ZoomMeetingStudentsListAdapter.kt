/*
 * Shows each attendee of a Zoom meeting as a row with the user's name and an initials badge. Badge
 * colours cycle through four background and text colour pairs by row position. The row's view
 * button stays hidden.
 */
package com.talnenia.connect.admin.views.golive.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.zoom.RespStudentsAttendanceList
import com.talnenia.connect.utils.TextUtils

class ZoomMeetingStudentsListAdapter(
    val context: Context,
    val list: List<RespStudentsAttendanceList>
) : RecyclerView.Adapter<ZoomMeetingStudentsListAdapter.VieHolder>() {

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentTitle = itemView.findViewById<TextView>(R.id.tvStudentTitle)
        val tvStudentLetter = itemView.findViewById<TextView>(R.id.tvStudentLetter)
        val btnViewStudent = itemView.findViewById<MaterialButton>(R.id.btnViewStudent)
    }

    /**
     * bgColors and letterColors are read at the same index, so entry i of each forms one pair.
     * Both lists must keep four entries because binding uses position % 4.
     */
    private val bgColors = arrayListOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    private val letterColors = arrayListOf("#991938", "#1C3385", "#084307", "#875100")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        )
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentTitle.text = list[position].userName
        // Position 5 gives 5 % 4 = 1, which picks the blue circle background and text colour
        // "#1C3385". Row 4 gets the same colours as row 0.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position % 4])
        // A null userName is passed as an empty string to getInitials. The title text above is
        // still set to that null.
        holder.tvStudentLetter.text = TextUtils.getInitials(list[position].userName ?: "")
        // INVISIBLE hides the button but keeps its space, so row layout stays the same for every
        // student.
        holder.btnViewStudent.visibility = View.INVISIBLE

    }

    override fun getItemCount(): Int {
        return list.size
    }


}
