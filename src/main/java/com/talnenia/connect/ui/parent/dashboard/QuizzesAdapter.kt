/*
 * Shows quizzes in a RecyclerView, one quiz_category_layout card per Quiz, and a single type
 * string for the whole adapter decides what every card offers. onCreateViewHolder inflates the
 * card and gives the ViewHolder the onClick callback. onBindViewHolder passes the quiz at that
 * position, together with context, utils and type, to bindData. With "ongoing", the give-test and
 * view-attempts buttons are shown. With "completed", a finish flag is shown and the whole card
 * opens ShowAttemptsActivity. With "upcoming", both buttons and the flag are hidden.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.ui.parent.quiz.ShowAttemptsActivity
import com.talnenia.connect.utils.Utils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.quiz_category_layout.view.*

class QuizzesAdapter(
    private val quizList: List<Quiz>,
    private val context: Context,
    private val type: String,
    private val utils: Utils,
    private val onClick: (Quiz) -> Unit

) : RecyclerView.Adapter<QuizzesAdapter.ViewHolder>() {

    // LayoutContainer lets the synthetic view lookups on containerView cache the views they find,
    // so repeated binds do not search the layout again.
    class ViewHolder(
        override val containerView: View,
        private val onClick: (Quiz) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun bindData(repository: Quiz, context: Context, utils: Utils, type: String) {
            containerView.tvHeading.text = repository.quizName
            // For example, quizStarts "10:00" and quizEnds "11:00" give "10:00 - 11:00", and a
            // quizDuration of 30 gives "30 mins, ".
            containerView.tvDate.text = "${repository.quizStarts} - ${repository.quizEnds}"
            containerView.tvDuration.text = "${repository.quizDuration} mins, "
            if (type == "ongoing") {
                containerView.cdGiveTest.visibility = View.VISIBLE
                containerView.cdViewAttempts.visibility = View.VISIBLE
                containerView.imgFinishFlag.visibility = View.GONE
                // The adapter's owner decides what happens when a test is started; the holder only
                // passes it this quiz.
                containerView.cdGiveTest.setOnClickListener {
                    onClick(repository)
                }
                containerView.cdViewAttempts.setOnClickListener {
                    // Opens the attempts screen with this quiz's id in the "quiz_id" extra, using
                    // the adapter's context.
                    val intent = Intent(context, ShowAttemptsActivity::class.java)
                    intent.putExtra("quiz_id", repository.id)
                    context.startActivity(intent)
                }
            } else if (type == "upcoming") {
                containerView.cdGiveTest.visibility = View.GONE
                containerView.cdViewAttempts.visibility = View.GONE
                containerView.imgFinishFlag.visibility = View.GONE
                ContextCompat.getColor(context, R.color.soonBoxColor)
            } else if (type == "completed") {
                containerView.cdGiveTest.visibility = View.GONE
                containerView.cdViewAttempts.visibility = View.GONE
                containerView.imgFinishFlag.visibility = View.VISIBLE
                // Completed quizzes have no buttons, so the whole card is the tap target for
                // viewing attempts.
                containerView.quiz_card.setOnClickListener {
                    val intent = Intent(context, ShowAttemptsActivity::class.java)
                    intent.putExtra("quiz_id", repository.id)
                    context.startActivity(intent)
                }
            }
        }


    }

    override fun onBindViewHolder(holder: QuizzesAdapter.ViewHolder, position: Int) {
        // Every holder gets the same context, utils and type, so all rows follow one mode.
        holder.bindData(quizList.get(position), context, utils, type)
    }

    override fun getItemCount(): Int {
        return quizList.size
    }

    // attachToRoot is false because RecyclerView attaches the view itself, while parent still
    // supplies the layout params.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.quiz_category_layout, parent, false)
        return ViewHolder(view, onClick)
    }

}
