/*
 * Each row loads one image URL from the list with Glide and reports its position to the listener
 * on tap. The caller maps that position back to its own list to learn which banner was chosen.
 */
package com.talnenia.connect.admin.views.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners

/** The banner images offered for a notification; a tap picks one. */
class NotificationImageBannerAdapter(
    private val list: List<String>,
    private val mContext: Context,
    private val listener: EventListeners
) : RecyclerView.Adapter<NotificationImageBannerAdapter.BannerVH>() {

    class BannerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.ivBannerOption)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BannerVH(LayoutInflater.from(mContext).inflate(R.layout.item_notification_banner, parent, false))

    override fun onBindViewHolder(holder: BannerVH, position: Int) {
        Glide.with(mContext).load(list[position]).into(holder.image)
        // The position captured at bind time is passed on. The adapter has no way to change its
        // list, so the position stays valid while the caller's list is unchanged.
        holder.itemView.setOnClickListener { listener.click(position) }
    }

    override fun getItemCount() = list.size
}
