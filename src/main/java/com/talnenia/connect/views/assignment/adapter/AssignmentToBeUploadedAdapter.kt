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
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity

/**
 * Lists attachments that are not yet uploaded. Delete clicks are passed to mListener by row
 * position, which the owner uses to remove items from submissionsList.
 */
class AssignmentToBeUploadedAdapter(
    private val submissionsList: ArrayList<ReqStoreSubmission.Attachement>,
    private val context: Context,
    val mListener : EventListeners
) : RecyclerView.Adapter<AssignmentToBeUploadedAdapter.SubmissionVH>(){

    // Inflate item layout and create ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubmissionVH {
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
        fun bindData(submission: ReqStoreSubmission.Attachement,position: Int) {
            // The row number shown is position+1, so the first item reads "1".
            itemView.apply {
                // Set position
                findViewById<TextView>(R.id.tvPosition).text = (position+1).toString()
                // Set submission name, underlined
                val underlinedText = SpannableString(submission.name)
                underlinedText.setSpan(UnderlineSpan(), 0, underlinedText.length, 0)
                findViewById<TextView>(R.id.tvSubmissionName).text = underlinedText
                // On name click, download the submission
                findViewById<TextView>(R.id.tvSubmissionName).setOnClickListener {
                    // Even before upload, the download click force-unwraps url and name, so an
                    // attachment must have both set before it is shown.
                    AssignmentDetailActivity.assignmentDetailInterface.onDownload(submission.url!!,submission.name!!)
                }

                // On delete click, pass the position to the listener
                findViewById<ImageButton>(R.id.ibDeleteSubmission).setOnClickListener {
                    // This captures the position from bind time. If items are removed without
                    // rebinding the rows after them, the value is stale and may point to the wrong
                    // row.
                    mListener.click(position)
                }
            }
        }
    }
}
