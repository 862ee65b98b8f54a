/*
 * Shows learners who can resume an attempt, one row per RespLiveTracking, using the item_student
 * layout with its button relabelled "Resume". Each row gets a colored initial badge chosen by its
 * position. A button tap reaches EventListeners with only the row position, so the listener has to
 * look up the item in the same list.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils

class ResumeAttemptsAdapter(
    val context: Context,
    val list: List<RespLiveTracking>,
    val mListener: EventListeners
) :
    RecyclerView.Adapter<ResumeAttemptsAdapter.VieHolder>() {
    /**
     * These background drawables pair by index with letterColors. Both lists need four entries,
     * because position%4 picks from each.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.btnViewStudent.text = "Resume"
        // users may be null here, in which case the title is left empty.
        holder.tvStudentTitle.text = list[position].users?.name
        // position%4 cycles through the pairs. For example, position 5 gives index 1, which is the
        // blue background with letter color #1C3385.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position%4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position%4])
        // The initial is written only when users is present.
        if(list[position].users != null)
            holder.tvStudentLetter.text =
                TextUtils.getSingleInitial(list[position].users?.name ?: "")

        // The listener receives the position captured at bind time, not the item itself.
        holder.btnViewStudent.setOnClickListener { mListener.click(position) }
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentLetter: TextView = itemView.findViewById(R.id.tvStudentLetter)
        val tvStudentTitle: TextView = itemView.findViewById(R.id.tvStudentTitle)
        val btnViewStudent: MaterialButton = itemView.findViewById(R.id.btnViewStudent)
    }


}
