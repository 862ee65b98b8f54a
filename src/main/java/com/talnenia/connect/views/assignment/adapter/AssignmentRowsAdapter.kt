/*
 * Binds a list of any serializable assignment type to rows, reading title and end date through the
 * two functions it is given, so one adapter serves every assignment kind. The row's button passes
 * the whole item and the type string to AssignmentDetailActivity, which reads them back under the
 * same keys.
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
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity
import java.io.Serializable

/**
 * Shows assignments of one kind ("assignment_type"); a row's button opens AssignmentDetailActivity
 * with that assignment.
 */
open class AssignmentRowsAdapter<T : Serializable>(
    private val list: List<T>,
    private val context: Context,
    private val type: String,
    private val title: (T) -> String?,
    private val endDate: (T) -> String?
) : RecyclerView.Adapter<AssignmentRowsAdapter<T>.AssignmentVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentVH =
        AssignmentVH(LayoutInflater.from(context).inflate(R.layout.item_assignment, parent, false))

    override fun onBindViewHolder(holder: AssignmentVH, position: Int) {
        holder.bindData(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class AssignmentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(assignment: T) {
            itemView.findViewById<TextView>(R.id.tvAssignmentTitle).text = title(assignment)
            itemView.findViewById<TextView>(R.id.tvAssignmentDueDate).text =
                "Due Date: ${TimeUtility.getDateText(endDate(assignment)!!)}"
            itemView.findViewById<MaterialButton>(R.id.btnAssignmentView).setOnClickListener {
                val intent = Intent(itemView.context, AssignmentDetailActivity::class.java)
                // The Serializable bound on T is what lets the whole item go into the intent.
                intent.putExtra("assignment_details", assignment)
                // With "upcoming", the detail screen skips fetching and hides submitting.
                intent.putExtra("assignment_type", type)
                itemView.context.startActivity(intent)
            }
        }
    }
}
