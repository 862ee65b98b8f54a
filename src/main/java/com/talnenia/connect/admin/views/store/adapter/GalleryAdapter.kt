/*
 * Shows a list of image URLs as a grid of rows, loading each into its row's image with Picasso. A
 * tap on a row's delete icon is passed to the supplied EventListeners as that row's position. The
 * adapter never changes the list itself.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.utility.EventListeners

class GalleryAdapter(
    val context: Context,
    val list: List<String>,
    val mListener:EventListeners
) :RecyclerView.Adapter<GalleryAdapter.VieHolder>(){

    class VieHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        val imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        val imgGallery: ImageView = itemView.findViewById(R.id.imgGallery)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params and RecyclerView attaches it itself.
        val v = LayoutInflater.from(context).inflate(R.layout.gallery_adpater, parent, false)
        return VieHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        Picasso.get().load(list[position]).into(holder.imgGallery)
        // The click reports the position captured when the row was bound. After the list changes,
        // rows must be rebound for the reported index to match the current list.
        holder.imgDelete.setOnClickListener {
            mListener.click(position)
        }
    }

}
