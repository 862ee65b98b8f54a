/*
 * Lists the lectures of a video section, showing each lecture's name, its duration in minutes and
 * the date it was added. The options icon passes the whole lecture to the callback held on
 * VideoLectureListActivity. Rows have no tap action of their own.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.utils.TimeUtility

class VideoContentLectureAdapter(private val lecturesList: List<RespLecturesList>, private val context: Context) :
    RecyclerView.Adapter<VideoContentLectureAdapter.LectureVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_lecture, parent, false)
        return LectureVH(view)
    }

    override fun onBindViewHolder(holder: LectureVH, position: Int) {
        holder.bindData(lecturesList[position])
    }

    override fun getItemCount(): Int {
        return lecturesList.size
    }

    inner class LectureVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(lecture: RespLecturesList) {
            itemView.findViewById<TextView>(R.id.tvLectureTitle).text = lecture.name
            // duration is printed as stored, so 45 shows as "45 mins".
            itemView.findViewById<TextView>(R.id.tvLectureDuration).text = "${lecture.duration} mins"
            // created_at must be non-null for every lecture; the date text comes from
            // TimeUtility.getDate.
            itemView.findViewById<TextView>(R.id.tvLectureDate).text = "Added on ${
                TimeUtility.getDate(lecture.created_at!!)
            }"
            // Options for a lecture are handled by the activity, not here.
            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener{
                VideoLectureListActivity.lectureListInterface.onOptions(lecture)
            }
        }

    }
}
