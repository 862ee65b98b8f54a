/*
 * Lists the user's purchased items in a RecyclerView, styles each row by the item's type and opens
 * a screen for that type on tap. courseList holds the full data and filteredCourseList holds the
 * rows on screen. getFilter builds a subset of courseList whose titles contain the query, and
 * publishResults swaps that subset in. It then tells the listener whether the subset is empty and
 * redraws every row. Binding and getItemCount both read filteredCourseList, so a position always
 * indexes the current filtered list.
 */
package com.talnenia.marketplace.ui.mycourses

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.marketplace.Item
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.TextUtils
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.accesscourse.SectionsActivity
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreDetailsActivity
import com.talnenia.marketplace.ui.privatestore.view.WebinarDetailsActivity
import java.util.ArrayList
import java.util.Locale
import kotlin.math.roundToInt

class MyCourseAdapter(
    val context: Context,
    val courseList: List<Item>,
    val courseListner: MyCourseListener
) : RecyclerView.Adapter<MyCourseAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as the full list and is replaced only when filter results are published.
     */
    var filteredCourseList: List<Item>? = courseList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCourseAdapter.ViewHolder {
        val layoutInflator = LayoutInflater.from(parent.context)
        val view = layoutInflator.inflate(R.layout.adapter_my_courses, parent, false)

        return MyCourseAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyCourseAdapter.ViewHolder, position: Int) {

        val myCoursesItem = filteredCourseList!![position]

        holder.courseImage.clipToOutline = true

        holder.courseName.text = myCoursesItem.title

        holder.orgName.visibility = View.GONE

        // Three display cases keyed on type: "admission_fee" and "webinar" hide the progress bar
        // and show a fixed status, and any other type is shown as a course with progress.
        if (myCoursesItem.type == "admission_fee") {
            holder.progressBar.visibility = View.GONE
            holder.resumeStatus.text = "View Details"
            holder.progressText.text = "Enrolled"
        } else if (myCoursesItem.type == "webinar") {
            holder.progressBar.visibility = View.GONE
            holder.resumeStatus.text = "View Details"
            holder.progressText.text = "Purchased"
            // Places a 24-sized check-circle icon to the left of the "Purchased" label.
            TextUtils.leftDrawable(holder.progressText, com.connect.talnenia.R.drawable.ic_check_circle_24_px, 24)
        } else {
            holder.progressBar.visibility = View.VISIBLE
            // Progress is rounded to a whole percent, and a null progress counts as 0. For
            // example, 42.6 shows "43 % Completed" and fills the bar to 43. A value of 0.4 rounds
            // to 0, so the row shows "Tap to start".
            holder.progressText.text = "${(myCoursesItem.progress ?: 0.0).roundToInt()} % Completed"
            holder.resumeStatus.text =
                if ((myCoursesItem.progress?.roundToInt() ?: 0) == 0) "Tap to start" else "Tap to resume"
            holder.progressBar.progress = myCoursesItem.progress?.roundToInt() ?: 0
        }

        var coverImage: String? = null
        // If there is no gallery or no cover image, a fixed placeholder image URL is used.
        if (myCoursesItem.image_gallery?.cover_image != null) {
            coverImage = myCoursesItem.image_gallery?.cover_image
        } else {
            coverImage =
                "https://5.imimg.com/data5/BI/UR/MY-60381031/cambridge-checkpoint-mathematics-course-book-7-mathematic-book-500x500.png"
        }

        // Picasso loads the image asynchronously into the row's ImageView.
        Picasso.get().load(coverImage).into(holder.courseImage)

        // The tap target follows the same type field as the display. Admission fees open the store
        // details, webinars open the webinar details flagged private, and anything else opens the
        // course sections. Every branch passes the item id under "course id".
        holder.itemView.setOnClickListener {
            if (myCoursesItem.type == "admission_fee") {
                val intent = Intent(context, PrivateStoreDetailsActivity::class.java)
                intent.putExtra("course id", myCoursesItem._id)
                intent.putExtra(Constants.IS_COURSE_PURCHASED, true)
                context.startActivity(intent)
            } else if (myCoursesItem.type == "webinar") {
                val intent = Intent(context, WebinarDetailsActivity::class.java)
                intent.putExtra("course id", myCoursesItem._id)
                intent.putExtra("isPrivate", true)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, SectionsActivity::class.java)
                intent.putExtra("course id", myCoursesItem._id)
                intent.putExtra(
                    com.talnenia.marketplace.utils.Constants.KEY_ORG_NAME,
                    myCoursesItem.orgName!![0]
                )
                intent.putExtra(Constants.IS_COURSE_PURCHASED, true)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredCourseList!!.size
    }

    fun applyTagFilter(list: String) {

    }

    fun clearTagFilter() {

    }

    /**
     * Looks up the row's child views once, so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val courseImage = itemView.findViewById<ImageView>(R.id.ivMyCourseImage)
        val courseName = itemView.findViewById<TextView>(R.id.tvMyCourseCourseName)
        val orgName = itemView.findViewById<TextView>(R.id.tvMyCourseOrgName)
        val tagName = itemView.findViewById<TextView>(R.id.tvTag)
        val progressText = itemView.findViewById<TextView>(R.id.tvMyCourseProgressValue)
        val progressBar = itemView.findViewById<RoundedHorizontalProgressBar>(R.id.progressMyCourse)
        val resumeStatus = itemView.findViewById<TextView>(R.id.tvMyCourseCourseResumeText)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(queryString: CharSequence?): FilterResults {
                val filteredString = ArrayList<Item>()
                // The query is lowercased with the default locale and trimmed, while titles are
                // lowercased with Locale.ROOT. An empty or whitespace-only query returns every
                // item. For example, " Alg " becomes "alg" and matches "Linear Algebra".
                val filterPattern = queryString.toString().lowercase(Locale.getDefault()).trim()
                if (filterPattern.isEmpty()) {
                    filteredString.addAll(courseList)
                } else {
                    for (item in courseList) {
                        // Matching is a plain substring test, and every title must be non-null.
                        if (item.title!!.lowercase(Locale.ROOT).contains(filterPattern)) {
                            filteredString.add(item)
                        }
                    }
                }
                // The list itself is assigned only in publishResults, on the main thread.
                val filterResults = FilterResults()
                filterResults.values = filteredString
                return filterResults
            }

            override fun publishResults(p0: CharSequence?, results: FilterResults?) {
                // The listener is called after every filter pass, so it can switch between an
                // empty state and the list. notifyDataSetChanged redraws all rows because the new
                // list may differ at any position.
                filteredCourseList = (results!!.values) as List<Item>

                if (filteredCourseList!!.isEmpty()) {
                    courseListner.onEmptySearchResult()
                } else {
                    courseListner.onNonEmptyResult()
                }

                notifyDataSetChanged()
            }

        }
    }

    /**
     * Receives the outcome of each published filter pass: no rows or at least one row.
     */
    interface MyCourseListener {
        fun onEmptySearchResult()
        fun onNonEmptyResult()
    }


}
