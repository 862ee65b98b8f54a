/*
 * Shows a read-only follower list using the same row layout as `FriendsAdapter`. Each row hides
 * the follow label, shows the name of the item's `by` user and loads the same fixed default image.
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
import com.talnenia.connect.model.follow.FollowersItem
import de.hdodenhof.circleimageview.CircleImageView

class MyFollowersAdapter(val context: Context, val list: List<FollowersItem>) :
    RecyclerView.Adapter<MyFollowersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.friends_list_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The shared layout includes a follow label that has no use here, so it is hidden on every
        // bind.
        holder.tvFollow.visibility = View.GONE
        // `by!!` throws if a follower item has no `by` user.
        holder.name.text = list[position].by!!.name
        // Every row gets the same default image; no per-user avatar is loaded.
        Picasso.get()
            .load("https://files.example/1553536502721.png")
            .into(holder.imgFriend)

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgFriend = itemView.findViewById<CircleImageView>(R.id.imgFriend)
        val name = itemView.findViewById<TextView>(R.id.componentName)
        val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)

    }
}
