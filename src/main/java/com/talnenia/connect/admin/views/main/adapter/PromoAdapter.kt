/*
 * Binds carousel entries to slider cards, loads each entry's image with Picasso, and turns a card
 * tap into navigation. CardSliderAdapter calls onCreateViewHolder to inflate promo_adapter, then
 * calls bindVH for each position. bindVH reads the entry's type: for "App" it checks
 * destinationType, and for "Web" it uses webUrl. A tap either starts an activity from the
 * adapter's context or, for one destination, hands control to the supplied EventListeners.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.github.islamkhsh.CardSliderAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.main.RespCarousel
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.main.activity.CarouselWebActivity
import com.talnenia.connect.admin.views.quiz.activity.AdminQuizActivity
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity

class PromoAdapter(
    val context: Context,
    val list: List<RespCarousel>?,
    val mListener : EventListeners
) :
    CardSliderAdapter<PromoAdapter.PromoViewHolder>() {

    /**
     * Finds the image and the clickable card once per inflated view, so binding does not search
     * the view tree again.
     */
    class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPromo = itemView.findViewById<ImageView>(R.id.imgPromo)
        val cdCarousel = itemView.findViewById<CardView>(R.id.cdCarousel)
    }

    override fun bindVH(holder: PromoViewHolder, position: Int) {
        Picasso.get().load(list?.get(position)?.imageUrl).into(holder.imgPromo)

        // The lambda keeps the position from this bind and reads the list again at tap time, so it
        // acts on whatever entry sits at that index when tapped.
        holder.cdCarousel.setOnClickListener { view ->
            if(list?.get(position)?.type == "App")
            {
                // A destinationType that is null or not listed below does nothing, and so does any
                // type other than "App" or "Web".
                when(list?.get(position)?.destinationType){

                    "AdminStore"->{
                        val i= Intent(context, RecommendedProductsActivity::class.java)
                        context.startActivity(i)
                    }
                    "RECOMMENDEDSTORE"->{
                        val i= Intent(context, RecommendedProductsActivity::class.java)
                        context.startActivity(i)
                    }
                    "Quiz"->{
                        val i= Intent(context, AdminQuizActivity::class.java)
                        context.startActivity(i)
                    }
                    "CollectFee"->{
                        val i= Intent(context, InstallmentBatchActivity::class.java)
                        context.startActivity(i)
                    }
                    "InviteStudents"->{
                        // Instead of starting an activity, this sends the fixed value 4 to the
                        // listener and leaves the action to the host.
                        mListener.click(4)
                    }
                }
            }else if(list?.get(position)?.type == "Web"){
                val i = Intent(context,CarouselWebActivity::class.java)
                // webUrl is stored under the "url" key, and a null webUrl is stored as a null
                // extra.
                i.putExtra("url",list?.get(position)?.webUrl)
                context.startActivity(i)

            }
        }
    }

    override fun getItemCount(): Int {
        // A null list throws NullPointerException here, so the slider needs a non-null list before
        // it is counted.
        return list?.size!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        return PromoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.promo_adapter, parent, false
            )
        )
    }
}
