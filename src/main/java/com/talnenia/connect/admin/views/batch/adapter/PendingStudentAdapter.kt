/*
 * Lists a batch's students for review, each with a coloured initials badge and name. The chosen
 * action is sent, with the student's id, to the host screen's interface. With flag 0 each row
 * wires the approve and reject buttons; with any other flag it shows only a restore button. Badge
 * colours cycle through four background and text pairs by row position.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.PendingStudentsActivity
import com.talnenia.connect.utils.TextUtils

class PendingStudentAdapter(
    private val studentList: List<RespStudentsInBatch.User>,
    private val context: Context,
    private val flag: Int,
    private val pendingStudentsInterface: PendingStudentsActivity.PendingStudentsInterface
) : RecyclerView.Adapter<PendingStudentAdapter.PendingVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pending_student, parent, false)
        return PendingVH(view)
    }

    override fun onBindViewHolder(holder: PendingVH, position: Int) {
        holder.bindData(studentList[position], position)
    }

    override fun getItemCount(): Int {
        return studentList.size
    }

    inner class PendingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These lists are created per holder, but the index comes from the row position, so the
         * same position always gets the same pair.
         */
        private val bgColors = listOf(
            R.drawable.admin_red_circle_bg,
            R.drawable.admin_blue_circle_bg,
            R.drawable.admin_green_circle_bg,
            R.drawable.admin_yellow_circle_bg
        )
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")


        /**
         * position is used only to choose the badge colours.
         */
        fun bindData(user: RespStudentsInBatch.User, position: Int) {

            // flag 0 shows approve/reject actions, anything else shows restore
            if (flag == 0) {
                itemView.findViewById<ImageButton>(R.id.ibApprove).setOnClickListener {
                    // The nested users _id is force-unwrapped when the button is tapped, so a
                    // student missing users or _id throws on tap, not at bind.
                    pendingStudentsInterface.onApprove(user.users?._id!!)
                }

                itemView.findViewById<ImageButton>(R.id.ibReject).setOnClickListener {
                    pendingStudentsInterface.onReject(user.users?._id!!)
                }
            } else {
                // Restore mode shows restore and hides approve and reject. The flag 0 branch
                // changes no visibility, so its buttons stay as inflated.
                itemView.findViewById<ImageButton>(R.id.ibRestore).visibility = View.VISIBLE
                itemView.findViewById<ImageButton>(R.id.ibApprove).visibility = View.GONE
                itemView.findViewById<ImageButton>(R.id.ibReject).visibility = View.GONE
                itemView.findViewById<ImageButton>(R.id.ibRestore).setOnClickListener {
                    pendingStudentsInterface.onRestore(user.users?._id!!)
                }
            }

            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name

            // For example, position 6 gives 6 % 4 = 2, the green circle with the third letter
            // colour.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background =
                itemView.resources.getDrawable(bgColors[position % 4])

            // A missing name becomes an empty string before the initials are computed.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text =
                TextUtils.getInitials(user.users?.name ?: "")


        }
    }
}
