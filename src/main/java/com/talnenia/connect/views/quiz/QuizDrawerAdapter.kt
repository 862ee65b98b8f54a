/*
 * Shows one row per subject name, and each row holds a five-column grid of that subject's items
 * built with QuizProgressAdapter. A tap inside a grid reports a position local to that subject.
 * The adapter turns it into a position in one flat sequence of all subjects, taken in subNameList
 * order, and passes it to mListner.
 */
package com.talnenia.connect.views.quiz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.utils.ChapterSelectListner

class QuizDrawerAdapter(
    val context: Context,
    val list: List<DataItem>,
    val subNameList: List<String>,
    val subMap: HashMap<String, List<DataItem>>,
    val mListner: ChapterSelectListner

) : RecyclerView.Adapter<QuizDrawerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.quiz_drawer_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts subjects, not items; each row holds a whole subject.
        return subNameList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = subNameList[position]
        // A new five-column layout manager is attached on every bind.
        holder.rvPositions.layoutManager = GridLayoutManager(context, 5)
        // subMap must have an entry for every name in subNameList, or the !! throws here.
        holder.rvPositions.adapter =
            QuizProgressAdapter(context, subMap[subNameList[position]]!!, subNameList, subMap,position,
                object : ChapterSelectListner {
                    override fun click(pos: Int) {

                        // Offset by the item counts of all preceding subjects
                        var total = 0
                        if (position == 0) {

                        } else {
                            if (position > 0) {

                                // Adds up the item counts of earlier subjects in subNameList
                                // order. For row 0 the loop is skipped and total stays 0.
                                for (i in 0 until position) {
                                    total += subMap[subNameList[i]]!!.size

                                }

                            }
                        }
                        // Example: earlier subjects with 3 and 4 items give total 7, so a tap at
                        // local pos 1 in row 2 gives 8.
                        val check=total+pos

                        mListner.click(check)
                    }

                })

    }

    /**
     * Looks up the title and the nested grid once per inflated row view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val rvPositions = itemView.findViewById<RecyclerView>(R.id.rvPositions)
    }

}
