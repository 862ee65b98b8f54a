/*
 * Lists a batch's students with one checkbox each for marking attendance. Each row's state is the
 * manual tick stored under its position in checkedStates, or isSelectedAll when there is none.
 * selectAll and deselectAll clear those records and rebind every row. Each user tap is stored and
 * also sent as a UserDetail to AttendanceMarkActivity.attendanceMarkInterface.onChecked.
 */
package com.talnenia.connect.admin.views.attendance.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch.User
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity
import com.talnenia.connect.utils.TextUtils

class AttendanceStoreAdapter(
    private val studentsList: List<User>,
    private val context: Context,
    val batchId : String
) : RecyclerView.Adapter<AttendanceStoreAdapter.StudentVH>() {

    /**
     * Default state for every row that has no entry in checkedStates.
     */
    private var isSelectedAll = false
    /**
     * Keyed by adapter position, and it holds only rows the user has toggled since the last
     * selectAll or deselectAll.
     */
    private val checkedStates = mutableMapOf<Int, Boolean>()
    /**
     * Clearing the map makes every row fall back to true. Bind detaches the listener before
     * setting isChecked, so this sends no onChecked calls; only taps reach the activity.
     */
    fun selectAll() {
        isSelectedAll = true
        checkedStates.clear()
        notifyDataSetChanged()
    }

    /**
     * Same as selectAll but with false, so every row rebinds unticked and again no onChecked call
     * is made.
     */
    fun deselectAll() {
        isSelectedAll = false
        checkedStates.clear()
        notifyDataSetChanged()
    }

    inner class StudentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Indexed by position % 4 together with letterColors, so both lists need the same length
         * to stay paired.
         */
        private val bgColors = listOf(R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg, R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg)
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")
        fun bindData(user: User, position: Int) {
            // The name comes from the nested users object; when that is null the title is set to
            // null.
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name
            itemView.findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % letterColors.size]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background = itemView.resources.getDrawable(bgColors[position % bgColors.size])
            // getInitials is given an empty string when there is no name.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text = TextUtils.getInitials(user.users?.name.orEmpty())
            // The checked state comes from the per-row record when one exists, else from
            // isSelectedAll, so a recycled row keeps a manual tick when rebound.
            itemView.findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).setOnCheckedChangeListener(null)
            itemView.findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).isChecked = checkedStates[position] ?: isSelectedAll
            // The listener is attached after isChecked is set, so the bind itself doesn't fire it;
            // the listener from an earlier bind is removed before that.
            itemView.findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).setOnCheckedChangeListener { compoundButton, b ->
                 checkedStates[position] = b
                 // A new record is built on each toggle from the name, the new state b and the
                 // nested user id.
                 var userDetail = ReqStoreBatchAttendance.UserDetail(user.users?.name, b, user.users?._id)
                // The activity's static interface gets every change; unticking a row gives
                // onChecked with present set to false and b false.
                AttendanceMarkActivity.attendanceMarkInterface.onChecked(userDetail, b)
            }
        }
    }
    /**
     * Uses the same row layout as AttendanceUpdateAdapter, with the checkbox shown.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        return StudentVH(
            LayoutInflater.from(context).inflate(R.layout.item_student_attendance, parent, false)
        )
    }

    /**
     * The position given here is also the key into checkedStates.
     */
    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        holder.bindData(studentsList[position], position)
    }

    override fun getItemCount() = studentsList.size
}
