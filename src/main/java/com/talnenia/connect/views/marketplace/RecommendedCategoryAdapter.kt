/*
 * Binds product items to the recommended-product cards in the activity's grid, using the same
 * steps as ProductListAdapter on a different layout. Each card shows the title, the price and the
 * first gallery image. A tap opens ProductDetailsActivity with the card's position and the
 * adapter's type string.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.JsonMemberPublicItem
import kotlinx.android.synthetic.main.recommended_catrgory_adapter.view.*

class RecommendedCategoryAdapter(
    val context: Context,
    val list: List<JsonMemberPublicItem?>,
    val type: String
) : RecyclerView.Adapter<RecommendedCategoryAdapter.ViewHolder>() {
    // Looks up the card's views once when the holder is created, and every later bind reuses them.
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val rlProd=itemView.rlProd
        val tvName=itemView.tvName
        val tvPrice=itemView.tvPrice
        val imgThumb=itemView.imgThumb
    }

    override fun onCreateViewHolder( parent: ViewGroup,viewType: Int): ViewHolder {
        // The card is inflated against the parent without being attached, because RecyclerView
        // attaches it itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.recommended_catrgory_adapter,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text=list[position]!!.title
        // For example, a price of 99 is shown as "Rs 99/-".
        holder.tvPrice.text="Rs ${list[position]!!.price}/-"
        // With an empty gallery any pending load is cancelled and imgThumb is cleared.
        if (list[position]!!.gallery!!.isNotEmpty()){
            // Only the first gallery image is shown on the card.
            Picasso.get().load(list[position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        } else {
            Picasso.get().cancelRequest(holder.imgThumb)
            holder.imgThumb.setImageDrawable(null)
        }

        holder.rlProd.setOnClickListener {
            val intent= Intent(context, ProductDetailsActivity::class.java)
            // The position sent here is this list's index, so ProductDetailsActivity reads it
            // against its own data.
            intent.putExtra("position",position)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
    }
}
