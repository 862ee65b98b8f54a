/*
 * Lists the students of an assignment, showing marks and submission time from each student's first
 * submission, and gives each row one of three actions. During binding, the row's button label is
 * set from whether a submission exists and whether it was evaluated. The click handler then reads
 * that label back to choose the action. "Evaluate" and "Re-Evaluate" open
 * AssignmentEvaluateActivity with the submission details. "Notify" calls mListener.click(position)
 * for students who have not submitted.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.activity.AssignmentEvaluateActivity
import com.talnenia.connect.utils.TimeUtility

class AssignmentDetailsAdapter(
    val context: Context,
    val list: List<RespAssignmentDetails>,
    val mListener: EventListeners
) : RecyclerView.Adapter<AssignmentDetailsAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.assignment_detail_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        // user is forced non-null for every row, so a row without a user throws.
        holder.tvStudentName.text=list[position].user!!.name

        // Only submissions[0] is ever read. An empty list takes the not-submitted branch, while a
        // null list throws.
        if(list[position].submissions!!.isNotEmpty())
        {
            holder.tvMarks.text="Marks : "+list[position].submissions!![0]!!.marks
            holder.tvSubmittedOn.text=TimeUtility.getLocalFromUTC(list[position].submissions!![0]!!.createdAt!!)
            // evaluated false gives "Evaluate" and true gives "Re-Evaluate"; a null value throws.
            if(!list[position].submissions!![0]!!.evaluated!!)
            {
                holder.tvEvaluate.text="Evaluate"
            }
            else
            {
                holder.tvEvaluate.text="Re-Evaluate"
            }
        }
        else
        {
            holder.tvEvaluate.text="Notify"
            holder.tvMarks.text="Marks : NIL"
            holder.tvSubmittedOn.text="Not Submitted"
            // The text color is changed only in this branch.
            holder.tvSubmittedOn.setTextColor(Color.parseColor("#DC644A"))
        }

     holder.tvEvaluate.setOnClickListener {
         // The action is chosen by comparing the shown label with string literals, so the texts
         // set above and these comparisons must stay identical. If "Evaluate" were reworded in one
         // place only, tapping that row would do nothing.
         if(holder.tvEvaluate.text=="Evaluate")
         {
             val intent=Intent(context, AssignmentEvaluateActivity::class.java)
             intent.putExtra("student_name",list[position].user!!.name)
             intent.putExtra("submission_date",list[position].submissions!![0]!!.createdAt)
             intent.putExtra("submission_id",list[position].submissions!![0]!!.id)
             intent.putExtra("student_id",list[position].user!!.id)
             // maxmarks is taken from the marks field of the submission's assignmentId object, not
             // from the student's own marks.
             intent.putExtra("maxmarks",list[position].submissions!![0]!!.assignmentId!!.marks)

             context.startActivity(intent)

         }
         else if(holder.tvEvaluate.text=="Re-Evaluate")
         {
             val intent=Intent(context, AssignmentEvaluateActivity::class.java)
             intent.putExtra("student_name",list[position].user!!.name)
             intent.putExtra("submission_date",list[position].submissions!![0]!!.createdAt)
             intent.putExtra("submission_id",list[position].submissions!![0]!!.id)
             intent.putExtra("student_id",list[position].user!!.id)
             // Unlike the first-evaluation intent, this one also passes the previous remarks and
             // marks as extras.
             intent.putExtra("remarks",list[position].submissions!![0]!!.remarks)
             intent.putExtra("marks",list[position].submissions!![0]!!.marks)
             intent.putExtra("maxmarks",list[position].submissions!![0]!!.assignmentId!!.marks)

             context.startActivity(intent)
         }
         else if(holder.tvEvaluate.text=="Notify")
         {
                // For a student with no submission, the caller receives only the row position.
                mListener.click(position)
         }

     }


    }


    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvEvaluate=itemView.findViewById<TextView>(R.id.tvEvaluate)
        val tvStudentName=itemView.findViewById<TextView>(R.id.tvStudentName)
        val tvMarks=itemView.findViewById<TextView>(R.id.tvMarks)
        val tvSubmittedOn=itemView.findViewById<TextView>(R.id.tvSubmittedOn)

    }



}
