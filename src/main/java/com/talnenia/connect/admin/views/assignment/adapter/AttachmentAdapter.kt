/*
 * Renders a list of attachment items as rows of the attchment_adapter layout, each with its
 * 1-based number, its name and an icon whose look depends on type. A tap on the icon goes to
 * mListener as the row position, so the caller decides what that tap does for the item.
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
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.utility.EventListeners

class AttachmentAdapter(
    val context: Context,
    val list: ArrayList<AttachementsItem>,
    public val type: Int,
    val mListener: EventListeners
) : RecyclerView.Adapter<AttachmentAdapter.VieHolder>() {

    /**
     * Holds the same ArrayList object as list, not a copy, so the item count and binding read
     * whatever that list contains at the time.
     */
    var mlist: ArrayList<AttachementsItem> = list

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPdfName: TextView = itemView.findViewById(R.id.tvPdfName)
        val imgAttDelete: ImageView =itemView.findViewById(R.id.imgAttDelete)
    }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.attchment_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        // Numbering starts at 1: position 0 with name "a.pdf" shows "1 a.pdf".
        holder.tvPdfName.text = "${position+1} ${mlist[position].name}"

        // Type 1 shows the icon with the download drawable, type 2 shows it with the layout's own
        // image, and any other type leaves visibility and image as the layout or a recycled row
        // had them.
        when(type){
            1->{
                holder.imgAttDelete.visibility= View.VISIBLE
                holder.imgAttDelete.setImageResource(R.drawable.ic_download)

            }

            2->{
                holder.imgAttDelete.visibility=View.VISIBLE
            }
        }

        holder.imgAttDelete.setOnClickListener {
            mListener.click(position)
        }
    }
}
