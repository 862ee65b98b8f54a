/*
 * Shows and manages one batch: it reads the batch and its id from the launching intent, wires
 * toolbar and option taps to other screens, and fills its course rows and student and faculty tabs
 * from BatchViewModel LiveData. Each onResume asks the view model for the batch's students and the
 * organisation's courses. The student observer filters and stores students, and only then requests
 * faculty. The faculty observer stores them and rebuilds the two-tab pager, so both tabs are
 * redrawn together. The course observer keeps the organisation's courses whose ids the current
 * batch holds, and editing, adding faculty or restoring either loops back into these fetches or
 * closes the screen.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation.Batche
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch.User
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.activity.AssignmentActivity
import com.talnenia.connect.admin.views.batch.adapter.UserListViewpagerAdapter
import com.talnenia.connect.admin.views.batch.fragment.AddFacultyBottomSheet
import com.talnenia.connect.admin.views.batch.fragment.CourseBottomFragment
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.activity.CreateBatchInstallmentActivity
import com.talnenia.connect.admin.views.main.fragment.AdminDeleteConfirmationFragment
import com.talnenia.connect.admin.views.notification.activity.CreateNotificationActivity
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class BatchManageActivity : AppCompatActivity() {

    /**
     * Stays null when the launching intent has no current_batch; the title then shows nothing and
     * the course observer draws no rows. A successful edit result replaces it.
     */
    private var currentBatch: Batche? = null
    /**
     * Read once from the intent; it decides in setupUI whether the archive option restores or
     * deletes.
     */
    private var isDeleted = false
    /**
     * False until the first tap on the expand button, which flips it after updating the panel.
     */
    private var isExpanded = false
    /**
     * Sent with every request and every screen launched from here. An absent extra becomes empty,
     * and an edit result replaces it.
     */
    private var batchId = ""


    /**
     * Read once when the activity is built, so both membership filters compare against the
     * organisation stored at that moment, while callLinkedCoursesAPI reads the preference again on
     * each call.
     */
    private val orgID = Prefs.getString("my_organization", "")

    private var studentsList = arrayListOf<User>()
    private var filteredList = arrayListOf<User>()
    /**
     * Keeps the last non-empty course response, since an empty response leaves earlier courses in
     * place.
     */
    private val courseList = arrayListOf<CourseOfferedItem>()

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Tab labels by pager position: 0 is students and 1 is faculty, and a pager position past 1
     * would have no title here.
     */
    private val tabTitles =  listOf("Student", "Faculty")

    private var sList = arrayListOf<User>()
    private var fList = arrayListOf<User>()
    /**
     * Holds both lists handed to the pager adapter; the observers replace its student and faculty
     * lists before the pager is rebuilt.
     */
    private val userList = UserList(sList, fList)

    companion object{
        // Shared across instances and set to a BatchDeleteListener each time the delete option is
        // tapped; reading it before the first tap throws UninitializedPropertyAccessException.
        lateinit var eventListenerInterface : EventListeners
        // Request code that ties the edit screen's result back to onActivityResult.
        val EDIT_BATCH_CODE = 1020
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_manage)

        isDeleted = intent.getBooleanExtra("is_deleted", false)
        batchId = intent.getStringExtra("batchID").orEmpty()
        intent.getParcelableExtra<Batche>("current_batch")?.let { currentBatch = it }

        // Runs before the observers are registered and uses the currentBatch and isDeleted values
        // set just above.
        setupUI()

        batchViewModel.batchLoader().observe(this, Observer {
        })

        batchViewModel.batchError().observe(this, Observer {
        })

        // The faculty request is chained from this observer, so faculty load only after students
        // have been stored.
        batchViewModel.getStudentsInBatch().observe(this, Observer {
            if (it != null){
                val users = it.users
                if (users != null) {
                    // Cleared on every non-null user list, so an empty response empties the
                    // students in studentsList.
                    this.studentsList.clear()
                    if (users.isNotEmpty()){
                        for (i in users){
                            if (i != null) {
                                // The last membership in this organisation decides: it must be active and not self-registered
                                var verified = false
                                    // A null organisations list or a membership with null active
                                    // or isSelfRegistered leaves the user unverified.
                                    for (j in i.users?.organisations.orEmpty()) {
                                        // Example: memberships [other org active, orgID active
                                        // with isSelfRegistered false] give verified true, but a
                                        // later orgID entry that is inactive turns it false again.
                                        if (j?.orgId == orgID) {
                                            if (j?.active == true) {
                                                verified = j?.isSelfRegistered == false
                                            } else {
                                                verified = false
                                            }
                                        }
                                    }
                                if (verified){
                                    studentsList.add(i)
                                }
                            }
                        }
                    }
                    // An empty filtered result also replaces the previous student list in userList.
                    userList.setStudentList(this.studentsList)
                    // A null users list stops before this point, so neither the student list nor
                    // the pager is refreshed for that response.
                    batchViewModel.fetchFacultyInBatch(ReqStudentsInBatch(batchId))
                }
            }
        })

        // Draws at most two course names, taken from the organisation courses whose ids appear in
        // the current batch's courseOffered, and sums up the rest in a More label.
        batchViewModel.getLinkedCoursesInOrganisation().observe(this, Observer {
            if (it != null){
                if(it.courseOffered!!.isNotEmpty()){
                    courseList.clear()
                    for (i in it.courseOffered){
                        if (i != null) {
                            courseList.add(i)
                        }
                    }
                }
                // Built afresh for each response, in the order of the organisation's course list
                // rather than the order of the batch's ids.
                val list = arrayListOf<CourseOfferedItem>()
                if (currentBatch != null){
                    // An empty courseOffered on the batch leaves the course rows as they were
                    // drawn before.
                    if(currentBatch?.courseOffered!!.isNotEmpty()){
                        for (i in courseList){
                            if (currentBatch?.courseOffered!!.contains(i._id)) {
                                list.add(i)
                            }
                        }
                        if (list.isEmpty()) {
                            findViewById<LinearLayout>(R.id.llBatchContainer).visibility = View.GONE
                        } else {
                            // Rows not needed for the current number of courses are hidden, so a
                            // later response with fewer courses shows no stale text.
                            if (list.size == 1){
                                findViewById<LinearLayout>(R.id.llBatchContainer).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tvBatchOne).text = list[0].name
                                findViewById<LinearLayout>(R.id.llBatchOne).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llBatchTwo).visibility = View.GONE
                                findViewById<TextView>(R.id.tvMore).visibility = View.GONE
                            }
                            if (list.size == 2) {
                                findViewById<LinearLayout>(R.id.llBatchContainer).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvBatchOne).text = list[0].name
                                findViewById<LinearLayout>(R.id.llBatchOne).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvBatchTwo).text = list[1].name
                                findViewById<LinearLayout>(R.id.llBatchTwo).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvMore).visibility = View.GONE
                            }
                            if (list.size > 2) {
                                findViewById<LinearLayout>(R.id.llBatchContainer).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvBatchOne).text = list[0].name
                                findViewById<LinearLayout>(R.id.llBatchOne).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvBatchTwo).text = list[1].name
                                findViewById<LinearLayout>(R.id.llBatchTwo).visibility = View.VISIBLE
                                // Example: five matching courses show the first two names and "3
                                // More", and the sheet opened from it gets all five.
                                findViewById<TextView>(R.id.tvMore).text = "${list.size - 2} More"
                                findViewById<TextView>(R.id.tvMore).visibility = View.VISIBLE
                                // The listener captures this response's list; a later response
                                // with more than two courses sets a new listener in its place.
                                findViewById<TextView>(R.id.tvMore).setOnClickListener {
                                    CourseBottomFragment(currentBatch?.name, list).show(
                                        supportFragmentManager, "Course List")
                                }
                            }
                        }
                    }
                }
            }
        })

        // A restore response shows its message and leaves the screen.
        batchViewModel.restoreBatchResponse().observe(this, Observer {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            onBackPressed()

        })

        // A faculty member is kept when a membership for this organisation is active; unlike
        // students, self-registration is not checked.
        batchViewModel.getRespFaculty().observe(this, Observer {
            val list = arrayListOf<User>()
            if(it != null) {
                if (it.users != null && it.users!!.isNotEmpty()) {
                    for (i in it.users!!) {
                        val organisations = i?.users?.organisations
                        if (organisations != null && organisations.isNotEmpty()) {
                            val organisationList =  i?.users?.organisations!!
                            for (j in organisationList) {
                                if (j!!.orgId == orgID) {
                                    if (j.active == true) {
                                        list.add(i)
                                    }
                                }
                            }
                        }
                    }
                }
                // A null response skips both this and the pager rebuild.
                userList.setFacultyList(list)
                // A new adapter is built on each faculty response, so the tabs show the lists just
                // stored.
                setupViewPager(userList)
            }
        })
    }

    /**
     * Runs again after an edit result. Each setOnClickListener replaces the earlier listener, so
     * taps do not fire twice, and the lambdas read batchId and currentBatch at tap time.
     */
    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.manage_batch)
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).textSize = 16F
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgDelete).visibility = View.GONE
        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgEdit).visibility = View.VISIBLE

        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgEdit).setOnClickListener{
            val intent = Intent(this, BatchCreateActivity::class.java)
            intent.putExtra("current_batch", currentBatch)
            intent.putExtra("mode", "edit")
            // The edited batch comes back through onActivityResult under EDIT_BATCH_CODE.
            startActivityForResult(intent, EDIT_BATCH_CODE)
        }
        val tvBatchTitle = findViewById<TextView>(R.id.tvBatchTitle)
        tvBatchTitle.text = currentBatch?.name
        findViewById<MaterialButton>(R.id.btnExpandOptions).setOnClickListener {
            // The first tap opens the lower options and switches the label to see less; the next
            // tap reverses both.
            if (isExpanded){
                findViewById<ConstraintLayout>(R.id.clOptionsContainerBottom).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btnExpandOptions).text = getString(R.string.see_more)
            }else{
                findViewById<ConstraintLayout>(R.id.clOptionsContainerBottom).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btnExpandOptions).text = getString(R.string.see_less)

            }
            isExpanded = !isExpanded
        }
        findViewById<ImageView>(R.id.ivAnnounce).setOnClickListener {
            val intent = Intent(this, BatchAnnouncementActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.ivFees).setOnClickListener {
            val intent = Intent(this, CreateBatchInstallmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        findViewById<MaterialCardView>(R.id.cardView).setOnClickListener {
            val intent = Intent(this, BatchAddStudentsActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("course_batch_name", currentBatch?.name)
            startActivity(intent)
        }
        findViewById<MaterialCardView>(R.id.cardViewFac).setOnClickListener {
            val sheet = AddFacultyBottomSheet.newInstance(batchId)
            if (!sheet.isVisible){
                sheet.show(supportFragmentManager, "Add Faculty")
            }
        }
        findViewById<ImageView>(R.id.ivDuplicateBatch).setOnClickListener {
            val intent = Intent(this, BatchDuplicateActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.ivPendingRequests).setOnClickListener {
            val intent = Intent(this, PendingStudentsActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.imgActiveDevice).setOnClickListener {
            val intent = Intent(this, ActiveDevicesActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.ivNotifications).setOnClickListener {
            val intent = Intent(this, CreateNotificationActivity::class.java)
            intent.putExtra("mode", "mode_create_batch")
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        // A deleted batch gets a restore option in place of delete, with a restore icon and label.
        if(isDeleted){
            findViewById<ImageView>(R.id.ivArchiveBatch).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_restore))
            findViewById<TextView>(R.id.textView11).text = getString(R.string.restore_batch)
            findViewById<ImageView>(R.id.ivArchiveBatch).setOnClickListener {
                // The screen closes when the restore response arrives.
                callRestoreBatchAPI()
            }
        }else {
            findViewById<ImageView>(R.id.ivArchiveBatch).setOnClickListener {
                AdminDeleteConfirmationFragment(batchId).show(
                    supportFragmentManager, "Delete Batch"
                )
                // Assigned after the dialog is shown, on every tap, so the shared listener refers
                // to this activity.
                eventListenerInterface = BatchDeleteListener(this)
            }
        }
        findViewById<ImageView>(R.id.ivHomework).setOnClickListener {
            val intent = Intent(this, AssignmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("batch_flag", true)
            startActivity(intent)
        }
    }

    /**
     * Its response starts the chain that also reloads faculty and rebuilds the tabs.
     */
    private fun callFetchStudentsAPI() {
        val batch = ReqStudentsInBatch(this.batchId)
        batchViewModel.fetchStudentsInBatch(batch)
    }

    private fun callRestoreBatchAPI() {
        val batch = ReqRestoreBatch(listOf(this.batchId))
        batchViewModel.restoreBatch(batch)
    }

    private fun callLinkedCoursesAPI() {
        // Reads the organisation preference afresh, unlike orgID.
        val courses = ReqFetchOrgCourses(Prefs.getString("my_organization", ""))
        batchViewModel.fetchLinkedCoursesInOrg(courses)
    }

    private fun setupViewPager(userList: UserList) {
        val viewPager = findViewById<ViewPager2>(R.id.viewPagerUserList)
        val adapter = UserListViewpagerAdapter(this, userList, batchId)
        viewPager.adapter = adapter
        val tabLayout = findViewById<TabLayout>(R.id.tabLayoutUserList)
        // Each tab's title comes from tabTitles by its position.
        TabLayoutMediator(tabLayout, viewPager){ tab, pos ->
            tab.text = tabTitles[pos]
        }.attach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            EDIT_BATCH_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // On a successful edit, the returned batch and id replace the current ones,
                    // the header and listeners are rebuilt, and courses are fetched for the new
                    // batch; students refresh in the onResume that follows.
                    currentBatch = data?.getParcelableExtra("current_batch")
                    batchId = data?.getStringExtra("batchID").toString()
                    setupUI()
                    callLinkedCoursesAPI()
                }
            }
        }
    }

    /**
     * Each AddFacultyBottomSheet attached to this activity gets a dismiss callback that reloads
     * students, which in turn reloads faculty and the tabs.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if(fragment is AddFacultyBottomSheet){
            fragment.setDismissCallback(object : AddFacultyBottomSheet.SheetDismissCallBack {
                override fun onDismiss() {
                    callFetchStudentsAPI()
                }
            })
        }
    }

    /**
     * Runs on first start and on every return from the screens launched here, so the lists reflect
     * changes made there.
     */
    override fun onResume() {
        super.onResume()
        callFetchStudentsAPI()
        callLinkedCoursesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup is handed to the view model when the activity is destroyed.
        batchViewModel.disposeElements()
    }
}
