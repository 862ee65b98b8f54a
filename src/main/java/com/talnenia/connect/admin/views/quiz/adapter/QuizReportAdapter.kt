/*
 * Binds a list of Question objects into a RecyclerView. Each row inflates layout_quiz_report_item
 * and fills its single text view with the question text. The adapter keeps no state beyond the
 * list it was given and has no click handling.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.quiz.Question

/** One row per question of the quiz's summary report, showing the question's text. */
class QuizReportAdapter(
    val context: Context,
    val questionList: List<Question>
) : RecyclerView.Adapter<QuizReportAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_quiz_report_item,
            parent,false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return questionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only body is shown and other fields of the question are ignored. The size of the list
        // sets the number of rows.
        holder.question.text = questionList[position].body
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val question: TextView = v.findViewById(R.id.tvQuizReportQuestion)
    }
}
