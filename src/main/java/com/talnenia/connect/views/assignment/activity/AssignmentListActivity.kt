/*
 * Fetches all of the student's assignments in onResume and splits the one response across three
 * ViewPager2 pages. Each response replaces the pager adapter and attaches the tab titles again,
 * while keeping the page the user was on. The loader is shown before every fetch and hidden by
 * either the result observer or the error observer.
 */
package com.talnenia.connect.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.assignment.fragment.AssignmentCompletedFragment
import com.talnenia.connect.views.assignment.fragment.AssignmentOngoingFragment
import com.talnenia.connect.views.assignment.fragment.AssignmentUpcomingFragment
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The student's homework, opened from the profile hub: upcoming, ongoing and completed tabs. The
 * list is fetched again each time the screen comes back, so a submission made on the detail
 * screen shows under completed.
 */
class AssignmentListActivity : AppCompatActivity() {
    private val viewModel by viewModel<StudentAssignmentViewModel>()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_list)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Homework"
        findViewById<View>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }

        val pager = findViewById<ViewPager2>(R.id.vpAssignment)
        viewModel.fetchStudentAssignmentResponse().observe(this, Observer { assignments ->
            findViewById<ProgressBar>(R.id.pbAssignment).visibility = View.GONE
            // Remembered because setting a new adapter resets the pager to its first page.
            val page = pager.currentItem
            // A fresh adapter builds new fragments holding the latest lists.
            pager.adapter = Pages(assignments)
            TabLayoutMediator(findViewById<TabLayout>(R.id.tabAssignment), pager) { tab, position ->
                tab.text = TITLES[position]
            }.attach()
            // Jumps back without animation to the page shown before the reload.
            pager.setCurrentItem(page, false)
        })
        viewModel.assignmentError().observe(this, Observer {
            // The loader is hidden on failure too, or it would keep spinning.
            findViewById<ProgressBar>(R.id.pbAssignment).visibility = View.GONE
            utils.showError(it)
        })
    }

    override fun onResume() {
        super.onResume()
        findViewById<ProgressBar>(R.id.pbAssignment).visibility = View.VISIBLE
        // Uses the same "user_id" key that Utils.getUserId reads.
        viewModel.fetchAllStudentAssignments(ReqFetchStudentAssignment(Prefs.getString("user_id", ""), utils.orgId))
    }

    override fun onDestroy() {
        viewModel.disposeElements()
        super.onDestroy()
    }

    private inner class Pages(val assignments: RespFetchStudentAssignment) : FragmentStateAdapter(this) {
        /**
         * Always three pages, matching the three entries of TITLES.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> AssignmentUpcomingFragment(assignments.upcoming)
            1 -> AssignmentOngoingFragment(assignments.ongoing)
            else -> AssignmentCompletedFragment(assignments.completed)
        }
    }

    companion object {
        private val TITLES = listOf("Upcoming", "Ongoing", "Completed")
    }
}
