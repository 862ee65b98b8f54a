/*
 * Lists Bookmark titles in a RecyclerView, one row per bookmark with only its title shown.
 * onCreateViewHolder inflates item_bookmark_title and gives every holder the adapter's click
 * callback, and onBindViewHolder hands the bookmark at the bound position to bindData. The row
 * count follows the list's size.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.bookmark.Bookmark

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bookmark_title.*

class BookMarkTitleAdapter(
    private val repositories: List<Bookmark>,
    private val onClick: (Bookmark) -> Unit
) : RecyclerView.Adapter<BookMarkTitleAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View, private val onClick: (Bookmark) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: Bookmark) {
            bookmark_title.text = repository.title
            // The listener is set again on each bind, so a recycled row calls onClick with the
            // bookmark it now shows.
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
            LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_title, parent, false)
        return ViewHolder(view, onClick)
    }
}
