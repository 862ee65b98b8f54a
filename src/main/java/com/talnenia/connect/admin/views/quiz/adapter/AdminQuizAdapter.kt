/*
 * Binds scheduled quiz items to rows with the quiz name, the start and end times converted from
 * UTC, and an action button. The type string sets the button to "Delete" for upcoming quizzes or
 * "View" for completed ones. A click passes the row position to the listener, and addNewItems
 * appends a page while notifying only the new range.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AdminQuizAdapter(
    val context: Context,
    val list: ArrayList<OngoingItem>,
    val type: String,
    val mListener : EventListeners
) : RecyclerView.Adapter<AdminQuizAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(
                R.layout.admin_quiz_adapter_layout,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Types other than "upcoming" and "completed" leave the button label from the layout or a
     * recycled row.
     */
    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        if (type == "upcoming") {
            holder.btnViewQuiz.text = "Delete"
        } else if (type == "completed") {
            holder.btnViewQuiz.text = "View"
        }
        val item = list[position]
        // When quizDetails is null, the title and time are not set, so a recycled row shows the
        // previous quiz's text. When it is present, scheduleStart and scheduleEnd must be non-null
        // or the !! throws.
        if (item.quizDetails != null) {
            holder.tvQuizTitle.text = item.quizDetails!!.name
            holder.tvQuizTime.text = "${
                TimeUtility.getLocalFromUTC(
                    item.scheduleStart!!)} - ${TimeUtility.getLocalFromUTC(item.scheduleEnd!!)}"
        }
        // The position is fixed at bind time; appends do not shift rows that are already bound.
        holder.btnViewQuiz.setOnClickListener {
            mListener.click(position)
        }
    }

    class VieHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvQuizTitle: TextView = view.findViewById(R.id.tvQuizTitle)
        val btnViewQuiz: MaterialButton = view.findViewById(R.id.btnViewQuiz)
        val tvQuizTime: TextView = view.findViewById(R.id.tvQuizTime)
    }
    /**
     * Example: with 8 items and a page of 4, the new items sit at positions 8 to 11 and
     * notifyItemRangeInserted(8, 4) is sent; the caller's list reference grows as well.
     */
    fun addNewItems(newList: List<OngoingItem>) {
        val startInsertPosition: Int = list.size
        list.addAll(newList)
        notifyItemRangeInserted(startInsertPosition, newList.size)
    }
}
