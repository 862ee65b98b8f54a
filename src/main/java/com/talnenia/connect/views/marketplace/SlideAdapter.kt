/*
 * Feeds a product's gallery into an auto image slider, one page for each Gallery entry. Each page
 * loads its image URL with Picasso. Tapping the image opens BigImageActivity with that URL under
 * the "imgurl" extra.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.connect.talnenia.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.Gallery
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity

class SlideAdapter(var context: Context, var list: List<Gallery>) :
    SliderViewAdapter<SlideAdapter.SliderAdapterVH>() {
    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        // The row is inflated with the parent's context. The !! means the slider must supply a
        // parent.
        val inflate = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.slide_adapter_layout, null)
        return SliderAdapterVH(inflate)
    }

    override fun getCount(): Int {
        // The page count follows the list, so an empty gallery gives no pages.
        return list.size
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {
        Picasso.get().load(list[position].imageURL)
            .into(viewHolder!!.imgAds)
        viewHolder.imgAds.setOnClickListener{
            val intent = Intent(context, BigImageActivity::class.java)
            // BigImageActivity receives only the URL string, not the Gallery object.
            intent.putExtra("imgurl",list[position].imageURL)
            context.startActivity(intent)
        }
    }

    class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        /**
         * The ImageView is looked up once for each holder.
         */
        var imgAds: ImageView = itemView.findViewById(R.id.imgAds)

    }

}
