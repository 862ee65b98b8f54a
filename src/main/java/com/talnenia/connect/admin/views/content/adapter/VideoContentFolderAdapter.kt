/*
 * Lists video classes as folder-style rows, reusing the content_folder_adapter layout with a book
 * icon. Tapping a row opens VideoSectionListActivity for that class, passing its id and name. The
 * options icon hands the class to the callback held on AdminVideoContentActivity. The adapter only
 * reads the list it was given.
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
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity

/**
 * Suppresses the lint warning for calling Resources.getDrawable directly in bindData.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class VideoContentFolderAdapter(private val classList: List<RespFetchVideoBatch>, private val context: Context) :
    RecyclerView.Adapter<VideoContentFolderAdapter.VideoVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoVH {
        val view = LayoutInflater.from(context).inflate(R.layout.content_folder_adapter, parent, false)
        return VideoVH(view)
    }

    override fun onBindViewHolder(holder: VideoVH, position: Int) {
        holder.bindData(classList[position])
    }

    override fun getItemCount(): Int {
        return classList.size
    }

    inner class VideoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(videoClass: RespFetchVideoBatch) {
            // Set on every bind, so each row shows the book icon rather than whatever the shared
            // layout declares.
            itemView.findViewById<ImageView>(R.id.imgContentLib)
                .setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_book))
            itemView.findViewById<TextView>(R.id.tvContentName).text = videoClass.name

            itemView.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, VideoSectionListActivity::class.java).apply {
                        putExtra("class_id", videoClass._id)
                        putExtra("class_name", videoClass.name)
                    })
            }

            // The options icon does nothing locally; the whole class object goes to the activity
            // callback.
            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                AdminVideoContentActivity.adminVideoContentInterface.onOption(videoClass)
            }

        }

    }
}
