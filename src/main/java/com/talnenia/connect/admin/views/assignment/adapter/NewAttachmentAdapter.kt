/*
 * Binds fetched assignment attachments into rows of the attchment_adapter layout, each with a
 * numbered name, an icon set by type and a click forwarded to the listener. onBindViewHolder hands
 * the item and its position to bindData in the holder, which looks its views up with findViewById
 * on every bind instead of keeping them in fields. The holder is an inner class, so it can read
 * type and mListener straight from the adapter.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespFetchAssignmentDetails
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.ViewUtils.show

class NewAttachmentAdapter(
    val context: Context,
    val list: List<RespFetchAssignmentDetails.Attachement>,
    val type: Int,
    val mListener: EventListeners
) : RecyclerView.Adapter<NewAttachmentAdapter.AttachmentVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentVH {
        val view =
            LayoutInflater.from(context).inflate(R.layout.attchment_adapter, parent, false)
        return AttachmentVH(view)
    }

    override fun onBindViewHolder(holder: AttachmentVH, position: Int) {
        holder.bindData(list[position], position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class AttachmentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(attachment: RespFetchAssignmentDetails.Attachement, position: Int) {
            itemView.findViewById<TextView>(R.id.tvPdfName).text = "${position+1} ${attachment.name}"

            // Type 1 calls show() on the icon and swaps in the download drawable, type 2 only
            // calls show(), and other types leave the icon as it was.
            when(type){
                1->{
                    itemView.findViewById<ImageView>(R.id.imgAttDelete).show()
                    itemView.findViewById<ImageView>(R.id.imgAttDelete).setImageResource(R.drawable.ic_download)

                }

                2->{
                    itemView.findViewById<ImageView>(R.id.imgAttDelete).show()
                }
            }

            // mListener.click receives the position captured in this bind, e.g. 0 for the row
            // labelled "1 ...".
            itemView.findViewById<ImageView>(R.id.imgAttDelete).setOnClickListener {
                mListener.click(position)
            }

        }

    }
}
