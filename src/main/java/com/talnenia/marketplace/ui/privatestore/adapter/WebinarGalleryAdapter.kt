/*
 * Shows a list of image URLs as a gallery in a RecyclerView, one image per row. onCreateViewHolder
 * inflates item_gallery. onBindViewHolder passes the URL at the bound position to GalleryVH, and
 * Glide loads that URL into the row's ivGallery view.
 */
package com.talnenia.marketplace.ui.privatestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talnenia.marketplace.R

class WebinarGalleryAdapter(private val list: List<String>, private val mContext: Context) : RecyclerView.Adapter<WebinarGalleryAdapter.GalleryVH>() {
    override fun onBindViewHolder(holder: GalleryVH, position: Int) {
        holder.bindData(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryVH {
        return GalleryVH(LayoutInflater.from(mContext).inflate(R.layout.item_gallery , parent , false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class GalleryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(imageUrl : String){
            // GalleryVH is an inner class, so it can reach the adapter's mContext, and the Glide
            // request follows that context's lifecycle. The ImageView lookup repeats on every
            // bind.
            Glide.with(mContext).load(imageUrl).into(itemView.findViewById<ImageView>(R.id.ivGallery))
        }
    }
}
