/*
 * Shows each product as a card with its title, its price and the first gallery image, which
 * Picasso loads. Rows are read straight from the list passed in, so the item count is its size.
 * Tapping a card starts RecommendedProductDetailsActivity with that product in a Bundle under the
 * key "productdetails", so the product type must be Serializable.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.views.store.activity.RecommendedProductDetailsActivity
import java.io.Serializable

class AdminAllCoursesAdapter(val context: Context, val list: List<RespRecommendedProducts>) :
    RecyclerView.Adapter<AdminAllCoursesAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.admin_all_courses_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvName.text = list[position].title
        // A price of 499 shows as "Rs 499/-", built by plain string concatenation.
        holder.tvPrice.text = "Rs " + list[position].price + "/-"
        // Throws if gallery is null; an empty gallery puts back the placeholder, so a recycled holder
        // does not keep the image it showed before.
        if (list[position].gallery!!.isNotEmpty()) {
            // The first gallery entry must be non-null; Picasso takes its imageURL and loads it
            // into the thumbnail asynchronously.
            Picasso.get().load(list[position].gallery!![0]!!.imageURL).into(holder.imgThumbnail)
        } else {
            Picasso.get().cancelRequest(holder.imgThumbnail)
            holder.imgThumbnail.setImageResource(R.drawable.admin_home_placeholder)
        }

        // The listener uses the position from this bind. The cast throws ClassCastException if the
        // product is not Serializable.
        holder.cdAllCourse.setOnClickListener {
            val intent = Intent(context, RecommendedProductDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("productdetails", list[position] as Serializable)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    class VieHolder(item: View) : RecyclerView.ViewHolder(item) {
        val cdAllCourse = item.findViewById<MaterialCardView>(R.id.cdAllCourse)
        val tvName = item.findViewById<TextView>(R.id.tvName)
        val tvPrice = item.findViewById<TextView>(R.id.tvPrice)
        val imgThumbnail = item.findViewById<ImageView>(R.id.imgThumbnail)
    }

}
