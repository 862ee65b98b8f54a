/*
 * Shows a vertical list of title rows, each with a heading taken from RespVideoDetails.name and a
 * nested list of its lectures, which is handed to a VideoSubHeadingAdapter. A tap inside a nested
 * list reaches the VideoListClickListener as two values: the title's position and the lecture's
 * position.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.liveclasses.LecturesItem
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.ChapterSelectListner

class VideoTitleAdapter(
    val context: Context,
    var list: List<RespVideoDetails>,
    val mListener: VideoListClickListener
) : RecyclerView.Adapter<VideoTitleAdapter.ViewHolder>() {

    /**
     * A new instance is assigned on every bind, so this field refers to the nested adapter of
     * whichever row was bound most recently.
     */
    lateinit var videoSubHeadingAdapter: VideoSubHeadingAdapter
    var c = -1
    var s = -1
    var po = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.video_title_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var videoList = list.get(position).lectures as List<LecturesItem>

        // Captures this bind's position, so tapping lecture 2 under title 0 calls
        // mListener.click(0, 2).
        val listner = object : ChapterSelectListner {
            override fun click(pos: Int) {
                mListener.click(position, pos)
                // Set after the outer listener has run, so po holds the title row of the lecture
                // tapped last.
                po = position;

            }
        }
        videoSubHeadingAdapter = VideoSubHeadingAdapter(context, videoList, listner)

        holder.tvHeading.text = list.get(position).name
        holder.rvSubheading.layoutManager = LinearLayoutManager(context)
        holder.rvSubheading.adapter = videoSubHeadingAdapter

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvHeading = itemView.findViewById<TextView>(R.id.tvHeading)
        val rvSubheading = itemView.findViewById<RecyclerView>(R.id.rvSubheading)
    }

}
