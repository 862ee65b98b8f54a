/*
 * Binds each offered course to a row showing its name, author and logo. A mark appears on the row
 * whose course id equals courseId. A tapped row is passed with its position to the host's onClick,
 * and the adapter collects every mark view it binds in list.
 */
package com.talnenia.connect.ui.parent.practice.courses

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.course.CourseOfferedItem
import com.talnenia.connect.utils.ImageHelper

/**
 * The courses of the chosen batch; the current course ([courseId]) shows its mark. [list] holds each
 * bound row's mark so the host can show just one.
 */
class CoursesAdapter(
    private val courses: MutableList<CourseOfferedItem>,
    private val activity: Activity,
    private val imageHelper: ImageHelper,
    private val courseId: String,
    private val onClick: (CourseOfferedItem, Int) -> Unit
) : RecyclerView.Adapter<CoursesAdapter.ViewHolder>() {

    /**
     * Holders are recycled, so the contains check stores each mark view only once; the list grows
     * up to the number of holders created.
     */
    val list: MutableList<View> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_course, parent, false))

    override fun getItemCount(): Int = courses.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = courses[position]
        holder.tvCourseName.text = item.course?.name
        holder.tvAuthor.text = item.course?.author?.name
        imageHelper.loadImage(holder.imgCourse, item.course?.logo)
        // A course with no inner course or no id never matches, because courseId is a non-null
        // string.
        holder.current.visibility = if (item.course?._id == courseId) View.VISIBLE else View.GONE
        if (!list.contains(holder.current)) list.add(holder.current)
        // The position is fixed when the row is bound and is passed to onClick unchanged.
        holder.itemView.setOnClickListener { onClick(item, position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCourseName: TextView = itemView.findViewById(R.id.tvCourseName)
        val tvAuthor: TextView = itemView.findViewById(R.id.tvCourseAuthor)
        val imgCourse: ImageView = itemView.findViewById(R.id.imgCourse)
        val current: View = itemView.findViewById(R.id.imgCurrentCourse)
    }
}
