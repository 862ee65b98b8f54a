/*
 * Groups the DiffUtil callback and the row holder used for paged lists of ongoing quizzes. The
 * outer class has no members of its own and serves only as a namespace for these two.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.quiz.OngoingItem

class QuizPagingAdapter {

    object DataDifferntiator: DiffUtil.ItemCallback<OngoingItem>() {
        override fun areItemsTheSame(oldItem: OngoingItem, newItem: OngoingItem): Boolean {
            // Rows are matched by the id inside quizDetails. If both ids are null, including when
            // quizDetails itself is missing, the two items count as the same.
            return oldItem.quizDetails?._id == newItem.quizDetails?._id
        }

        override fun areContentsTheSame(oldItem: OngoingItem, newItem: OngoingItem): Boolean {
            // Contents are compared with OngoingItem's equals.
            return oldItem == newItem
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)  {
        val tvQuizTitle = itemView.findViewById<TextView>(R.id.tvQuizTitle)
        val btnViewQuiz = itemView.findViewById<MaterialButton>(R.id.btnViewQuiz);
        val tvQuizTime = itemView.findViewById<TextView>(R.id.tvQuizTime);
    }
}
