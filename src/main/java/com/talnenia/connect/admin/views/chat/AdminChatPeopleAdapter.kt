/*
 * Binds chat users into item_student rows, each with the user's name, a coloured first-letter
 * badge and a button that reports the row back through the supplied VideoClickListner. Badge
 * backgrounds and letter colours come from two parallel four-entry lists chosen by row position.
 */
package com.talnenia.connect.admin.views.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.utils.VideoClickListner

class AdminChatPeopleAdapter(val context: Context, val list: List<RespChatUsers>, val listner: VideoClickListner) :
    RecyclerView.Adapter<AdminChatPeopleAdapter.VieHolder>() {

    /**
     * Index i here pairs with index i in letterColors, so both lists must stay the same length and
     * order.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf(
        "#991938",
        "#1C3385",
        "#084307",
        "#875100"
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentTitle.text = list[position].name
        // A null or empty name leaves the badge blank rather than failing.
        holder.tvStudentLetter.text = list[position].name?.take(1)?.uppercase() ?: ""
        // Cycles every four rows, so position 5 uses index 1 in both lists and gets the blue
        // background with the matching text colour.
        holder.tvStudentLetter.setBackgroundResource(bgColors[position % bgColors.size])
        holder.tvStudentLetter.setTextColor(android.graphics.Color.parseColor(letterColors[position % letterColors.size]))
        // The position is captured when the row is bound, and 0 is always passed as the second
        // argument.
        holder.btnViewStudent.setOnClickListener { listner.click(position, 0) }
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentLetter = itemView.findViewById<TextView>(R.id.tvStudentLetter)
        val tvStudentTitle = itemView.findViewById<TextView>(R.id.tvStudentTitle)
        val btnViewStudent = itemView.findViewById<MaterialButton>(R.id.btnViewStudent)
    }
}
