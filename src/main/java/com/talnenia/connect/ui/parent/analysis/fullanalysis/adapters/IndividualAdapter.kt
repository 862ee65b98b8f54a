/*
 * Fills a RecyclerView with one row per QuestionS, showing its 1-based position, its response time
 * and an icon for correct, wrong or unattempted. The adapter keeps the parent's Context from
 * onCreateViewHolder and passes it to bindData for loading drawables, so every bind relies on a
 * holder having been created first, as RecyclerView does. A directly answered question takes its
 * icon from its own isCorrect, and an unanswered passage question derives it from its answered
 * sub-questions. A tap passes the item to onClick.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.PassageQuestion
import com.talnenia.connect.data.model.analysis.QuestionS
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_individual_recycler.view.*

class IndividualAdapter (
    private val quesList: List<QuestionS>,
    private val onClick: (QuestionS) -> Unit
) : RecyclerView.Adapter<IndividualAdapter.ViewHolder>() {

    // Set in onCreateViewHolder from the parent; reading it before any holder has been created
    // throws UninitializedPropertyAccessException.
    lateinit var  context: Context

    override fun onBindViewHolder(holder: IndividualAdapter.ViewHolder, position: Int) {
        holder.bindData(quesList[position],context)

    }

    override fun getItemCount(): Int {
        return quesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndividualAdapter.ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_individual_recycler, parent, false), onClick
        )
    }


    class ViewHolder(override val containerView: View,
                     private val onClick: (QuestionS) -> Unit
    ): RecyclerView.ViewHolder(containerView),LayoutContainer{
         fun bindData(repository: QuestionS,context: Context){
              with(repository){
                  // Numbering is 1-based, so the row at position 0 shows "# 1".
                  containerView.question_number.text = "# ${adapterPosition + 1}"
                  containerView.time_your.text = "${responseTime} sec"
                  // A question counts as answered when it was visited and has either a recorded
                  // response or a non-blank attempted answer.
                  if (isVisit && (responses.isNotEmpty() || attmptedAnswer.isNullOrBlank().not())) {
                      if (isCorrect) {
                          containerView.imgCorrect.setImageDrawable(
                              ContextCompat.getDrawable(
                                  context,
                                  R.drawable.ic_check_1
                              )
                          )
                      } else {
                          containerView.imgCorrect.setImageDrawable(
                              ContextCompat.getDrawable(
                                  context,
                                  R.drawable.ic_x
                              )
                          )
                      }
                  } else {
                      // To check for passage question
                      if (responses.isEmpty()) {
                          if (questionType == "Passage") {
                              // question itself has not been answered
                              var anyVisit = false
                              // This local shadows the question's own isCorrect inside the with
                              // block, so from here on isCorrect means the passage result and
                              // que.isCorrect means the sub-question's.
                              var isCorrect = false
                              //To check that whether its visited and question is correct in each question in passage question
                              if (questions.isNotEmpty()) {
                                  for (que in questions) {
                                      if (que.isVisit) {
                                          //Required to check that question has been answered or not
                                          if ((que as PassageQuestion).responses.isNotEmpty()) {
                                              anyVisit = true
                                              // a single wrong answer marks the whole passage as wrong
                                              if (!que.isCorrect) {
                                                  isCorrect = false
                                                  break
                                              }
                                              isCorrect = true
                                          }
                                      }
                                  }
                              }

                              //Assign appropriate icon
                              if (anyVisit) {
                                  if (isCorrect) containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(
                                      context,
                                      R.drawable.ic_check_1 ))
                                  else containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(
                                      context,
                                      R.drawable.ic_x))
                              } else containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))
                          } else containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))
                      }
                  }
                  // The listener is set again on every bind so that a recycled holder reports the
                  // item it now shows.
                  containerView.setOnClickListener { onClick.invoke(repository) }
                }
        }

}
}
