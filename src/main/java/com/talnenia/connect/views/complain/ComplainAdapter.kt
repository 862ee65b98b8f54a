/*
 * Shows a list of strings as chat bubbles in a RecyclerView, one row per string. getItemViewType
 * picks a view type for each position, onCreateViewHolder inflates the matching layout into a
 * MineViewHolder or a YoursViewHolder, and onBindViewHolder checks which holder it got before
 * setting the text and hiding extra parts. Both the row count and the text come from newList,
 * which is fixed when the adapter is built.
 */
package com.talnenia.connect.views.complain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.utils.ChapterSelectListner

import de.hdodenhof.circleimageview.CircleImageView

class ComplainAdapter(
    val context: Context,
    var list: List<String>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list reference passed in at construction, so later assigning a new list to list
     * leaves newList, and so the shown rows, unchanged.
     */
    var newList = list!!
    /**
     * ME and YOU are the two view-type ids returned by getItemViewType and compared in
     * onCreateViewHolder; they only need to differ from each other.
     */
    var ME = 101
    var YOU = 102
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than ME gets the reply layout.
        return if (viewType == ME) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.mine_chat_layout, parent, false)
            MineViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.your_chat_layout, parent, false)
            YoursViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return newList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class, not the position, decides which fields are set, so binding follows the
        // layout that onCreateViewHolder chose.
        if (holder is MineViewHolder) {
            holder.tvChatMine.text = newList.get(position)
            holder.lay.visibility = View.GONE
        } else if (holder is YoursViewHolder) {
            // The avatar and the llylayout block are hidden, leaving only the text bubble.
            holder.imgUser.visibility = View.GONE
            holder.tvChatYour.text = newList.get(position)
            holder.lay.visibility = View.GONE
        }

    }

    // Positions 0, 2 and 4 are shown as own messages, all others as replies.
    override fun getItemViewType(position: Int): Int {
        // With six strings, rows 0, 2 and 4 use mine_chat_layout and rows 1, 3 and 5 use
        // your_chat_layout.
        if (position == 2 || position == 0 || position == 4) {
            return ME
        } else {
            return YOU
        }
    }

    class MineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvChatMine = itemView.findViewById<TextView>(R.id.tvChat)
        val imguser = itemView.findViewById<CircleImageView>(R.id.imgMyUser)
        val lay = itemView.findViewById<LinearLayout>(R.id.llmLayout)

    }

    class YoursViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both holders find their text view by the same id, R.id.tvChat, each inside its own
         * inflated layout.
         */
        val tvChatYour = itemView.findViewById<TextView>(R.id.tvChat)
        val imgUser = itemView.findViewById<CircleImageView>(R.id.imgUser)
        val lay = itemView.findViewById<LinearLayout>(R.id.llylayout)

    }

    fun updateList(mlist: List<String>) {
    }

}
