/*
 * Lists upcoming assignments, each row showing its title, a formatted due date and a view button.
 * Pressing the button starts AssignmentDetailActivity with the whole assignment object and a type
 * marker as Intent extras.
 */
package com.talnenia.connect.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity

class AssignmentUpcomingAdapter(
    private val upcomingList: List<RespFetchStudentAssignment.Upcoming>,
    private val context: Context
) : RecyclerView.Adapter<AssignmentUpcomingAdapter.AssignmentVH>() {
    // Inflate item layout and create ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentVH {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment, parent, false)
        return AssignmentVH(view)
    }

    // Bind data to the ViewHolder
    override fun onBindViewHolder(holder: AssignmentVH, position: Int) {
        holder.bindData(upcomingList[position])
    }

    // Return the total number of items
    override fun getItemCount(): Int = upcomingList.size

    // ViewHolder class to hold item views
    inner class AssignmentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Bind data to the views
        fun bindData(assignment: RespFetchStudentAssignment.Upcoming) {
            // endDate must be non-null when a row binds, since it is forced with the double-bang
            // operator before TimeUtility formats it.
            itemView.apply {
                // Set assignment title
                findViewById<TextView>(R.id.tvAssignmentTitle).text = assignment.title
                // Set assignment due date
                findViewById<TextView>(R.id.tvAssignmentDueDate).text =
                    "Due Date: ${TimeUtility.getDateText(assignment.endDate!!)}"
                // On view click, open the assignment details screen
                findViewById<MaterialButton>(R.id.btnAssignmentView).setOnClickListener {
                    val intent = Intent(itemView.context, AssignmentDetailActivity::class.java)
                    // Passing the object as an extra requires Upcoming to be Serializable or
                    // Parcelable, and the receiving screen must read it under this same key.
                    intent.putExtra("assignment_details", assignment)
                    // A receiver can use this value to tell which list opened it, so the key and
                    // value must stay in step with the reading side.
                    intent.putExtra("assignment_type","upcoming")
                    itemView.context.startActivity(intent)
                }
            }
        }
    }
}
