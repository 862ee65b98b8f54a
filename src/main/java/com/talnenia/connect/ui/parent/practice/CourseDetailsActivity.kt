/*
 * Shows a course's name, author and description from the launching intent's extras, then asks the
 * injected DashBoardViewModel for the course's subjects and lists them. One observer turns each
 * subject result into a list and adapter, and another passes errors to utils.showError. The
 * subject list is requested only after both observers are registered. Tapping a subject stores its
 * name and id in Prefs and opens PracticeDetailsActivity with that id under "subjectid".
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.model.course.CourseOfferedItem
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * A course of the practice tab: its name, author and description, and its subjects; a subject opens
 * its chapters. The subjects also reach the practice tab, which shares the view model.
 */
class CourseDetailsActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val dashBoardViewModel: DashBoardViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_details)
        // The activity requires extras; launching it without any throws here.
        val extras = intent.extras!!
        findViewById<TextView>(R.id.tvToolbarHeading).text = extras.getString("course_name")
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvCourseAuthor).text = extras.getString("author_name")
        findViewById<TextView>(R.id.tvCourseDesc).text = extras.getString("course_desc")
        // The "course" extra is a JSON form of CourseOfferedItem; its inner course id is preferred
        // when the subject list is requested.
        val course = Gson().fromJson(extras.getString("course"), CourseOfferedItem::class.java)

        // Every emission rebuilds both the list and the adapter; a null result is treated as
        // empty.
        dashBoardViewModel.subjectResultData().observe(this, Observer { subjects ->
            val courseList = subjects.orEmpty().map { subject ->
                Courses().apply { id = subject.id; courseName = subject.name }
            }
            // An empty subject list shows the no-course view and hides nothing else; for example,
            // zero subjects make ll_noCourse visible over an empty RecyclerView.
            findViewById<View>(R.id.ll_noCourse).visibility = if (courseList.isEmpty()) View.VISIBLE else View.GONE
            val rv = findViewById<RecyclerView>(R.id.rvSubjects)
            rv.layoutManager = LinearLayoutManager(this)
            rv.adapter = SubjectAdapter(this, courseList, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    // The click reads from the same courseList the adapter was built with, so pos
                    // indexes the row that was tapped.
                    Prefs.putString("subject_studied", courseList[pos].courseName)
                    Prefs.putString("studied_id", courseList[pos].id)
                    val bundle = Bundle()
                    bundle.putString("subjectid", courseList[pos].id)
                    utils.startNewActivity(this@CourseDetailsActivity, bundle, PracticeDetailsActivity::class.java)
                }
            })
        })
        dashBoardViewModel.subjectError().observe(this, Observer { utils.showError(it) })
        // If the parsed course has no inner course or no _id, the "course_id" extra is used, and
        // an absent one becomes an empty string.
        dashBoardViewModel.getSubjectList(course.course?._id ?: extras.getString("course_id", ""))
    }
}
