/*
 * Lists the sections of one video class, reusing the content_folder_adapter layout with a book
 * icon. Every row shares the classID given to the constructor. Tapping a row opens
 * VideoLectureListActivity with the class id plus that section's id and name. The options icon
 * hands the section to the callback held on VideoSectionListActivity.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.model.liveclasses.RespVideoDetails

@SuppressLint("UseCompatLoadingForDrawables")
class VideoContentSectionAdapter(private val sectionsList: List<RespVideoDetails>,
                                 private val classID: String, private val context: Context) :
    RecyclerView.Adapter<VideoContentSectionAdapter.SectionVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionVH {
        val view = LayoutInflater.from(context).inflate(R.layout.content_folder_adapter, parent, false)
        return SectionVH(view)
    }

    override fun onBindViewHolder(holder: SectionVH, position: Int) {
        holder.bindData(sectionsList[position])
    }

    override fun getItemCount(): Int {
        return sectionsList.size
    }

    inner class SectionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(section: RespVideoDetails) {
            // Set on each bind so recycled rows always show the book icon.
            itemView.findViewById<ImageView>(R.id.imgContentLib)
                .setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_book))
            itemView.findViewById<TextView>(R.id.tvContentName).text = section.name

            // Passes class_id, section_id and section_name; only the section fields change from
            // row to row.
            itemView.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, VideoLectureListActivity::class.java).apply {
                        putExtra("class_id", classID)
                        putExtra("section_id", section._id)
                        putExtra("section_name", section.name)
                    })
            }

            // Section actions are left to the activity callback.
            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                VideoSectionListActivity.videoSectionInterface.onOption(section)
            }

        }

    }
}
