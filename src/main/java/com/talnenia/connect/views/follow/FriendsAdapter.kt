/*
 * Binds search results to rows showing an avatar, a name and a follow label. The label is chosen
 * from `status` (0 Unfollow, 1 Requested, 2 Follow). Tapping the label stores the row's status in
 * Prefs under "status" and then calls `mListner.click(position)`. After that only the label text
 * changes; the list itself is never modified. Tapping the avatar or the name opens
 * `OtherUsersProfileActivity` for that user's `_id`.
 */
package com.talnenia.connect.views.follow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.friends.RespUserSearch
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.views.profile.OtherUsersProfileActivity
import de.hdodenhof.circleimageview.CircleImageView

class FriendsAdapter(
    val context: Context,
    val list: List<RespUserSearch>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<FriendsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.friends_list_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // `extras!!` throws if a result has no extras; a null or blank avatar falls back to the
        // fixed default image.
        if (list[position].extras!!.avatar.isNullOrBlank()) {
            Picasso.get().load("https://files.example/1553536502721.png")
                .into(holder.imgFriend)
        } else {
            Picasso.get().load(list[position].extras!!.avatar).into(holder.imgFriend)
        }
        if (list[position].name.isNullOrBlank()) holder.name.text = ""
        else holder.name.text = list[position].name

        // A status other than 0, 1 or 2, or a null one, sets no text, so a recycled row keeps the
        // label from its previous item.
        if (list[position].status == 0) {
            holder.tvFollow.text = "Unfollow"
        }
        if (list[position].status == 1) {
            holder.tvFollow.text = "Requested"
        }
        if (list[position].status == 2) {
            holder.tvFollow.text = "Follow"
        }

        // The label text doubles as a guard against repeat taps. Example: status 2 showing
        // "Follow": the first tap stores 2 and notifies the listener, then shows "Requested".
        // Later taps see "Requested" and skip the listener. Status 1 taps only rewrite the label.
        holder.tvFollow.setOnClickListener {

            if (list[position].status == 0) {
                if (holder.tvFollow.text != "UnFollowed") {
                    // Prefs is written before `click` so the listener can read which action
                    // applies to this row.
                    Prefs.putInt("status", list[position].status!!)
                    mListner.click(position)
                }
                holder.tvFollow.text = "UnFollowed"
            }
            if (list[position].status == 1) {
                holder.tvFollow.text = "Requested"
            }
            if (list[position].status == 2) {
                if (holder.tvFollow.text != "Requested") {
                    Prefs.putInt("status", list[position].status!!)
                    mListner.click(position)
                }
                holder.tvFollow.text = "Requested"
            }
        }


        // The avatar and the name both open the same profile, passing the user's `_id` as "uid".
        holder.imgFriend.setOnClickListener {
            val i = Intent(context, OtherUsersProfileActivity::class.java)
            val b = Bundle()
            b.putString("uid", list[position]._id)
            i.putExtras(b)
            context.startActivity(i)
        }
        holder.name.setOnClickListener {
            val i = Intent(context, OtherUsersProfileActivity::class.java)
            val b = Bundle()
            b.putString("uid", list[position]._id)
            i.putExtras(b)
            context.startActivity(i)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgFriend = itemView.findViewById<CircleImageView>(R.id.imgFriend)
        val name = itemView.findViewById<TextView>(R.id.componentName)
        val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)

    }
}
