/*
 * RecyclerView adapter that shows one row per practice score entry, with the chapter name and a
 * percentage cut to a short text form. Rows are inflated from my_score_adapter, and each
 * ViewHolder looks up its two TextViews once so that binding only sets their text.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.practice.RespPrcaticeScore

class PracticeScoreAdapter(val context: Context, val list: List<RespPrcaticeScore>) :
    RecyclerView.Adapter<PracticeScoreAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PracticeScoreAdapter.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.my_score_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.qName.text = list[position].chapter
        // Long percentages are cut to their first five characters
        if (list.get(position).percent.toString().length > 5) {
            // This cuts rather than rounds: a percent printing as 66.666664 becomes "66.66" and
            // shows as "66.66 %".
            holder.qScore.text = list[position].percent.toString().take(5) + " %"
        } else {
            holder.qScore.text = list[position].percent.toString() + " %"
        }

    }

    /**
     * Divides the receiver by b in floating point, e.g. 7.fDiv(2) is 3.5; a b of 0 gives Infinity,
     * or NaN for 0.fDiv(0).
     */
    private fun Int.fDiv(b: Int): Double {
        var c: Double
        c = this / b.toDouble()
        return c
    }

    /**
     * The views are found once when the holder is created, so onBindViewHolder does not search the
     * layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val qName = itemView.findViewById<TextView>(R.id.tvQName)
        val qScore = itemView.findViewById<TextView>(R.id.tvQScore)
    }
}
