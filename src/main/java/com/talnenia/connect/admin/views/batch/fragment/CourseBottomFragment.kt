/*
 * Shows a title and a vertical list of course items in a bottom sheet. The batch name and course
 * list arrive through the constructor. On save they are written to the Bundle, with the list
 * serialised as JSON by Gson. onCreate reads them back whenever saved state exists, before the
 * view is built. onViewCreated then sets the title and binds CourseAdapter to the list.
 */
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
import com.google.gson.Gson
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.views.batch.adapter.CourseAdapter

/**
 * Read-only sheet listing a batch's courses. Its constructor arguments are kept in the saved state,
 * for when the system makes the sheet again.
 */
class CourseBottomFragment(private var batchName: String?, private var courseList:ArrayList<CourseOfferedItem>) : RoundedBottomSheetDialogFragment() {
    /**
     * The context is looked up through requireContext on every read, so it throws if used while
     * the sheet is detached.
     */
    private val mContext: Context get() = requireContext()

    /**
     * The no-argument constructor starts with a null title and an empty list until onCreate
     * restores the saved values.
     */
    constructor() : this(null, arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            batchName = it.getString("batchName")
            // The JSON array is parsed into an array and copied into a new ArrayList; an empty
            // list round-trips as empty.
            courseList = ArrayList(Gson().fromJson(it.getString("courseList"), Array<CourseOfferedItem>::class.java).toList())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("batchName", batchName)
        // The key matches the one read in onCreate, so the list survives recreation.
        outState.putString("courseList", Gson().toJson(courseList))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.tvBatchTitle)
            .text = batchName
        
        // The layout manager and adapter use the host's context.
        requireView().findViewById<RecyclerView>(R.id.rvAllCourses)
            .layoutManager = LinearLayoutManager(mContext)
        
        // CourseAdapter receives the same list instance this sheet holds.
        requireView().findViewById<RecyclerView>(R.id.rvAllCourses)
            .adapter = CourseAdapter(courseList, mContext)
    }
}
