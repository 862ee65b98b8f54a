/*
 * Lists offered courses by name and logo for display only. Nothing in it changes courseList.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem

class CourseAdapter(
    private val courseList: ArrayList<CourseOfferedItem>,
    private val context: Context
) :
    RecyclerView.Adapter<CourseAdapter.CourseVH>() {

    inner class CourseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(course: CourseOfferedItem) {
            itemView.findViewById<TextView>(R.id.tvCourseTitle).text = course.name

            // Glide loads the logo URL or model in the background; calling into on a recycled view
            // replaces that view's earlier request.
            Glide.with(itemView.context)
                .load(course.logo)
                .into(itemView.findViewById<ImageView>(R.id.ivCourseLogo))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseVH {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_batch_course, parent, false)
        return CourseVH(view)
    }

    override fun onBindViewHolder(holder: CourseVH, position: Int) {
        // Each row shows the course at its position in courseList.
        holder.bindData(courseList[position])
    }

    override fun getItemCount(): Int {
        return courseList.size
    }
}
