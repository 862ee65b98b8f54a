package com.talnenia.connect.admin.views.batch.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.views.batch.adapter.CourseAdapter

/**
 * Read-only sheet listing a batch's courses. It depends on constructor arguments, so it has to be
 * created directly with them rather than by the system's no-argument recreation.
 */
class CourseBottomFragment(private val batchName: String?, private val courseList:ArrayList<CourseOfferedItem>,
                           private val mContext:Context) : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener { dismiss() }

        // A null batchName leaves the title empty.
        requireView().findViewById<TextView>(R.id.tvBatchTitle)
            .text = batchName
        
        // Uses the passed-in context instead of the fragment's own for the layout manager and
        // adapter.
        requireView().findViewById<RecyclerView>(R.id.rvAllCourses)
            .layoutManager = LinearLayoutManager(mContext)
        
        requireView().findViewById<RecyclerView>(R.id.rvAllCourses)
            .adapter = CourseAdapter(courseList, mContext)
    }
}
