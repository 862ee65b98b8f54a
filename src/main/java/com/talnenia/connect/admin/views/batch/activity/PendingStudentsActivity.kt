/*
 * Shows a batch's pending and rejected student requests in two swipeable tabs, and refreshes that
 * batch's student list from the view model on every resume. It reads batchID from the launching
 * intent before building the pager, because the pager adapter gets the ID when it is created.
 * Fetched users go into studentsList, and errors from the view model show a generic message.
 * onDestroy tells the view model to dispose its elements.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.adapter.PendingViewPagerAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class PendingStudentsActivity : AppCompatActivity() {

    /**
     * The view model is injected through Koin; its studentsInBatch and batchError LiveData carry
     * the fetch results back to this activity.
     */
    private val batchViewModel: BatchViewModel by inject()
    private val utils by inject<Utils>()

    /**
     * Holds the non-null users from the latest response that has users; a null or empty response
     * leaves the previous contents in place.
     */
    private val studentsList = ArrayList<RespStudentsInBatch.User>()
    /**
     * Stays an empty string if the intent has no "batchID" extra; it is used both for the pager
     * adapter and for the fetch request.
     */
    private var batchID = ""
    /**
     * The order must match the pager positions: position 0 is "Pending" and position 1 is
     * "Rejected".
     */
    private val tabTitles = listOf("Pending", "Rejected")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_students)

        // get batch ID from the parent activity
        intent.getStringExtra("batchID")?.let {
            batchID = it
        }
        // setupViewPager must run after batchID is assigned, since the adapter receives the ID
        // when it is built.
        setupUI()
        setupViewPager()
    }

    private fun setupUI(){
        // A tap anywhere on the toolbar view goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }
        findViewById<View>(R.id.admin_toolbar)
            .findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .text = getString(R.string.pending_requests)

    }
    /**
     * Sends a fetch request for batchID, then observes the result and error LiveData with this
     * activity as the lifecycle owner.
     */
    private fun callFetchStudentsAPI(){

        val reqStudentsInBatch = ReqStudentsInBatch(batchID)

        batchViewModel.fetchStudentsInBatch(reqStudentsInBatch)
        batchViewModel.studentsInBatch.observe(this) { respStudents ->
            respStudents?.let {

                // Example: users [a, null, b] clears the list and fills it with [a, b]; users null
                // or [] skips the clear.
                if (it.users != null && it.users.isNotEmpty()) {
                    studentsList.clear()
                    for (student in it.users) {
                        if (student != null) {
                            studentsList.add(student)
                        }
                    }
                }
            }
        }
        // Every emission shows the same message, whatever error value it carries.
        batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }
    }

    private fun setupViewPager() {
        // The adapter decides how many pages there are, and every page position must have an entry
        // in tabTitles.
        findViewById<ViewPager2>(R.id.viewPagerPending).adapter = PendingViewPagerAdapter(this, batchID)

        //attaching tabLayout to viewpager
        TabLayoutMediator(
            findViewById(R.id.tabLayoutPending),
            findViewById<ViewPager2>(R.id.viewPagerPending)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        // get updated students list from API
        callFetchStudentsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the view model to dispose its elements once this activity is destroyed.
        batchViewModel.disposeElements()
    }

    interface PendingStudentsInterface {
        fun onApprove(userId: String)
        fun onRestore(userId: String)
        fun onReject(userId: String)
        fun onApproveAll(userIds: List<String>)
        fun onRestoreAll(userIds: List<String>)
    }
}
