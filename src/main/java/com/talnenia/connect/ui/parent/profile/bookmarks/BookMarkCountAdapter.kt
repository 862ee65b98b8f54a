/*
 * Shows bookmark counts per bookmark type, one row per BookmarkCount with the count, the type id
 * capitalised as a title and an icon picked from the id. onCreateViewHolder inflates
 * item_bookmark_count and passes the adapter's click callback into every holder; onBindViewHolder
 * sends the record at the position to bindData.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.bookmark.BookmarkCount

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bookmark_count.*

class BookMarkCountAdapter(
    private val repositories: List<BookmarkCount>,
    private val onClick: (BookmarkCount) -> Unit
) : RecyclerView.Adapter<BookMarkCountAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View, private val onClick: (BookmarkCount) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: BookmarkCount) {
            bookmark_count.text = repository.count.toString()
            // capitalize only uppercases the first character, so "mcq" is shown as "Mcq".
            bookmark_title.text = repository.id.capitalize()
            // The match is exact and case sensitive: "subtopic", "passage" and "mcq" share one
            // icon, and an id not listed sets no image in this call.
            when (repository.id) {
                "subtopic" -> {
                    imageIcon.setImageResource(R.drawable.ic_mcq)
                }
                "passage" -> {
                    imageIcon.setImageResource(R.drawable.ic_mcq)
                }
                "mcq" -> {
                    imageIcon.setImageResource(R.drawable.ic_mcq)
                }
                "doubt" -> {
                    imageIcon.setImageResource(R.drawable.doubts_icon)
                }
                "announcement" -> {
                    imageIcon.setImageResource(R.drawable.ic_announcement_dark)
                }
            }
            // Replaced on each bind so a recycled row passes on its current record.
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
            LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_count, parent, false)
        return ViewHolder(view, onClick)
    }
}
