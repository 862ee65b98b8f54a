/*
 * Binds a list of product items to rows that show the first gallery image, the title and the
 * price. Tapping a row opens ProductDetailsActivity with that row's position and the adapter's
 * type string.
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
import kotlinx.android.synthetic.main.product_list_adapter.view.*

class ProductListAdapter(
    val context: Context,
    val list: List<JsonMemberPublicItem?>,
    val type: String
) : RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {
    // Holds the row's view lookups so they are made once for each inflated row, not on every bind.
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val rlList=itemView.rlList
        val tvName=itemView.tvName
        val tvPrice=itemView.tvPrice
        val imgThumb=itemView.imgThumb
    }

    override fun onCreateViewHolder( parent: ViewGroup,viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_adapter,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Rows without a gallery cancel any pending load and clear imgThumb, so a recycled holder
    // shows no image from its previous row.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (list[position]!!.gallery!!.isNotEmpty()){
            // Only the first gallery entry is loaded into the thumbnail.
            Picasso.get().load(list[position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        } else {
            Picasso.get().cancelRequest(holder.imgThumb)
            holder.imgThumb.setImageDrawable(null)
        }
        holder.tvName.text=list[position]!!.title
        // A price of 250 is shown as "Rs 250/-".
        holder.tvPrice.text="Rs ${list[position]!!.price}/-"



        holder.rlList.setOnClickListener {
            val intent= Intent(context, ProductDetailsActivity::class.java)
            // Only the index and type are sent, so the details screen must find the item again
            // from its own data.
            intent.putExtra("position",position)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
    }
}
