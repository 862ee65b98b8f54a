/*
 * Feeds an image slider from a GalleryItem list: each page loads its imageURL with Picasso, and a
 * tap opens BigImageActivity for that image. The count and each bind both read the same list, so
 * it must be non-null once the slider asks for its size.
 */
package com.talnenia.marketplace.ui.publicstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.publicstore.GalleryItem
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.marketplace.R

class PublicSliderAdapter(var context: Context, var list: List<GalleryItem>?) :
    SliderViewAdapter<PublicSliderAdapter.SliderAdapterVH>() {

    override fun getCount(): Int {
        return list!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        // Inflating with a null root means layout params from the root of slider_adapter_layout
        // are not applied to the page view.
        val inflate: View = LayoutInflater.from(parent!!.context).inflate(R.layout.slider_adapter_layout, null)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {

        Picasso.get().load(list?.get(position)?.imageURL).into(viewHolder!!.imgAds)

         // Setting the listener on each bind replaces the one from the page's earlier item, and
         // the full-size screen gets the URL under the "imgurl" extra.
         viewHolder.imgAds.setOnClickListener {
            val intent = Intent(context, BigImageActivity::class.java)
            intent.putExtra("imgurl",list?.get(position)?.imageURL)
            context.startActivity(intent)
        }
    }

    class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var imgAds= itemView.findViewById<ImageView>(R.id.imgAds)
    }


}
