/*
 * Shows one numbered circle per question of a single subject and colours each circle by its saved
 * answer in MainQuizActivity.answerMap. The subject's place is mainPos, an index into subNameList.
 * The names before that index look up the earlier subjects' question lists in subMap, so numbering
 * runs on across subjects. Tapping a circle passes its position within this subject's list to
 * mListner.
 */
package com.talnenia.connect.views.quiz

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.utils.ChapterSelectListner

class QuizProgressAdapter(
    val context: Context,
    val list: List<DataItem>,
    val subNameList: List<String>,
    val subMap: HashMap<String, List<DataItem>>,
    val mainPos: Int,
    val mListner: ChapterSelectListner
) :
    RecyclerView.Adapter<QuizProgressAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemview = LayoutInflater.from(context).inflate(R.layout.item_number, parent, false)
        return ViewHolder(itemview)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        if (mainPos == 0) {
            holder.number.text = (position + 1).toString()
        } else {
            // Numbering continues after the questions of all preceding subjects
            var count = 0
            if (mainPos > 0) {
                for (i in 0 until mainPos) {

                    // Every subject name before mainPos must have an entry in subMap.
                    count += subMap[subNameList[i]]!!.size

                }
            }
            // For example, with earlier subjects of 10 and 8 questions and mainPos 2, position 0
            // shows 19.
            holder.number.text = (count + position + 1).toString()
        }



        // Holders are reused, so the layout's original background and text colours are restored
        // first; otherwise a circle would keep the colour of an earlier question.
        holder.number.background = holder.defaultBackground?.constantState?.newDrawable()
        holder.number.setTextColor(holder.defaultTextColors)
        // A question is coloured only when it has an entry with a non-empty answer. Status 0 uses
        // the shimmer colour, 1 the correct colour and 2 the incorrect colour, and any other
        // status keeps the defaults.
        if (MainQuizActivity.answerMap?.get(list[position].id) != null) {
            Log.i("init1", "$position")
            if (MainQuizActivity.answerMap!!.get(list[position].id)!!.answer!!.isNotEmpty()) {
                Log.i("init2", "$position")
                when (MainQuizActivity.answerMap!!.get(list[position].id)!!.status) {
                    0 -> {

                        holder.number.setBackgroundColor(
                            ContextCompat.getColor(
                                context, R.color.shimmer_background_color
                            )
                        )
                        holder.number.setTextColor(
                            context.getResources().getColor(
                                R.color.white
                            )
                        )

                    }
                    1 -> {

                        holder.number.setBackgroundColor(
                            ContextCompat.getColor(
                                context, R.color.correct_color
                            )
                        )
                        holder.number.setTextColor(
                            context.getResources().getColor(
                                R.color.white
                            )
                        )

                    }
                    2 -> {

                        holder.number.setBackgroundColor(
                            ContextCompat.getColor(
                                context, R.color.incorrect_color
                            )
                        )
                        holder.number.setTextColor(
                            context.getResources().getColor(
                                R.color.white
                            )
                        )


                    }
                }
            }
        }


        holder.number.setOnClickListener {
            // The listener receives the index within this subject, not the number shown on the
            // circle.
            mListner.click(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val number: CircularTextView = itemView.findViewById(R.id.numberView)
        /**
         * Captured when the holder is created, before any binding changes the view; a new copy is
         * made each time it is applied, so holders do not share one drawable instance.
         */
        val defaultBackground = number.background?.constantState?.newDrawable()
        val defaultTextColors = number.textColors
    }
}
