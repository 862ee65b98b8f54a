/*
 * Shows each student of a batch as a list row with a colored initials badge and a view button
 * whose target depends on type. The list, batch id, type and user role are fixed when the adapter
 * is built. onCreateViewHolder inflates a row, onBindViewHolder hands the row its student and
 * position, and StudentVH fills the views and wires the button. With type "batch" the button opens
 * the student profile screen, with "fees" the installment screen, and with any other type the
 * click does nothing.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.utils.TextUtils

class StudentsAdapter (
    private val studentsList: List<RespStudentsInBatch.User> ,
    private val context: Context,
    val batchId : String,
    val type: String,
    val userRole: Int
) : RecyclerView.Adapter<StudentsAdapter.StudentVH>() {



    // Background colors (circle backgrounds)
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    // Letter text colors, one per background color above
    private val letterColors = listOf(
        "#991938",
        "#1C3385",
        "#084307",
        "#875100"
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return StudentVH(view)
    }

    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        // The position is passed along as well as the student so the row can pick its badge colors
        // from it.
        holder.bindData(studentsList[position],position)
    }

    override fun getItemCount(): Int = studentsList.size


    /**
     * Declared inner so bound rows can read the adapter's type, batchId, userRole and color lists.
     */
    inner class StudentVH (itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(user: RespStudentsInBatch.User, position: Int){
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name
            // Set initials + color
            itemView.findViewById<TextView>(R.id.tvStudentLetter).apply {
                // Both color lists have four entries, so the same position % 4 picks a matching
                // pair; e.g. position 5 gives index 1, the blue circle with #1C3385 letters, and
                // the pattern repeats every four rows.
                setTextColor(Color.parseColor(letterColors[position % letterColors.size]))
                background = resources.getDrawable(bgColors[position % bgColors.size])
                // A missing user or name becomes an empty string before the initials are computed.
                text = TextUtils.getInitials(user.users?.name ?: "")
            }

            itemView.findViewById<MaterialButton>(R.id.btnViewStudent).setOnClickListener {
                when(type){
                    "batch"->{
                        val intent = Intent(itemView.context, BatchStudentProfileActivity::class.java)
                        intent.putExtra("student_id" , user.users?._id)
                        intent.putExtra("student_name" , user.users?.name)
                        intent.putExtra("student_phone" , user.users?.phone)
                        intent.putExtra("user_role" , userRole)
                        intent.putExtra("batchID" , batchId)
                        // Besides the separate id, name and phone extras, the whole entry is
                        // passed so the profile screen has every field.
                        intent.putExtra("user" , user)
                        itemView.context.startActivity(intent)
                    }
                    "fees"->{
                        val intent = Intent(itemView.context , InstallmentActivity::class.java)
                        intent.putExtra("student_id" , user.users?._id)
                        intent.putExtra("batchID" , batchId)
                        itemView.context.startActivity(intent)
                    }
                }

            }
        }

    }
}
