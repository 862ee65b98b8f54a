/*
 * Shows archived quiz attempts in a RecyclerView, one row per attempt, from a list fixed when the
 * adapter is built. onCreateViewHolder inflates the row layout and passes the click callback into
 * each ViewHolder. onBindViewHolder hands the attempt at that position to bindData, which fills in
 * the row number and date and wires up the clicks.
 */
package com.talnenia.connect.ui.parent.archive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_archive_attempt.view.*
import org.koin.standalone.KoinComponent

class ArchiveAttemptAdapter(
    private val repositories: List<ArchiveAttempt>,
    private val context: Context,
    private val onClick: (ArchiveAttempt) -> Unit
) : RecyclerView.Adapter<ArchiveAttemptAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(repositories[position], context)
    }

    override fun getItemCount(): Int {
        return repositories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_archive_attempt, parent, false), onClick)
    }

    class ViewHolder(
        override val containerView: View,
        private val onClick: (ArchiveAttempt) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer, KoinComponent {

        fun bindData(repository: ArchiveAttempt, context: Context) {
            // Hands the bound attempt to the caller, which stores it and opens the analysis screen.
            containerView.showAnalysis.setOnClickListener {
                onClick(repository)
            }
            // The number shown is the row's 1-based position, not a field of the attempt, so the
            // third row reads "3".
            containerView.attempted_count.text = (adapterPosition + 1).toString()
            // Keep only the date part (yyyy-MM-dd) of the timestamp
            containerView.date_of_attempt.text = repository.createdAt!!.substring(0, 10)
            // Tapping the whole row fires the same callback with the same attempt as the
            // showAnalysis button.
            containerView.setOnClickListener {
                onClick(repository)
            }
        }
    }
}
