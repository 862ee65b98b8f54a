/*
 * Shows a product's gallery images in a RecyclerView, one gallery_adapter_layout row per
 * GalleryItem. Each bind asks Glide to load that item's imageURL into the row's ImageView,
 * decoding as RGB_565, which uses half the memory per pixel of ARGB_8888. The item count comes
 * straight from the list, so the list must be non-null before RecyclerView asks for its size.
 */
package com.talnenia.marketplace.ui.publicstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talnenia.connect.model.publicstore.GalleryItem
import com.talnenia.marketplace.R

class ProductStoreGalleryAdapter(val context: Context, val
galleryList: List<GalleryItem>?) :
   RecyclerView.Adapter<ProductStoreGalleryAdapter.VieHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.gallery_adapter_layout , parent ,
            false)
        return VieHolder(v)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // A null item or URL reaches Glide as a null model instead of throwing here.
        Glide.with(context).setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565)).load(galleryList?.get(position)?.imageURL).into(holder.imgGallery)
    }

    override fun getItemCount(): Int {
        return galleryList!!.size
    }

   class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val imgGallery = itemView.findViewById<ImageView>(R.id.imgGallery)
    }
}
