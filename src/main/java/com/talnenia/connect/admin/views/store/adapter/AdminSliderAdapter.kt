/*
 * Feeds gallery images to an auto image slider. Each page loads its image URL with Picasso, and
 * tapping a page opens BigImageActivity with that URL under the extra "imgurl".
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.connect.talnenia.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.GalleryItem
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity

class AdminSliderAdapter(var context: Context, val list: List<GalleryItem>) :
    SliderViewAdapter<AdminSliderAdapter.SliderAdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        // parent must be non-null here, since its context is used for inflating. With a null root,
        // the layout's root is inflated without the parent's layout params.
        val inflate: View = LayoutInflater.from(parent!!.context).inflate(R.layout.slide_adapter_layout, null)
        return SliderAdapterVH(inflate)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {
        Picasso.get().load(list[position].imageURL).into(viewHolder!!.imgAds)
        // Starts the activity with the context given to the adapter, not the view's context.
        viewHolder.imgAds.setOnClickListener {
            val intent = Intent(context, BigImageActivity::class.java)
            intent.putExtra("imgurl", list[position].imageURL)
            context.startActivity(intent)
        }
    }

    //Slider View Holder Class for onCreateViewHolder
    class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var imgAds = itemView.findViewById<ImageView>(R.id.imgAds)

    }

}
