/*
 * Shows the submissions for one assignment, whose id comes from the launching intent, and lets an
 * admin notify students or delete the assignment. onCreate only attaches observers to the
 * AssignmentsViewModel LiveData. The loads themselves start in onResume, so the data is requested
 * again each time the screen returns to the foreground. Delete goes through a
 * DeleteConfirmationFragment, whose answer arrives as an AdminDeleteEvent on the EventBus.
 * Notifications bypass the view model and call userService directly, with a bearer token and
 * organisation id read from Prefs.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.ReqSendIndividualNotifications
import com.talnenia.connect.admin.model.assignment.ReqSendMultipleNotification
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespSendIndividualNotification
import com.talnenia.connect.admin.model.assignment.RespSendMultipleNotifications
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentDetailsAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.events.AdminDeleteEvent

import kotlinx.android.synthetic.main.activity_assignment_submission.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssignmentSubmissionActivity : AppCompatActivity() {
    private val assignmentsViewModel: AssignmentsViewModel by inject()
    val userService = ApiUtils.userService
    /**
     * Stays empty if the intent carries no extra, and every request below is then sent with the
     * empty id as is.
     */
    private var assignmentID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_submission)

        // The same key is used when launching AssignmentDetailsActivity below, so both screens
        // read the id the same way.
        intent.getStringExtra("assignmnetid")?.let { assignmentID = it }

        // Calls the superclass back handling directly, which closes this screen.
        llBack.setOnClickListener {
            super.onBackPressed()
        }
        tvAdminToolbarHeading.text = "Submissions"

        imgNotify.visibility = View.VISIBLE

        imgDelete.setOnClickListener {
            var deleteBatchFragment = DeleteConfirmationFragment(1)
            deleteBatchFragment.show(supportFragmentManager, "Delete Batch")
        }

        // The view-details and notify-all click handlers are set only once details arrive, so a
        // tap on imgNotify before then does nothing. Each later emission replaces the handlers
        // with new ones capturing the same assignmentID.
        assignmentsViewModel.fetchAssignmentDetailsResponse().observe(this, {
            if (it != null) {
                tvAssignTitle.text = it.title
                tvAssignDesc.text = it.description

                tvViewDetails.setOnClickListener {
                    val intent = Intent(this, AssignmentDetailsActivity::class.java)
                    intent.putExtra("assignmnetid", assignmentID)
                    startActivity(intent)
                }

                imgNotify.setOnClickListener {
                    sendMultipleNotification(assignmentID)
                }
            }
        })

        // Every emission rebuilds the list through setRv and hides the progress bar, whether or
        // not the list is empty.
        assignmentsViewModel.assignmentDetailsList().observe(this, {
            setRv(it)
            pbSubmission.visibility = View.GONE
        })

        // Runs after a confirmed delete, showing a toast and then leaving, so the screen no longer
        // shows the deleted assignment.
        assignmentsViewModel.deleteAssignmentSuccess().observe(this, {
            Toast.makeText(
                this@AssignmentSubmissionActivity,
                "Assignment Delete Successfully",
                Toast.LENGTH_SHORT
            ).show()
            super.onBackPressed()
        })

        // On error the screen shows the same empty-state view as an empty list, not an error
        // message.
        assignmentsViewModel.assignmentError().observe(this, {
            pbSubmission.visibility = View.GONE
            llNoSubmission.visibility = View.VISIBLE
        })
    }

    /**
     * Each call shows or hides the empty-state view and installs a fresh LinearLayoutManager and
     * adapter. A row click notifies that row's student, which requires the row's user and user id
     * to be non-null, since the !! operators throw otherwise.
     */
    fun setRv(list: List<RespAssignmentDetails>) {
        if (list.isEmpty()) {
            llNoSubmission.visibility = View.VISIBLE
        } else {
            llNoSubmission.visibility = View.GONE
        }

        rvAssignmentDetail.layoutManager = LinearLayoutManager(this)
        rvAssignmentDetail.adapter =
            AssignmentDetailsAdapter(this, list, object : EventListeners {
                override fun click(pos: Int) {
                    sendIndividualNotification(assignmentID, list[pos].user!!.id!!)
                }
            })
    }

    /**
     * Delivered on the main thread, and only while this activity is registered, between onStart
     * and onStop. An event with delete false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {
        if (event.delete) {
            assignmentsViewModel.deleteAssignment(assignmentID)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both loads run on every resume, including the first, so coming back from
        // AssignmentDetailsActivity reloads the data.
        assignmentsViewModel.getAssignmentDetails(assignmentID)
        assignmentsViewModel.fetchAssignmentDetails(assignmentID)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop. EventBus throws if the same subscriber
        // registers twice, so this pairing must be kept.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
    }

    fun sendIndividualNotification(assId: String, studentId: String) {
        // The token and organisation id are read from Prefs at the moment of each call, not
        // cached.
        val bearerToken = "Bearer ${Prefs.getString("token", " ")}"
        val requestBody = ReqSendIndividualNotifications()
        requestBody.orgId = Prefs.getString("my_organization", "")
        requestBody.assignmentId = assId
        requestBody.studentId = studentId

        userService.sendIndividualNotifications(bearerToken, requestBody)
            .enqueue(object : Callback<RespSendIndividualNotification> {
                override fun onResponse(
                    call: Call<RespSendIndividualNotification>,
                    response: Response<RespSendIndividualNotification>
                ) {
                    // Only HTTP 200 shows a toast. Other status codes, and the empty onFailure,
                    // give the admin no feedback.
                    if (response.code() == 200) {
                        Toast.makeText(
                            this@AssignmentSubmissionActivity,
                            "Student notified successfully", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<RespSendIndividualNotification>, t: Throwable) {
                }
            })
    }

    fun sendMultipleNotification(assId: String) {
        val bearerToken = "Bearer ${Prefs.getString("token", " ")}"
        val requestBody = ReqSendMultipleNotification()
        requestBody.orgId = Prefs.getString("my_organization", "")
        requestBody.assignmentId = assId

        // Uses the same request shape as the individual call, minus the student id, and is sent to
        // the notify-all endpoint.
        userService.sendNotificationToAll(bearerToken, requestBody)
            .enqueue(object : Callback<RespSendMultipleNotifications> {
                override fun onResponse(
                    call: Call<RespSendMultipleNotifications>,
                    response: Response<RespSendMultipleNotifications>
                ) {
                    if (response.code() == 200) {
                        Toast.makeText(
                            this@AssignmentSubmissionActivity,
                            "Student notified successfully", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<RespSendMultipleNotifications>, t: Throwable) {
                }
            })
    }
}
