/*
 * Binds chat messages to a RecyclerView with two row layouts. Messages whose from equals the local
 * user id use the mine layout, and all others use the partner layout. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in text and
 * avatar by checking the holder's class. list and newList refer to the same MutableList the
 * activity passes in.
 */
package com.talnenia.connect.views.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.chat.ChatModel
import de.hdodenhof.circleimageview.CircleImageView

class ChatAdapter(
    val context: Context,
    var list: MutableList<ChatModel>,
    val me: String,
    val you: String,
    val avatar: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    var mine = 0
    var your = 1
    var newList = list
    var ME = me
    var YOU = you

    override fun getItemViewType(position: Int): Int {
        // Example: with ME "u1", a message from "u1" gets type 0 and any other sender gets 1; a
        // null from throws, though the activity always stores a non-null string.
        return if (newList[position].from!! == ME) {
            mine
        } else {
            your
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {

        return if (type == mine) {
            MineViewHolder(LayoutInflater.from(context).inflate(R.layout.mine_chat_layout, viewGroup, false))
        } else {
            YoursViewHolder(LayoutInflater.from(context).inflate(R.layout.your_chat_layout, viewGroup, false))
        }


    }

    override fun getItemCount(): Int {
        return newList.size
    }

    /**
     * The local user's picture comes from preferences, with a default URL when it is unset or empty.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MineViewHolder -> {
                holder.tvChatMine.text = list[position].message
                // The local user's picture comes from the userImage preference, falling back to
                // the default image when it is empty.
                Picasso.get().load(Prefs.getString("userImage", "").ifEmpty { "https://files.example/default_avatar.png" })
                    .into(holder.userImage)
            }
            is YoursViewHolder -> {
                holder.tvChatYour.text = list[position].message
                // The llylayout section is hidden in every partner row.
                holder.lay.visibility = View.GONE

                // The partner row uses the activity's avatar and falls back to the local user's
                // preference picture or the default image.
                if (avatar.isNotBlank()) {
                    Picasso.get().load(avatar).into(holder.userImage)
                } else {
                    Picasso.get()
                        .load(Prefs.getString("userImage", "").ifEmpty { "https://files.example/default_avatar.png" })
                        .into(holder.userImage)
                }

            }
            else -> {

            }
        }

    }

    /**
     * Both holders find their message text by the same id, tvChat, each in its own layout.
     */
    class MineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatMine: TextView = itemView.findViewById(R.id.tvChat)
        val userImage: CircleImageView = itemView.findViewById(R.id.imgMyUser)
    }

    class YoursViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatYour: TextView = itemView.findViewById(R.id.tvChat)
        val userImage: CircleImageView = itemView.findViewById(R.id.imgUser)
        val lay: LinearLayout = itemView.findViewById(R.id.llylayout)
    }

}
