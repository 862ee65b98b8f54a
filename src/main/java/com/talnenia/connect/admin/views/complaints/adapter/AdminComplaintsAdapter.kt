/*
 * Binds each complaint to a row showing its body, its category and sender, its replies so far, and
 * a reply field. The reply button passes non-blank text to the callback.
 */
package com.talnenia.connect.admin.views.complaints.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.complaint.RespOrgComplaints

/** A complaint, who sent it, its replies so far and a reply box. */
class AdminComplaintsAdapter(
    private val complaints: List<RespOrgComplaints>,
    private val onReply: (RespOrgComplaints, String) -> Unit
) : RecyclerView.Adapter<AdminComplaintsAdapter.ComplaintVH>() {

    /**
     * Indexed by the complaint's numeric type: 0 is Fees and 6 is Miscellaneous.
     */
    private val types = listOf("Fees", "Grievance", "Students", "Faculty", "Administration", "Management", "Miscellaneous")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ComplaintVH(LayoutInflater.from(parent.context).inflate(R.layout.item_admin_complaint, parent, false))

    override fun getItemCount() = complaints.size

    override fun onBindViewHolder(holder: ComplaintVH, position: Int) {
        val complaint = complaints[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvComplaintBody).text = complaint.body
        // A null or out-of-range type gives an empty label. Type 1 with a blank name shows
        // "Grievance · Anonymous"; a null type shows " · Anonymous".
        itemView.findViewById<TextView>(R.id.tvComplaintFrom).text =
            listOf(types.getOrNull(complaint.type ?: -1) ?: "", complaint.userName?.ifBlank { null } ?: "Anonymous").joinToString(" · ")
        // Replies without a body are skipped, and each reply goes on its own line.
        itemView.findViewById<TextView>(R.id.tvComplaintReplies).text =
            complaint.replies.orEmpty().mapNotNull { it.body }.joinToString("\n")
        val etReply = itemView.findViewById<EditText>(R.id.etReply)
        // Cleared on every bind; otherwise a recycled row would keep text typed for another
        // complaint.
        etReply.setText("")
        itemView.findViewById<View>(R.id.btnReply).setOnClickListener {
            val reply = etReply.text.toString()
            // Blank text only marks the field with an error; sending leaves the box as it is until
            // the row is rebound.
            if (reply.isBlank()) etReply.error = "Enter reply" else onReply(complaint, reply)
        }
    }

    class ComplaintVH(itemView: View) : RecyclerView.ViewHolder(itemView)
}
