/*
 * Lists the answer options of one question, one WebView row each, in the order given. Each row's
 * HTML comes from its Option value. The adapter keeps no selection or click state.
 */
package com.talnenia.connect.views.quiz.quizpreview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.quiz.Option

/**
 * The list is read on each bind. The fragment builds a new adapter for every question it shows
 * instead of changing this list.
 */
class QuizOptionAdapter(val context: Context, val optionList: List<Option>) :
    RecyclerView.Adapter<QuizOptionAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_quiz_option, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = optionList[position]
        // option.value is rendered as HTML in a WebView per row, taken as is in UTF-8 so
        // non-ASCII text displays correctly.
        holder.tvOption.loadDataWithBaseURL(null, option.value, "text/html", "UTF-8", null)
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvOption = view.findViewById<WebView>(R.id.wv_option)
    }

}
