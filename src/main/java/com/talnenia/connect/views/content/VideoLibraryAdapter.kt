/*
 * Lists fetched videos, one row each, showing the name and the counts of sections and lectures. A
 * tap on a row passes its adapter position to `mListener`, which maps it back to the same `list`
 * it handed in.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.utils.ChapterSelectListner

class VideoLibraryAdapter(val context: Context,val list: List<RespFetchVideos>,val mListener:ChapterSelectListner)
    : RecyclerView.Adapter<VideoLibraryAdapter.ViewHolder>() {
    /**
     * The row's views are looked up once per inflated row and reused each time the holder is
     * rebound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val courses_layout=itemView.findViewById<RelativeLayout>(R.id.courses_layout)

        val videoName=itemView.findViewById<TextView>(R.id.videoName)
        val tvSection=itemView.findViewById<TextView>(R.id.tvSection)
        val tvLecture=itemView.findViewById<TextView>(R.id.tvLecture)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.video_library_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The position is captured at bind time. This adapter never changes `list`, so that
        // position stays a valid index for the listener.
        holder.courses_layout.setOnClickListener{
            mListener.click(position)
        }
        holder.videoName.setText(list.get(position).name)
        // For example, `sections` 5 gives "5 Sections". There is no singular form, so 1 gives "1
        // Sections".
        var sections="${list.get(position).sections} Sections"
        holder.tvSection.setText(sections)
        var Lectures="${list.get(position).lectures} Lectures"
        holder.tvLecture.setText(Lectures)

    }


}
