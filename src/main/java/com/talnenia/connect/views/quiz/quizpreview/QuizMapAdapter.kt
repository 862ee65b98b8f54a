/*
 * Shows question numbers as tappable circles and keeps one position highlighted. A tap stores its
 * position, reports it to the listener and redraws every row. setSelection moves the highlight the
 * same way but does not call the listener.
 */
package com.talnenia.connect.views.quiz.quizpreview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R

class QuizMapAdapter(val context: Context, val quizNumberList: List<String>, val listener: QuestionNumberListener) :
    RecyclerView.Adapter<QuizMapAdapter.ViewHolder>() {

    /**
     * -1 means nothing is highlighted. Any other value is an adapter position, not the label shown
     * in the circle.
     */
    private var selectedNumber = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_quiz_map, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every change rebinds all rows, so the row at selectedNumber gets the filled style and
        // each other row goes back to the outline style. For example, selecting 2 turns row 2 blue
        // and clears the old one.
        if (selectedNumber != -1 && selectedNumber == position) {
            holder.tvNumber.background = ContextCompat.getDrawable(context, R.drawable.mainblue_circular_bg)
            holder.tvNumber.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.tvNumber.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_outline)
            holder.tvNumber.setTextColor(ContextCompat.getColor(context, R.color.admin_toolbar_text_color))
        }
        holder.tvNumber.text = quizNumberList[position]
        // The listener runs before the redraw, so the old highlight still shows while its handler
        // runs.
        holder.tvNumber.setOnClickListener {
            selectedNumber = position
            listener.onQuestionNumberSelected(position)
            notifyDataSetChanged()

        }
    }

    override fun getItemCount(): Int {
        return quizNumberList.size
    }

    /**
     * Lets the owner sync the highlight after it changes question itself, without a callback back
     * into it.
     */
    fun setSelection(number: Int) {
        selectedNumber = number
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNumber = view.findViewById<TextView>(R.id.tvNumber)
    }

    interface QuestionNumberListener {
        fun onQuestionNumberSelected(number: Int)
    }
}
