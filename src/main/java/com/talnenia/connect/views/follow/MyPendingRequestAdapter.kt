/*
 * Adapter for pending follow requests that shows the requesting by user's avatar and name with an
 * Accept label. Each tap on Accept passes the row position to the ChapterSelectListner supplied by
 * MyPendingRequestActivity.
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
import com.talnenia.connect.model.follow.ItemFollowing
import com.talnenia.connect.utils.ChapterSelectListner
import de.hdodenhof.circleimageview.CircleImageView

class MyPendingRequestAdapter(val context: Context, val list: List<ItemFollowing?>?,val mListner : ChapterSelectListner) :
        RecyclerView.Adapter<MyPendingRequestAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.friends_list_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list reports 0 rows. The non-null assertion on list in onBindViewHolder is
        // therefore reached only when the list exists and has items.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // isNullOrBlank also sends a whitespace-only avatar to the fallback image, unlike the
        // isNullOrEmpty check in MyFollowingAdapter.
        if(list!![position]!!.by!!.extras!!.avatar.isNullOrBlank()){
            Picasso.get().load("https://files.example/1553536502721.png").into(holder.imgFriend)
        }else {
            Picasso.get().load(list[position]!!.by!!.extras!!.avatar).into(holder.imgFriend)
        }
        holder.name.text = list[position]!!.by!!.name
        holder.tvFollow.text="Accept"

        // The click listener captures the position it was bound with and is replaced each time the
        // row is bound again. The activity builds a new adapter after each accept, so positions
        // stay in line with its list.
        holder.tvFollow.setOnClickListener {
            mListner.click(position)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.componentName)
        val imgFriend = itemView.findViewById<CircleImageView>(R.id.imgFriend)
        val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)
    }
}
