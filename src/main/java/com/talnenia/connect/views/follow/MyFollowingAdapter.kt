/*
 * Adapter that binds each FollowingItem to the shared friends_list_adapter row, showing the name
 * and avatar of the item's to user. The row's follow control is hidden.
 */
package com.talnenia.connect.views.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.follow.FollowingItem
import de.hdodenhof.circleimageview.CircleImageView

class MyFollowingAdapter(val context: Context, val list: List<FollowingItem?>) :
RecyclerView.Adapter<MyFollowingAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
        .inflate(R.layout.friends_list_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row shows the to side of the item, reached through non-null assertions on the item
        // and its to field.
        holder.name.text = list[position]!!.to!!.name

        // Picasso loads the avatar from its URL when it is present. When the avatar is null or
        // empty, a fixed fallback image is loaded instead.
        if (!list[position]!!.to!!.extras!!.avatar.isNullOrEmpty()) {
            Picasso.get().load(list[position]!!.to!!.extras!!.avatar).into(holder.imgFriend)
        } else {
            Picasso.get().load("https://files.example/1553536502721.png")
                .into(holder.imgFriend)
        }

        // The shared row layout includes a follow control that has no use in this list, so it is
        // hidden on every bind.
        holder.tvFollow.visibility=View.GONE
    }

    /**
     * The view lookups run once for each inflated row and are then reused every time RecyclerView
     * rebinds that row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.componentName)
        val imgFriend = itemView.findViewById<CircleImageView>(R.id.imgFriend)
        val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)
    }
}
