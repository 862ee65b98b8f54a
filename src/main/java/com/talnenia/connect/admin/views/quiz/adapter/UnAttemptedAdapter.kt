/*
 * Lists people who did not attempt a quiz, one row per RespUnattemptedQuizItem, showing each
 * entry's name and phone in layout_unattempted_result_item. The adapter only displays data: it has
 * no click handling and does not update its list after construction.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.RespUnattemptedQuizItem

class UnAttemptedAdapter(val context: Context,
                         val resultList: List<RespUnattemptedQuizItem>
) : RecyclerView.Adapter<UnAttemptedAdapter.Viewholder>()  {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnAttemptedAdapter.Viewholder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_unattempted_result_item,
            parent, false)
        return Viewholder(v)
    }

    /**
     * Both fields are written on every bind, so a recycled holder never keeps the previous
     * person's text.
     */
    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.name.text = resultList[position].name
        holder.phone.text = resultList[position].phone
    }


    override fun getItemCount(): Int {
        return resultList.size
    }

    class Viewholder(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvUnattemtedName)
        val phone: TextView = v.findViewById(R.id.tvUnattemptedPhone)
    }
}
