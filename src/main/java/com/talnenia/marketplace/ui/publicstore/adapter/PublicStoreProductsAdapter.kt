/*
 * Lists public-store products as cards showing the first gallery image, the price, the title and
 * the first tag. Every bind sets or resets each of these views from list[position], so a recycled
 * card keeps nothing from its earlier product. A tap anywhere on the card opens
 * PublicStoreDetailsActivity with the whole ProductsItem under the "productdetail" extra. The
 * list, and each item's gallery and tags, must be non-null, because the count and the emptiness
 * checks use !!.
 */
package com.talnenia.marketplace.ui.publicstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talnenia.connect.model.publicstore.ProductsItem
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.publicstore.view.PublicStoreDetailsActivity

class PublicStoreProductsAdapter(val context: Context , val list:
List<ProductsItem>?) : RecyclerView.Adapter<PublicStoreProductsAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.public_store_product_adapter,
            parent , false)
        return VieHolder(v)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Throws if the list or the gallery of this item is null; an empty gallery clears the
        // recycled view's image.
        if(!list?.get(position)?.gallery!!.isEmpty()){
            Glide.with(context).setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565)).load(list?.get(position)?.gallery?.get(0)?.imageURL).into(holder.imgProd)
        } else {
            Glide.with(context).clear(holder.imgProd)
            holder.imgProd.setImageDrawable(null)
        }


        // With a price of 250 the text reads "₹ 250/-"; a null price is concatenated as "null".
        holder.tvProdAmount.setText("\u20B9 " + list?.get(position)?.price + "/-")
        holder.tvProdName.setText(list?.get(position)?.title)



         // The tag is hidden first and shown only when the item has at least one tag. Only the
         // first tag is shown, upper-cased in the default locale, so "sale" becomes "SALE".
         holder.tvTag.visibility=View.GONE

        if(!list?.get(position)?.tags!!.isEmpty()) {
            holder.tvTag.text = list?.get(position)?.tags?.get(0)?.toUpperCase()
            holder.tvTag.visibility=View.VISIBLE
        } else{
            holder.tvTag.visibility=View.GONE
        }

        // Setting the listener on every bind replaces the one left by the card's earlier product.
        holder.cdProduct.setOnClickListener {
            val intent = Intent(context, PublicStoreDetailsActivity::class.java)
            intent.putExtra("productdetail",list.get(position))
            context.startActivity(intent)
        }


    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    /**
     * Looks up the card's views once per holder so that binds avoid repeated findViewById calls.
     */
    class VieHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
        val imgProd = itemView.findViewById<ImageView>(R.id.imgProd)
        val tvProdAmount = itemView.findViewById<TextView>(R.id.tvProdAmount)
        val tvProdName = itemView.findViewById<TextView>(R.id.tvProdName)
        val cdProduct = itemView.findViewById<LinearLayout>(R.id.cdProduct)


    }

}
