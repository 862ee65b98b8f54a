/*
 * Shows assignments as a title, a description and one date line, with the adapter-wide flag
 * choosing both the date shown and the screen a tap opens. Flags 0 and 2 show the end date,
 * labeled as due or end date, and open AssignmentSubmissionActivity. Flag 1 shows the start date
 * and opens AssignmentDetailsActivity with type "upcoming". Each intent carries the item itself
 * and its assignmentId.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.views.assignment.activity.AssignmentDetailsActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentSubmissionActivity
import com.talnenia.connect.utils.TimeUtility

/**
 * flag is mutable and is read both at bind time and again inside the click handler, so a tap
 * follows the current value even if the row was drawn under an earlier one.
 */
class AssignmentListAdapter(
    val context: Context,
    val list: List<OngoingItem?>, var flag: Int
) : RecyclerView.Adapter<AssignmentListAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.assignments_adapter_layout, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
       // The list allows null elements, but every bound element is forced non-null, so a null
       // entry throws here.
       holder.tvName.text=list[position]!!.title
        holder.tvDesc.text=list[position]!!.description

        // For a flag other than 0, 1 or 2, tvDueDate is not set, and the tap below does nothing.
        when (flag) {
            0 -> {
                holder.tvDueDate.text = "Due Date:- "+TimeUtility.getLocalFromUTC(list[position]!!.endDate!!)
            }
            1 -> {
                //upcoming
                holder.tvDueDate.text = "Start Date:- "+TimeUtility.getLocalFromUTC(list[position]!!.startDate!!)

            }
            2 -> {
                holder.tvDueDate.text = "End Date:- "+TimeUtility.getLocalFromUTC(list[position]!!.endDate!!)
            }
        }

        holder.tvView.setOnClickListener {
            when (flag) {
                0 -> {
                    val intent=Intent(context, AssignmentSubmissionActivity::class.java)
                    // The whole item goes under "assignment_details" and its id under
                    // "assignmnetid". These keys must match what the receiving activity reads,
                    // spelling included.
                    intent.putExtra("assignment_details",list[position])
                    intent.putExtra("assignmnetid",list[position]?.assignmentId)
                    context.startActivity(intent)
                }
                1 -> {
                    //upcoming
                    val intent=Intent(context, AssignmentDetailsActivity::class.java)
                    intent.putExtra("assignment_details",list[position])
                    intent.putExtra("assignmnetid",list[position]?.assignmentId)
                    // Only the upcoming path adds the "type" extra.
                    intent.putExtra("type","upcoming")
                    context.startActivity(intent)

                }
                2 -> {
                    val intent=Intent(context, AssignmentSubmissionActivity::class.java)
                    intent.putExtra("assignment_details",list[position])
                    intent.putExtra("assignmnetid",list[position]?.assignmentId)
                    context.startActivity(intent)
                }
            }
        }

    }


    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvView=itemView.findViewById<TextView>(R.id.tvView)
        val tvName=itemView.findViewById<TextView>(R.id.tvName)
        val tvDesc=itemView.findViewById<TextView>(R.id.tvDesc)
        val tvDueDate=itemView.findViewById<TextView>(R.id.tvDueDate)
    }



}
