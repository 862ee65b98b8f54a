/*
 * Lists purchased courses with a cover image, a progress bar and percentage, and a start or resume
 * hint, and lets callers search them by title through Filterable. Binding and getItemCount both
 * read filteredCourseList, which starts as the whole courseList and is replaced by each search.
 * Calling getFilter().filter(text) runs performFiltering to build the matching list, then
 * publishResults stores it and redraws every row with notifyDataSetChanged. Tapping a row opens
 * the webinar details screen or, for other types, the course sections screen in the "marketPlace"
 * module, marked as purchased.
 */
package com.talnenia.connect.views.homepage.marketplace

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.connect.talnenia.R
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.model.marketplace.Item
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import java.util.Locale
import kotlin.math.roundToInt

class DashboardPurchasedCoursesAdapter(val context: Context, val courseList: List<Item>) :
    RecyclerView.Adapter<DashboardPurchasedCoursesAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as the same list as courseList and, after a search, holds only the matches; positions
     * and the item count refer to this list.
     */
    var filteredCourseList: List<Item>? = courseList

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val courseImage: ImageView = view.findViewById(R.id.ivMyCourseImage)
        val courseName: TextView = view.findViewById(R.id.tvMyCourseCourseName)
        val orgName: TextView = view.findViewById(R.id.tvMyCourseOrgName)
        val tagName: TextView = view.findViewById(R.id.tvTag)
        val progressText: TextView = view.findViewById(R.id.tvMyCourseProgressValue)
        val progressBar: RoundedHorizontalProgressBar = view.findViewById(R.id.progressMyCourse)
        val resumeStatus: TextView = view.findViewById(R.id.tvMyCourseCourseResumeText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_purchased_courses, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = filteredCourseList!![position]
        val option = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
        holder.courseImage.clipToOutline = true
        holder.courseName.text = course.title
        // The organisation name and tag are always hidden in this card.
        holder.orgName.visibility = View.GONE
        holder.tagName.visibility = View.GONE

        // A null progress counts as 0 and the value is rounded, so 49.5 shows "50 % Completed";
        // "Tap to start" appears only when progress rounds to 0, for example 0.4.
        holder.progressText.text = "${(course.progress ?: 0.0).roundToInt()} % Completed"
        holder.resumeStatus.text = if ((course.progress ?: 0.0).roundToInt() == 0) "Tap to start" else "Tap to resume"

        // Only a null cover image uses the fallback URL; an empty string is passed to Glide as it
        // is.
        val imageUrl = if (course.image_gallery?.cover_image != null) {
            course.image_gallery?.cover_image
        } else {
            "https://5.imimg.com/data5/BI/UR/MY-60381031/cambridge-checkpoint-mathematics-course-book-7-mathematic-book-500x500.png"
        }
        Glide.with(context).setDefaultRequestOptions(option).load(imageUrl).into(holder.courseImage)
        // The bar gets the same rounded value as the percentage text, so the two agree.
        holder.progressBar.progress = (course.progress ?: 0.0).roundToInt()


        // Webinars have no progress, so this hides the bar and overwrites the texts set above with
        // "Purchased" and "View Details".
        if (course.type == "webinar"){
            holder.progressBar.visibility = View.GONE
            holder.resumeStatus.text = "View Details"
            holder.progressText.text = "Purchased"
            TextUtils.leftDrawable(holder.progressText, R.drawable.ic_check_circle_24_px, 24)
        }

        // Webinars open their details screen with just the id; other courses open the sections
        // screen with IS_COURSE_PURCHASED set to true.
        holder.itemView.setOnClickListener {
            if (course.type == "webinar"){
                val bundle = Bundle()
                bundle.putString("course id", course._id)
                ModuleNavigationHelper.installAndLaunchModule(
                    context,
                    "marketPlace",
                    "com.talnenia.marketplace.ui.privatestore.view.WebinarDetailsActivity",
                    bundle
                )
            }else{
                val bundle = Bundle()
                bundle.putString("course id", course._id)
                bundle.putBoolean(Constants.IS_COURSE_PURCHASED,true)

                ModuleNavigationHelper.installAndLaunchModule(
                    context,
                    "marketPlace",
                    "com.talnenia.marketplace.ui.accesscourse.SectionsActivity",
                    bundle
                )
            }


        }
    }

    override fun getItemCount() = filteredCourseList!!.size

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filteredList = mutableListOf<Item>()
                // The query is lowercased and trimmed; a null constraint becomes the text "null"
                // through toString, so it is not treated as empty.
                val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim()

                // An empty query restores every course, so clearing the search box shows the full
                // list again.
                if (filterPattern.isEmpty()) {
                    filteredList.addAll(courseList)
                } else {
                    courseList.forEach { course ->
                        if (course.title?.lowercase()?.contains(filterPattern) == true) {
                            filteredList.add(course)
                        }
                    }
                }
                filteredCourseList = filteredList
                val results = FilterResults()
                results.values = filteredCourseList
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Swaps in the list built by performFiltering and redraws all rows, because the
                // result can differ from the previous list at any position.
                filteredCourseList = results!!.values!! as List<Item>
                notifyDataSetChanged()
            }
        }
    }
    fun applyTagFilter(list: String) {
    }

    fun clearTagFilter() {
    }

    interface MyCourseListener {
        fun onEmptySearchResult()
        fun onNonEmptyResult()
    }
}
