/*
 * Backs an image slider with a list of image URL strings, one page per string. Each page loads its
 * string with Glide, and a tap opens BigImageActivity with that string under the "imgurl" extra.
 */
package com.talnenia.marketplace.ui.privatestore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.smarteist.autoimageslider.SliderViewAdapter
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.marketplace.R

class PrivateSliderAdapter(var context: Context, var list: List<String>?) :
    SliderViewAdapter<PrivateSliderAdapter.SliderAdapterVH>() {
    override fun getCount(): Int {
        // The list!! means list must be non-null by the time the slider asks for a count, or this
        // throws.
        return list!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        // Inflating with a null root means the layout's root LayoutParams are not resolved against
        // parent. The parent!! expects the slider library to pass a non-null parent.
        val inflate = LayoutInflater.from(parent!!.context).inflate(R.layout.slider_adapter_layout, null)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {
        val sliderAddData = list?.get(position)
        // PREFER_RGB_565 asks Glide to decode at 2 bytes per pixel instead of 4, halving bitmap
        // memory for images without transparency.
        Glide.with(context).setDefaultRequestOptions(
            RequestOptions().format(DecodeFormat.PREFER_RGB_565))
            .load(sliderAddData).into(viewHolder!!.imgAds)
        // The listener captures this page's string, so a tap opens the image bound at this
        // position.
        viewHolder.imgAds.setOnClickListener {
            context.startActivity(Intent(context, BigImageActivity::class.java).putExtra("imgurl", sliderAddData))
        }
    }

    class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var imgAds = itemView.findViewById<ImageView>(R.id.imgAds)
    }
}
