/*
 * Shows a list of Performance records as rows, each with the subject name, a "<percentile>
 * Percentile" label and a progress bar set to the same percentile. onCreateViewHolder inflates
 * item_performance and gives every holder the adapter's click callback, and onBindViewHolder hands
 * the record at the bound position to bindData, which fills the row's views. The row count is the
 * list's size.
 */
package com.talnenia.connect.ui.parent.profile.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.user.Performance

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_performance.*

class PerformanceAdapter(
    private val repositories: List<Performance>,
    private val onClick: (Performance) -> Unit
) : RecyclerView.Adapter<PerformanceAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View, private val onClick: (Performance) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindData(repository: Performance) {
            subjectName.text = repository.subject
            percentile_text.text = "${repository.percentile.toString()} Percentile"
            // The raw percentile is written as progress, so the bar's fill depends on its max: 75
            // fills three quarters of a bar whose max is 100.
            subject_percentile_progress.progress = repository.percentile
            // The listener is replaced on every bind, so a recycled row reports the record it
            // currently shows, not the one it was created for.
            containerView.setOnClickListener {
                onClick(repository)
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(repositories[position])
    }

    override fun getItemCount(): Int {
        return repositories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_performance, parent, false)
        return ViewHolder(view, onClick)
    }
}
