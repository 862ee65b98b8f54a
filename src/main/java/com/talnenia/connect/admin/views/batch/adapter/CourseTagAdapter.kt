/*
 * Shows the courses selected for a new batch as removable tags. A delete tap removes the course
 * from the shared list, redraws the tags, and passes the removed course to BatchCreateActivity
 * through its static removeCourseInterface.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity

/**
 * courses is changed in place, so the list the caller holds loses removed courses too.
 */
class CourseTagAdapter(
    private val courses: ArrayList<CourseOfferedItem>,
    private val context: Context
) :
    RecyclerView.Adapter<CourseTagAdapter.TagViewHolder>() {

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The delete listener captures the course object rather than a position, so removals don't
         * depend on stale indexes.
         */
        fun bindData(course: CourseOfferedItem) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = course.name
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                // remove course
                courses.remove(course)
                notifyDataSetChanged()
                // Called after the local list is updated, so removeCourseInterface must already be
                // set on BatchCreateActivity when a delete is tapped.
                BatchCreateActivity.removeCourseInterface.onRemove(course)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindData(courses[position])
    }

    override fun getItemCount(): Int {
        return courses.size
    }
}
