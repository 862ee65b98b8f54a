/*
 * Adapter for the quiz list: each row shows a quiz name, and tapping it opens QuizAttemptActivity
 * for that quiz.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.score.RespQuizList

class QuizListAdapter(val context: Context, val list: List<RespQuizList>):
    RecyclerView.Adapter<QuizListAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.quiz_list_adapter,parent,false)
        return ViewHolder(v)
    }
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The click handler reads list[position] using the position from this bind. It passes the quiz
     * id under the "quizid" key that QuizAttemptActivity requires.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvQuizName.text = list[position].name

        holder.rl_QuizList.setOnClickListener{
            val popup = Intent(context,QuizAttemptActivity::class.java)

            val b = Bundle()
            b.putString("quizid",list[position].quizId)

            popup.putExtras(b)
            context.startActivity(popup)
        }

    }
    /**
     * Row views are looked up once per holder, so rebinding only sets text and the click handler.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvQuizName: TextView = itemView.findViewById(R.id.tvQuizName)
        val rl_QuizList: RelativeLayout = itemView.findViewById(R.id.rl_QuizList)
    }
}
