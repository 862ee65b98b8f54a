/*
 * Shows each complaint in a fetched RespFetchUserComplains as a card with a title, the date it was
 * raised, its body and its first reply, and opens or closes the card on tap. The expanded flag is
 * stored on the response items themselves. A tap flips that flag and calls notifyItemChanged,
 * which rebinds the row. The rebind then reads the flag to show or hide llExapanded and to swap
 * the arrow icon. Every field is read with !!, so the response list, each item, createdAt, replies
 * and expanded must be non-null or binding throws.
 */
package com.talnenia.connect.views.complain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.complain.RespFetchUserComplains
import com.talnenia.connect.utils.TimeUtility

class ComplainListAdapter(
    val context: Context,
    val resp: RespFetchUserComplains,
): RecyclerView.Adapter<ComplainListAdapter.VieHolder>() {


    /**
     * Holds the views of one row; they are looked up once when the row is inflated and reused each
     * time the row is bound again.
     */
    class VieHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imgDrop = itemView.findViewById<ImageView>(R.id.imgDrop)
        val tvComplainTitle = itemView.findViewById<TextView>(R.id.tvComplainTitle)
        val tvStartDate = itemView.findViewById<TextView>(R.id.tvStartDate)
        val llExapanded = itemView.findViewById<LinearLayout>(R.id.llExapanded)
        val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
        val tvReply = itemView.findViewById<TextView>(R.id.tvReply)
        val cdComplain = itemView.findViewById<CardView>(R.id.cdComplain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.complain_list_adapter, parent, false)

        return VieHolder(view)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        holder.tvStartDate.text = "Issues Raised on: ${TimeUtility.getLocalFromUTC(resp.response!![position]!!.createdAt!!)}"
        // The listener captures the position at bind time. For example, with expanded false, a tap
        // sets it to true, and notifyItemChanged runs onBindViewHolder again for that row, which
        // now shows llExapanded.
        holder.cdComplain.setOnClickListener {
            resp.response!![position]!!.expanded = !resp.response!![position]!!.expanded!!
            notifyItemChanged(position)
        }

        holder.tvDescription.text = resp.response!![position]!!.body

        // Only replies[0] is shown, even when there are several replies; an empty replies list
        // shows placeholder text instead.
        if (resp.response!![position]!!.replies!!.size > 0) {
            holder.tvReply.text = resp.response!![position]!!.replies!![0]!!.body
        } else
            holder.tvReply.text = "No reply yet"

        // Type codes 0 to 6 map to category titles. Any other value, including null, matches no
        // branch, so the title keeps whatever text this recycled holder last had, or the layout
        // default.
        when (resp.response!![position]!!.type) {
            0 -> {
                holder.tvComplainTitle.text = "Complain regarding: Fee."
            }
            1 -> {
                holder.tvComplainTitle.text = "Complain regarding: Grievances."
            }
            2 -> {
                holder.tvComplainTitle.text = "Complain regarding: Students."
            }
            3 -> {
                holder.tvComplainTitle.text = "Complain regarding: Faculty."
            }
            4 -> {
                holder.tvComplainTitle.text = "Complain regarding: Administration."
            }
            5 -> {
                holder.tvComplainTitle.text = "Complain regarding: Management."
            }
            6 -> {
                holder.tvComplainTitle.text = "Complain regarding: Miscellaneous."
            }
        }



        // Collapsed rows hide llExapanded and show ic_expand; expanded rows show it with
        // ic_dropdown. The title stays visible in both states.
        if (!resp.response!![position]!!.expanded!!) {
            holder.llExapanded.visibility = View.GONE
            holder.tvComplainTitle.visibility = View.VISIBLE
            holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
        } else {
            holder.llExapanded.visibility = View.VISIBLE
            holder.tvComplainTitle.visibility = View.VISIBLE
            holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))
        }
    }

    override fun getItemCount(): Int {
        // The row count follows the response list size, so an empty list shows no rows.
        return resp.response!!.size
    }
}
