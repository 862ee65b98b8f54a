/*
 * Shows one numbered badge per question in a RecyclerView and colours each badge by that
 * question's answer state. onBindViewHolder hands each QuestionNumber, the ApplicationDao and the
 * resume list to ViewHolder.bindData, which picks background and text colours, writes the 1-based
 * number and wires the click. The colour comes from ApplicationDao.queStatus for the question.
 * When the "resumebar" preference is set, the first resume entry's responses are also checked
 * before the status lookup. Clicks go back to the caller through onClick with the holder's
 * position.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.QuestionNumber
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_number.*

class QuizStatusAdapter(private val organisations: List<QuestionNumber>, private val applicationDao: ApplicationDao,
                  private val list : List<RespResumeQuiz>,private val context: Context,private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<QuizStatusAdapter.ViewHolder>() {



    // Each row inflates item_number and gets the adapter's onClick lambda, so every holder reports
    // clicks through the same callback.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_number, parent, false)
        return ViewHolder(view,onClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The adapter's constructor context, not the parent's, is used to resolve colours. The
        // whole resume list is passed to every row.
        holder.bindData(context, organisations[position] , applicationDao,list)


    }

    override fun getItemCount(): Int {
        // The row count comes only from organisations. The resume list does not affect how many
        // badges are shown.
        return organisations.size
    }

      // Implements LayoutContainer so that numberView is looked up inside containerView. onClick
      // receives the adapter position, not a question id.
      class ViewHolder(override val containerView: View,private val onClick: (Int) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("ResourceType")
        fun bindData(context: Context,questionNumberdata: QuestionNumber,
                     applicationDao: ApplicationDao, list: List<RespResumeQuiz>) {
            // Padding is read before any setBackgroundResource call because setting a background
            // drawable can replace the view's padding with the drawable's. The saved values are
            // restored after the colours are applied.
            val bottompad: Int = numberView.paddingBottom
            val leftpad: Int = numberView.paddingLeft
            val rightpad: Int = numberView.paddingRight
            val toppad: Int = numberView.paddingTop
            val quizActivity = QuizActivity()
            // The "resumebar" preference defaults to false. Both branches run the same status
            // colouring, number text and click wiring. Only the true branch scans the resume
            // responses first.
            if(Prefs.getBoolean("resumebar", false)) {

                // With the preference set, list must hold at least one element and
                // list[0].responses must be non-null. Otherwise this line throws.
                if(list[0].responses!!.isNotEmpty()){

                    for (i in 0 until     list[0].responses!!.size){

                        // A response matches this badge when its questionId equals the row's and
                        // its options list is non-null and non-empty. The next check accepts a
                        // non-blank answer instead and applies the same colours.
                        if(questionNumberdata.questionId == list[0].responses!![i]!!.questionId
                            && list[0].responses!![i]!!.options!=null && !list[0].responses!![i]!!.options!!.isEmpty()){
                            numberView.setBackgroundResource(R.drawable.tags_rounded_corners) //setting background color to CircularTextView
                            // The cast requires tags_rounded_corners to inflate as a
                            // GradientDrawable. Any other drawable type throws ClassCastException
                            // here.
                            val drawable = numberView.background as GradientDrawable
                            drawable.setColor(ContextCompat.getColor(context, R.color.attempted))
                            numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                        }
                        if(questionNumberdata.questionId == list[0].responses!![i]!!.questionId &&
                            list[0].responses!![i]!!.answer !=null && !list[0].responses!![i]!!.answer!!.isBlank()){
                            numberView.setBackgroundResource(R.drawable.tags_rounded_corners) //setting background color to CircularTextView
                            val drawable = numberView.background as GradientDrawable
                            drawable.setColor(ContextCompat.getColor(context, R.color.attempted))
                            numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                        }


                    }

                }

                // Status codes map to colours: 1 is attempted, 2 is yellow, 5 is red_active, and
                // any other value is unattempted with textColor text. queStatus is queried again
                // for each else-if. For example, status 5 costs three lookups before red is
                // applied.
                if (applicationDao.queStatus(questionNumberdata.questionId) == 1) {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners) //setting background color to CircularTextView
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(ContextCompat.getColor(context, R.color.attempted))
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if (applicationDao.queStatus(questionNumberdata.questionId) == 2) {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners)
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(ContextCompat.getColor(context, R.color.yellow))
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if (applicationDao.queStatus(questionNumberdata.questionId) == 5) {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners)
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(ContextCompat.getColor(context, R.color.red_active))
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners)
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(
                        ContextCompat.getColor(
                            context,
                            R.color.unattempted
                        )
                    ) //unattempted
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.textColor))
                }
                // The same stroke width, stroke colour and fill values are set regardless of which
                // status colour was chosen.
                numberView.setStrokeWidth(1)
                numberView.setStrokeColor("#ffffff")
                numberView.setSolidColor("#000000")
                numberView.setPadding(leftpad, toppad, rightpad, bottompad)
                // The badge label is 1-based. For example, adapter position 0 shows "1" and
                // position 9 shows "10".
                numberView.text = (adapterPosition+1).toString() // set text to CircularTextView

                // adapterPosition is read when the click happens, not when the row is bound. The
                // callback therefore gets the holder's position at click time.
                containerView.setOnClickListener {

                    onClick(adapterPosition)

                }

            }else{

                // This branch is the same status-to-colour mapping without the resume scan. It is
                // used whenever "resumebar" is false or missing.
                if (applicationDao.queStatus(questionNumberdata.questionId) == 1) {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners) //setting background color to CircularTextView
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(ContextCompat.getColor(context, R.color.attempted))
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if (applicationDao.queStatus(questionNumberdata.questionId) == 2) {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners)
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(ContextCompat.getColor(context, R.color.yellow))
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if (applicationDao.queStatus(questionNumberdata.questionId) == 5) {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners)
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(ContextCompat.getColor(context, R.color.red_active))
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    numberView.setBackgroundResource(R.drawable.tags_rounded_corners)
                    val drawable = numberView.background as GradientDrawable
                    drawable.setColor(
                        ContextCompat.getColor(
                            context,
                            R.color.unattempted
                        )
                    ) //unattempted
                    numberView.setTextColor(ContextCompat.getColor(context, R.color.textColor))
                }
                numberView.setStrokeWidth(1)
                numberView.setStrokeColor("#ffffff")
                numberView.setSolidColor("#000000")
                // Restores the padding captured before the background was replaced, so the badge
                // keeps the layout's spacing.
                numberView.setPadding(leftpad, toppad, rightpad, bottompad)
                numberView.text = (adapterPosition+1).toString() // set text to CircularTextView

                // A new listener replaces the one set on the previous bind when the holder is
                // recycled.
                containerView.setOnClickListener {

                    onClick(adapterPosition)

                }

            }


        }

    }
}
