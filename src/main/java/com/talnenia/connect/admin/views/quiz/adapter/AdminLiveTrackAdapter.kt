/*
 * Lists the students taking a quiz, each with a name, a Finished or Unfinished label and a round
 * initial badge. The badge background and letter color both come from two four-entry lists chosen
 * by row position, so colors repeat every four rows. Status and name are read with !!, so every
 * item needs a non-null finished flag and name.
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
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.utils.TextUtils

class AdminLiveTrackAdapter(
    val context: Context,
    val list: List<StudentLive>
) : RecyclerView.Adapter<AdminLiveTrackAdapter.VieHolder>() {

    /**
     * bgColors and letterColors are paired by index, and each needs at least four entries because
     * both are read with position % 4.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg,
    )
    private val letterColors = listOf(
        "#991938",
        "#1C3385",
        "#084307",
        "#875100",
    )
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_student,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentTitle.text = list[position].name
        // A null finished flag throws here; true gives green "Finished" text, and false gives red
        // "Unfinished" text.
        if (list[position].finished!!){
            holder.btnViewStudent.text = "Finished"
            holder.btnViewStudent.setTextColor(Color.parseColor("#27B171"))
        } else{
            holder.btnViewStudent.text = "Unfinished"
            holder.btnViewStudent.setTextColor(Color.parseColor("#DC644A"))
        }
        // Example: position 6 gives 6 % 4 = 2, so the row gets the green circle with #084307
        // letters.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position % 4])
        // A null name throws at the !!; a blank name leaves the initial unset, so a recycled
        // holder keeps the previous row's letter.
        if (list[position].name!!.isNotBlank()) holder.tvStudentLetter.text =
            TextUtils.getSingleInitial(list[position].name ?: "")
    }

    class VieHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvStudentLetter: TextView = view.findViewById(R.id.tvStudentLetter)
        val tvStudentTitle: TextView = view.findViewById(R.id.tvStudentTitle)
        val btnViewStudent: MaterialButton = view.findViewById(R.id.btnViewStudent)
    }

}
