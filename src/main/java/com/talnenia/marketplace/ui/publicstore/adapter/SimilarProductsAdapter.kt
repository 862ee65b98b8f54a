/*
 * Shows similar products as image-only cells, each loading its product's first gallery image with
 * Glide in RGB_565. Tapping the image opens PublicStoreDetailsActivity with that ProductsItem
 * under the "productdetail" extra. The list here is non-nullable, so the item count reads its size
 * directly, and an empty list shows no cells. Each item's gallery must still be non-null for the
 * bind to succeed.
 */
package com.talnenia.marketplace.ui.publicstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talnenia.connect.model.publicstore.ProductsItem
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.publicstore.view.PublicStoreDetailsActivity

class SimilarProductsAdapter(val context: Context , val list:
List<ProductsItem>) : RecyclerView.Adapter<SimilarProductsAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.similar_products_adapter, parent , false)
        return VieHolder(v)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Throws if the item's gallery is null; with an empty gallery, any earlier load is
        // cleared so the recycled view shows no image.
        if(!list?.get(position)?.gallery!!.isEmpty()){
            Glide.with(context).setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .load(list?.get(position)?.gallery?.get(0)?.imageURL)
                .into(holder.imgProd)
        } else {
            Glide.with(context).clear(holder.imgProd)
            holder.imgProd.setImageDrawable(null)
        }


        // Only the image takes the click, not the whole cell as in PublicStoreProductsAdapter, and
        // each bind replaces the earlier listener.
        holder.imgProd.setOnClickListener {
            val intent = Intent(context, PublicStoreDetailsActivity::class.java)
            intent.putExtra("productdetail",list.get(position))
            context.startActivity(intent)
        }


    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the single ImageView once when the holder is created, and every bind reuses it.
     */
    class VieHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imgProd = itemView.findViewById<ImageView>(R.id.imgProd)
    }

}
