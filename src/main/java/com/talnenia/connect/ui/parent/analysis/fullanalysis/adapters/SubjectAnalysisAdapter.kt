/*
 * Fills a RecyclerView with one row per SubjectAnalysis, showing the subject name, the correct,
 * incorrect and unattempted counts with labels, and a pie chart built from the same three counts.
 * A tap passes the item to onClick.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_subject_recycler.view.*

class SubjectAnalysisAdapter(
    private val quesList: List<SubjectAnalysis>,
    private val onClick: (SubjectAnalysis) -> Unit
) : RecyclerView.Adapter<SubjectAnalysisAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: SubjectAnalysisAdapter.ViewHolder, position: Int) {
        holder.bindData(quesList[position])
    }

    override fun getItemCount(): Int {
        return quesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectAnalysisAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_subject_recycler, parent, false), onClick
        )
    }


    class ViewHolder(override val containerView: View, private val onClick: (SubjectAnalysis) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(repository: SubjectAnalysis) {
            with(repository) {
                containerView.correct_answers.text = "Correct ${correct}"
                containerView.in_correct_answers.text = "Incorrect ${incorrect}"
                containerView.unAttempted_que.text = "Unattempted ${unattempted}"
                containerView.subject_name.text = subject
                // The data points are ordered correct, incorrect, unattempted, and sliceColor
                // below lists its colors in that same order, so slices and colors pair by index.
                containerView.pieChart.setDataPoints(floatArrayOf(correct.toFloat(), incorrect.toFloat(), unattempted.toFloat()))
                // centerColor and sliceColor receive color resource ids from R.color, not resolved
                // color values.
                containerView.pieChart.centerColor = R.color.white
                containerView.pieChart.sliceColor = intArrayOf(R.color.correct_color, R.color.incorrect_color, R.color.unattempted_color)
                // The listener is reset on each bind so a recycled holder passes the subject it
                // now shows, not an earlier one.
                containerView.setOnClickListener { onClick.invoke(repository) }
            }
        }
    }
}
