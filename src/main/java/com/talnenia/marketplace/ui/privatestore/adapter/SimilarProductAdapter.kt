/*
 * Shows a fixed list of products as cover images. A tap on a row opens PrivateStoreDetailsActivity
 * with the product's _id and summary. The adapter has no method to change productList, so showing
 * other products needs a new adapter.
 */
package com.talnenia.marketplace.ui.privatestore.adapter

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
import com.talnenia.connect.model.marketplace.ProductData
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreDetailsActivity
import java.io.Serializable

class SimilarProductAdapter(
    val context: Context,
    val productList: List<ProductData>
) :
    RecyclerView.Adapter<SimilarProductAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with parent and attachToRoot false uses the parent's layout params and leaves
        // attaching to RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_similar_product, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = productList[position]
        // Glide loads the cover image when one exists; otherwise the row's image is cleared so a
        // recycled row does not show another product's image.
        if (product?.image_gallery?.cover_image!=null){
            Glide.with(context)
        .setDefaultRequestOptions(
            RequestOptions().format(DecodeFormat.PREFER_RGB_565))
        .load(product?.image_gallery?.cover_image).into(holder.productImage)

        } else {
            Glide.with(context).clear(holder.productImage)
            // Setting the drawable to null after clear also removes any image that was set
            // directly rather than through Glide.
            holder.productImage.setImageDrawable(null)
        }

        // The whole row is clickable, and the listener captures the product bound at this
        // position.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, PrivateStoreDetailsActivity::class.java)
            // The receiving activity reads these extras by exact key, so "course id" and "pacakge
            // summary" must keep their spelling.
            intent.putExtra("course id",product?._id)
            // The cast requires summary to be a non-null Serializable; anything else makes the tap
            // throw.
            intent.putExtra("pacakge summary", product?.summary as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * The count comes straight from the list passed to the constructor.
     */
    override fun getItemCount(): Int = productList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productImage: ImageView = view.findViewById(R.id.ivSimilarProduct)
    }
}
