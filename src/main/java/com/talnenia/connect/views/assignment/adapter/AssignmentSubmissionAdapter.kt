/*
 * Shows a numbered list of submitted attachments, each row with an underlined name and a delete
 * button. Both clicks forward the row's data to AssignmentDetailActivity.assignmentDetailInterface
 * instead of acting here. The constructor flag isDeletable decides for the whole list whether
 * delete is wired up or hidden.
 */
package com.talnenia.connect.views.assignment.adapter

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity

class  AssignmentSubmissionAdapter(
    private val submissionsList: List<RespFetchStudentSubmission.Attachement>,
    private val isDeletable: Boolean,
    private val context: Context
) : RecyclerView.Adapter<AssignmentSubmissionAdapter.SubmissionVH>() {

    // Inflate item layout and create ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubmissionVH {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout params resolve.
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment_submitted, parent, false)
        return SubmissionVH(view)
    }

    // Bind data to the ViewHolder
    override fun onBindViewHolder(holder: SubmissionVH, position: Int) {
        holder.bindData(submissionsList[position],position)
    }

    // Return the total number of items
    override fun getItemCount(): Int = submissionsList.size

    // ViewHolder class to hold item views
    inner class SubmissionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Bind data to the views
        fun bindData(submission: RespFetchStudentSubmission.Attachement,position: Int) {
            // Each bind looks views up by id; the number label is 1-based, so position 0 shows 1.
            itemView.apply {
                // Set position
                findViewById<TextView>(R.id.tvPosition).text = (position+1).toString()
                // Set submission name, underlined
                val underlinedText = SpannableString(submission.name)
                // The span runs over the whole name: a 10-character name is underlined from index
                // 0 to 10.
                underlinedText.setSpan(UnderlineSpan(), 0, underlinedText.length, 0)
                findViewById<TextView>(R.id.tvSubmissionName).text = underlinedText
                // On name click, download the submission
                findViewById<TextView>(R.id.tvSubmissionName).setOnClickListener {
                    // url and name must be non-null when tapped, as the double-bang operator
                    // throws on null.
                    AssignmentDetailActivity.assignmentDetailInterface.onDownload(submission.url!!,submission.name!!)
                }

                if (isDeletable) {
                    // On delete click, delete the submission
                    findViewById<ImageButton>(R.id.ibDeleteSubmission).setOnClickListener {
                        // Only the id is sent; this adapter does not change the list it was given.
                        AssignmentDetailActivity.assignmentDetailInterface.onDelete(submission._id!!)
                    }
                } else {
                    // isDeletable is fixed per adapter, so every row takes this same branch.
                    findViewById<ImageButton>(R.id.ibDeleteSubmission).visibility = View.GONE
                }
            }
        }
    }

}
