/*
 * Shows one batch's assignments across three pager tabs and opens the editor to add one. The list
 * is fetched in onResume, so coming back from the editor reloads it. The view model's list
 * LiveData then drives setPager, which sets up the pager and tabs once and afterwards only hands
 * new data to the adapter. Errors hide the spinner and show a toast. Each hand-off bumps a load
 * counter that changes every page's item id, so ViewPager2 rebuilds the fragments with the fresh
 * data.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.views.assignment.fragment.CompletedAssignmentFragment
import com.talnenia.connect.admin.views.assignment.fragment.OngoingAssignmentFragment
import com.talnenia.connect.admin.views.assignment.fragment.UpcomingAssignmentFragment
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import org.koin.android.ext.android.inject

/** A batch's homework in three tabs (ongoing, upcoming, completed), with a button to set a new one. */
class AssignmentActivity : AppCompatActivity() {
    private val assignmentsViewModel: AssignmentsViewModel by inject()
    private var batchId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment)
        // A missing extra becomes an empty id, which is still sent to the fetch and passed on to
        // the editor.
        batchId = intent.getStringExtra("batchID") ?: ""
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Homework"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tvAddAssignment).setOnClickListener {
            val intent = Intent(this, AssignmentDetailsActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        assignmentsViewModel.assignmentList().observe(this) { setPager(it) }
        assignmentsViewModel.assignmentError().observe(this) {
            findViewById<ProgressBar>(R.id.pbAssignment).visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume refetches, so the spinner is shown here; setPager or the error observer
        // hides it.
        findViewById<ProgressBar>(R.id.pbAssignment).visibility = View.VISIBLE
        assignmentsViewModel.getAllAssignments(batchId)
    }

    private fun setPager(assignments: RespShowAssignment) {
        findViewById<ProgressBar>(R.id.pbAssignment).visibility = View.GONE
        val pager = findViewById<ViewPager2>(R.id.assignmentViewPager)
        // Only the first result attaches the adapter and the TabLayoutMediator; later results
        // reuse the same tabs and just refresh the data.
        if (pager.adapter == null) {
            pager.adapter = pagerAdapter
            TabLayoutMediator(findViewById<TabLayout>(R.id.assignmentTab), pager) { tab, position ->
                tab.text = listOf("Ongoing", "Upcoming", "Completed")[position]
            }.attach()
        }
        pagerAdapter.show(assignments)
    }

    /** The three lists; each load gets fresh item ids, so the pager replaces the old fragments. */
    private val pagerAdapter by lazy { object : FragmentStateAdapter(this) {
        /**
         * Latest response, handed to any fragment created from now on.
         */
        private var assignments = RespShowAssignment()
        /**
         * Number of loads so far; it marks which block of item ids is current.
         */
        private var load = 0L

        fun show(assignments: RespShowAssignment) {
            this.assignments = assignments
            load++
            notifyDataSetChanged()
        }

        override fun getItemCount() = 3
        /**
         * Ids come in blocks of three per load: after the second load, the pages get ids 6, 7 and
         * 8.
         */
        override fun getItemId(position: Int) = load * 3 + position
        /**
         * Only ids from the current load count as present, so ViewPager2 drops the older
         * fragments. For example, id 4 gives 4 / 3 = 1, which is stale once load is 2.
         */
        override fun containsItem(itemId: Long) = itemId / 3 == load
        /**
         * Every tab is built from the same full response object.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> OngoingAssignmentFragment(assignments)
            1 -> UpcomingAssignmentFragment(assignments)
            else -> CompletedAssignmentFragment(assignments)
        }
    } }

    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
    }
}
