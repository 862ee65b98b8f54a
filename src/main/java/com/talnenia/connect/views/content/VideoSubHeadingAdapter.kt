/*
 * Lists the lectures of a video, highlighting the selected row. `pos` holds the last tapped
 * position. A tap reports the position to `mListener`, stores it, and rebinds every row, so only
 * that row shows the selected look. Separately, the row whose name equals the "firstvideo" pref is
 * highlighted once while `isSeen` is false, and the pref is then cleared.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.liveclasses.LecturesItem
import com.talnenia.connect.utils.ChapterSelectListner

class VideoSubHeadingAdapter(val context: Context,var list: List<LecturesItem>,val mListener: ChapterSelectListner)
  :RecyclerView.Adapter<VideoSubHeadingAdapter.ViewHolder>(){
    /**
     * -1 matches no position, so no row starts selected. `isSeen` is only read in this class.
     */
    var pos=-1
    var isSeen=false
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        val tvSubheading=itemView.findViewById<TextView>(R.id.tvSubHeading)
        val subLayout=itemView.findViewById<RelativeLayout>(R.id.subLayout)
        val imgPlay=itemView.findViewById<ImageView>(R.id.imgplay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.video_subheading_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {

            return list.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSubheading.setText(list.get(position).name)
        // Holders are recycled, so each bind first resets the row to the unselected look. Without
        // this reset, a reused row could keep an old highlight.
        holder.subLayout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.video_unselected_bg))
        holder.imgPlay.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.video_unselected_icon))
        holder.tvSubheading.setTextColor(context.resources.getColorStateList(R.color.colorGreyFade))

            if(pos==position)
            {
                holder.subLayout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.video_selected_bg))
                holder.imgPlay.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.video_selected_icon))
                holder.tvSubheading.setTextColor(context.resources.getColorStateList(R.color.white))

            }
        // Highlight the first video once, until it has been seen
        if (Prefs.getString("firstvideo",  "") == list[position].name && !isSeen) {
            holder.subLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.video_selected_bg))
            holder.imgPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_selected_icon))
            holder.tvSubheading.setTextColor(context.resources.getColorStateList(R.color.white))
            // Clearing the pref makes this highlight happen at most once. A later rebind, such as
            // the full rebind after a tap, shows that row as selected only if it is `pos`.
            Prefs.putString("firstvideo", "")
        }

        // For example, after row 0 was tapped, tapping row 2 sets `pos` to 2. The full rebind then
        // resets row 0 and highlights row 2. The listener is called before `pos` changes.
        holder.subLayout.setOnClickListener ({
            mListener.click(position)
            pos=position
            notifyDataSetChanged()
        })

    }




}
