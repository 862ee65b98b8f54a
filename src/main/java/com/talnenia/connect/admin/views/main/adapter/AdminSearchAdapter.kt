/*
 * Shows admin search results as rows that each give a student's name, their active or inactive
 * status and their batch name, with a View link to the student's profile. The adapter reads the
 * list it was given and never changes it. Each row's holder finds its four text views once, and
 * each bind fills them from the result at that position. The status text goes into tvBatch and the
 * batch name into tvStatus.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.search.RespStudentDetailsByName
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

/**
 * Lists students found by the admin search, one row per student and batch pair.
 */
class AdminSearchAdapter(
    val context: Context,
    val list: List<RespStudentDetailsByName>
) : RecyclerView.Adapter<AdminSearchAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.admin_search_adapter_layout,
                parent, false
            )
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // user and batch are asserted non-null, so any result missing either throws during
        // binding.
        holder.tvName.text = list[position].user!!.name
        // A null deletedAt counts as active; any set deletion time shows the student as inactive.
        if (list[position].user!!.deletedAt == null) {
            holder.tvBatch.text = "Status : ACTIVE"
        } else {
            holder.tvBatch.text = "Status : INACTIVE"
        }
        holder.tvStatus.text = list[position].batch!!.name
        // The listener captures this bind's position, and a later rebind of the holder replaces
        // it.
        holder.tvView.setOnClickListener {
            val intent = Intent(context, BatchStudentProfileActivity::class.java)
            // The profile screen gets the student's id, name and phone together with the batch id
            // under these keys.
            intent.putExtra("student_id", list[position].user!!._id)
            intent.putExtra("student_name", list[position].user!!.name)
            intent.putExtra("student_phone", list[position].user!!.phone)
            intent.putExtra("batchID", list[position].batch!!._id)
            context.startActivity(intent)
        }
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvBatch = itemView.findViewById<TextView>(R.id.tvBatch)
        val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
    }

}
