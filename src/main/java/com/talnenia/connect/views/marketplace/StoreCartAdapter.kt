/*
 * Shows the products of the first cart in the list as rows with title, price and first gallery
 * image. A tap on a row's rlTwo area reports the row position to the listener. The adapter never
 * changes the list itself; the activity decides what a tap does and builds a new adapter after
 * each fetch.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.utils.ChapterSelectListner

class StoreCartAdapter(val context: Context,val list: List<RespFetchCart>,val listener:ChapterSelectListner) : RecyclerView.Adapter<StoreCartAdapter.ViewHolder>()
{


    class ViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView)
    {
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val rlTwo = itemView.findViewById<RelativeLayout>(R.id.rlTwo)
        val imgThumb = itemView.findViewById<ImageView>(R.id.imgThumb)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view : View = LayoutInflater.from(context).inflate(R.layout.store_cart_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {


        // Row count is the product count of list[0]. The activity only creates this adapter when
        // that list is non-empty.
        return list[0].products!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvName.text = list[0].products!![position]!!.title
        holder.tvPrice.text = "Rs "+list[0].products!![position]!!.price+"/-"

        if (!list[0].products!![position]!!.gallery!!.isEmpty())
        {
            Picasso.get().load(list[0].products!![position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        }
        else
        {
            // Cancels any pending load and clears the image, so a recycled row does not show an
            // earlier product's picture.
            Picasso.get().cancelRequest(holder.imgThumb)
            holder.imgThumb.setImageDrawable(null)
        }


        holder.rlTwo.setOnClickListener {
            // Passes the position at bind time. StoreCartActivity treats this as removing that
            // product.
            listener.click(position)
        }




    }

}
