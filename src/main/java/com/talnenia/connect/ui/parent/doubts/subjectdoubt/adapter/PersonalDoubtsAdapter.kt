/*
 * Binds each doubt's common fields through NewAskedDoubtsAdapter's holder and adds an image when
 * there is one. It also shows a bookmark toggle that calls the view model and flips the doubt in
 * place.
 */
package com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.views.doubt.NewAskedDoubtsAdapter

/** A list of doubts whose rows open the doubt and whose bookmark icon stores a bookmark. */
class PersonalDoubtsAdapter(
    private val list: MutableList<Doubt>,
    private val doubtsViewModel: DoubtsViewModel,
    private val imageHelper: ImageHelper,
    private val onClick: (Doubt) -> Unit
) : RecyclerView.Adapter<PersonalDoubtsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_doubt_item, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val doubt = list[position]
        holder.row.bind(doubt)
        if (!doubt.image.isNullOrBlank()) imageHelper.loadImage(holder.row.imgDoubt, doubt.image)
        holder.bookmark.visibility = View.VISIBLE
        holder.bookmark.isSelected = doubt.bookmarked
        holder.bookmark.setOnClickListener {
            // The same request is sent whether the doubt is being bookmarked or unbookmarked, and
            // only the doubt id goes with it.
            doubtsViewModel.storeBookMarkOnServer(hashMapOf("doubtId" to doubt.id))
            // The flag flips at once, without waiting for the server. It flips on the Doubt object
            // itself, so a rebind of this row keeps the new state.
            doubt.bookmarked = !doubt.bookmarked
            holder.bookmark.isSelected = doubt.bookmarked
        }
        holder.itemView.setOnClickListener { onClick(doubt) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Wraps the same itemView, so the row's common views are found by that holder's lookups.
         */
        val row = NewAskedDoubtsAdapter.ViewHolder(itemView)
        val bookmark: ImageView = itemView.findViewById(R.id.imgBookmark)
    }
}
