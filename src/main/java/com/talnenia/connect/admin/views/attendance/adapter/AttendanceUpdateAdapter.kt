/*
 * Shows the attendance already recorded for a batch, one row per UserDetail, with a Present or
 * Absent status button in place of the checkbox. Tapping the button opens a popup menu with
 * present and absent choices. The choice goes to
 * AttendanceMarkActivity.attendanceMarkInterface.onUpdate with the row's _id and userId. The row
 * itself is not restyled here, so the display changes only when the list is bound again with new
 * data.
 */
package com.talnenia.connect.admin.views.attendance.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance.UserDetail
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity
import com.talnenia.connect.utils.TextUtils

class AttendanceUpdateAdapter(
    private val userList: List<UserDetail>,
    private val context: Context
) : RecyclerView.Adapter<AttendanceUpdateAdapter.StudentVH>() {

    inner class StudentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bgColors = listOf(R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg, R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg)
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")
        /**
         * user may be null, and the title and initials then fall back to null text and an empty
         * string.
         */
        fun bindData(user: UserDetail?, position: Int) {
            // The title and the initials both come from userId, which is also what onUpdate later
            // receives as the name.
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user?.userId
            itemView.findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % letterColors.size]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background = itemView.resources.getDrawable(bgColors[position % bgColors.size])
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text = TextUtils.getInitials(user?.userId.orEmpty())

            // A missing user or a null present value is shown as Present.
            val isPresent = user?.present?: true
            // item_student_attendance is shared with the marking list, so every bind hides the
            // checkbox and shows the status button.
            itemView.findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).visibility = View.GONE
            itemView.findViewById<MaterialButton>(R.id.btnAttStatus).visibility = View.VISIBLE
            // Each branch sets text, icon tint, text colour and ripple together, so a recycled row
            // keeps none of the other branch's style.
            if(isPresent){
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).text = itemView.resources.getString(R.string.present)
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setIconTintResource(R.color.progress_color)
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setTextColor(itemView.resources.getColor(R.color.progress_color))
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setRippleColorResource(R.color.admin_light_green)
            } else {
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).text = itemView.resources.getString(R.string.absent)
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setIconTintResource(R.color.admin_red_color)
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setTextColor(itemView.resources.getColor(R.color.admin_red_color))
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setRippleColorResource(R.color.admin_light_red)
            }
            // The id and the display value are read from the user bound at the time of the click
            // and handed to the popup.
            itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setOnClickListener{ view ->
               val userId = user?._id!!
               val name = user.userId!!
                showPopupMenu(userId,name, view)
            }
        }

        /**
         * Builds a new PopupMenu anchored to the tapped button on each click.
         */
        private fun showPopupMenu(userId : String, name : String, view : View) {
            val popupMenu = PopupMenu(context, view)

            // The menu items come from menu_attendance_update, whose ids item_present and
            // item_absent are matched below.
            popupMenu.inflate(R.menu.menu_attendance_update)

            // Returns true for the two known items, which marks the click as handled, and false
            // for any other item.
            popupMenu.setOnMenuItemClickListener { menuItem: MenuItem? ->
                when (menuItem?.itemId) {
                    R.id.item_present -> {
                        // Sends the chosen state as a new value; this adapter's list stays
                        // unchanged.
                        AttendanceMarkActivity.attendanceMarkInterface.onUpdate(userId, name, isPresent = true)
                        true
                    }

                    R.id.item_absent -> {
                        AttendanceMarkActivity.attendanceMarkInterface.onUpdate(userId, name, isPresent = false)
                        true
                    }

                    else -> false
                }
            }

            // Nothing is shown until show is called, after the menu and listener are set.
            popupMenu.show()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        return StudentVH(
            LayoutInflater.from(context).inflate(R.layout.item_student_attendance, parent, false)
        )
    }

    /**
     * The position also picks this row's colour pair.
     */
    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        holder.bindData(userList[position], position)
    }

    /**
     * The row count is fixed by the list given to the constructor.
     */
    override fun getItemCount() = userList.size
}
