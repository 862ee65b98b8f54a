/*
 * Binds a list of chat users to RecyclerView rows, showing each user's name, avatar and role
 * label. Avatars load through Picasso, with a fixed image when the user's avatar is blank. The
 * role comes from the organisation entry whose id matches the "my_organization" preference. Taps
 * and long presses go to the listener with the row position and an action code.
 */
package com.talnenia.connect.views.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.utils.VideoClickListner
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The listener gets the row position plus an action code: 0 for a tap, 1 for a long press.
 */
class ChatPeopleAdapter(
    val context: Context,
    val list: List<RespChatUsers>,
    val listner: VideoClickListner
) : RecyclerView.Adapter<ChatPeopleAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_chat_user_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.name.text = list[position].name

        // Each item needs non-null extras, because the `!!` throws otherwise.
        if (!list[position].extras!!.avatar.isNullOrBlank()) {
            Picasso.get().load(list[position].extras!!.avatar).into(holder.imgUser)
        } else {
            // Default avatar when the user has none
            Picasso.get()
                .load("https://files.example/1553536502721.png")
                .into(holder.imgUser)
        }


        // The position is captured at bind time, so the listener gets the index this row was last
        // bound with.
        holder.chatLayout.setOnClickListener {

            listner.click(position, 0)
        }


        // Recycled holders keep the previous row's text, so it is cleared first; it stays blank
        // when no organisation matches.
        holder.tvRole.text = ""

        // Organisations must be non-null; an empty list runs no iterations. If several entries
        // match, the last known role wins; for example, matching roles 1 then 3 show "(Faculty)".
        for (i in 0..list[position].organisations!!.size - 1) {
            if (list[position].organisations!![i].orgId == Prefs.getString(
                    "my_organization",
                    ""
                )
            ) {

                // Role codes come from the organisation entry matching the saved "my_organization"
                // id: 3 is Faculty, 2 Admin, 1 Student. Any other code leaves tvRole blank.
                when (list[position].organisations!![i].role) {
                    3 -> {
                        holder.tvRole.text = "(Faculty)"
                    }
                    2 -> {
                        holder.tvRole.text = "(Admin)"

                    }
                    1 -> {
                        holder.tvRole.text = "(Student)"
                    }
                }

            }
        }



        holder.chatLayout.setOnLongClickListener {

            listner.click(position, 1)

            // Returning true consumes the long press, so the tap listener does not also fire.
            return@setOnLongClickListener true
        }
    }


    /**
     * Both buttons only dismiss the dialog, and it cannot be cancelled, so the user must press one
     * of them.
     */
    fun setDialogBox(content: String, button_one: String, button_two: String) {

        val builder = AlertDialog.Builder(context)
        builder.setMessage(content)
            .setCancelable(false)
            .setPositiveButton(button_one) { dialog, id -> }
            .setNegativeButton(button_two) { dialog, id -> }

        //Creating dialog box
        val alert = builder.create()
        alert.show()
    }


    /**
     * Views are looked up once per inflated row and reused on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgUser: CircleImageView = itemView.findViewById(R.id.imgChatUser)
        val name: TextView = itemView.findViewById(R.id.tvChatUserName)
        val chatLayout: CardView = itemView.findViewById(R.id.rlChatParentLayout)
        val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)
        val tvRole: TextView = itemView.findViewById(R.id.tvRole)

    }
}
