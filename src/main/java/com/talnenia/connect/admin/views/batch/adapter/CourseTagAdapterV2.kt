/*
 * Shows each offered course of a batch as a removable tag. The adapter and its host screen share
 * one mutable list. Tapping a tag's delete icon removes that course from the list, redraws every
 * row, and then passes the removed course to the host activity's static removal callback, chosen
 * by flag.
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
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.leads.activity.LeadUpdateActivity
import java.util.ArrayList

/**
 * courses is changed in place by delete taps, so the caller sees each removal in the same
 * ArrayList object it passed in.
 */
class CourseTagAdapterV2(
    private val courses: ArrayList<RespBatchesInOrganisationV2.Batche.CourseOfferedV2>,
    private val context: Context,
    private val flag: Int
) :
    RecyclerView.Adapter<CourseTagAdapterV2.TagViewHolder>() {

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

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(course: RespBatchesInOrganisationV2.Batche.CourseOfferedV2) {

            itemView.findViewById<TextView>(R.id.tv_course_title).text = course.name

            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                // Removes by equality to the bound course object, not by position, so the first
                // course equal to this row's course goes. With a flag other than 1 or 2 the course
                // is still removed, but no screen is told.
                courses.remove(course)
                notifyDataSetChanged()
                // flag tells which screen hosts the list: 1 = batch creation, 2 = lead update
                if(flag == 1) {
                    BatchCreateActivity.removeCourseInterface.onRemoveV2(course)
                }else if(flag == 2) {
                    LeadUpdateActivity.removeCourseInterface.onRemoveV2(
                        course
                    )
                }
            }
        }
    }
}
