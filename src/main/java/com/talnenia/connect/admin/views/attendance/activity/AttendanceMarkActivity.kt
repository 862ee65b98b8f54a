/*
 * Lets an admin record or change one batch's attendance for one chosen date. On start, on every
 * date change and after every save or update, it fetches that batch's attendance for the date. If
 * a record comes back, its entries are shown through an update adapter, and each toggle sends an
 * update request. Otherwise the batch's students are fetched, each is seeded as absent in
 * attStoreMap, and they are shown through a store adapter. Select all, reset and the onChecked
 * callback edit attStoreMap, and the Mark attendance button sends the whole map as one store
 * request.
 */
package com.talnenia.connect.admin.views.attendance.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceStoreAdapter
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceUpdateAdapter
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.MyOnlyPastDatesValidator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getDate_yyyy_MM_dd
import org.koin.android.ext.android.inject
import java.util.Calendar

class AttendanceMarkActivity : AppCompatActivity() {

    private val attendanceViewModel: AttendanceViewModel by inject()
    private val utils: Utils by inject()
    private val batchViewModel: BatchViewModel by inject()
    /**
     * Read from the "batchID" extra in onCreate and empty when the extra is missing; sent with the
     * attendance fetch, the student fetch and the store request.
     */
    private var batchID = ""
    private var batchName = ""

    /**
     * Millis of the selected day: the current time at first, then each date confirmed in the
     * picker, which also opens on this value.
     */
    private var startDate = Calendar.getInstance().timeInMillis
    /**
     * String form of startDate, reassigned together with it; used as both the start and end of the
     * fetch range and as the store request's date.
     */
    private var attendanceDate: String = startDate.getDate_yyyy_MM_dd()

    private val studentsStoreList = arrayListOf<RespStudentsInBatch.User>()
    private val filteredStoreList = arrayListOf<RespStudentsInBatch.User>()
    /**
     * Set only when a non-empty student list is shown; select all and reset do nothing to the rows
     * while it is null.
     */
    private var studentsAdapter: AttendanceStoreAdapter? = null

    private var studentsUpdateList = arrayListOf<RespFetchBatchAttendance.UserDetail>()
    private val filteredUpdateList = arrayListOf<RespFetchBatchAttendance.UserDetail>()
    /**
     * One entry per student, keyed by user id, so a repeated id keeps the last one; every entry
     * starts absent. This map, not the adapter, is what callStoreAttendanceAPI sends.
     */
    private val attStoreMap = hashMapOf<String, ReqStoreBatchAttendance.UserDetail>()

    /**
     * True when the last fetch returned at least one attendance record, which selects update mode
     * over store mode.
     */
    private var shouldShowPastAtt = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_mark)

        batchID = intent.getStringExtra("batchID") ?: ""
        batchName = intent.getStringExtra("batch_name") ?: ""
        setupUI()

        attendanceViewModel.attendanceLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbStudents).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        attendanceViewModel.attendanceError().observe(this) {
            utils.showError(it)
        }
        // A null response is ignored. With records, only the first one is shown and the mark,
        // select all and reset buttons are hidden; with none, store mode starts by fetching the
        // students.
        attendanceViewModel.fetchBatchAttendanceResponse().observe(this) {
            if (it != null) {
                shouldShowPastAtt = it.isNotEmpty()
                if (shouldShowPastAtt) {
                    findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnReset).visibility = View.GONE
                    // When the first record has no userDetails, the previous list and adapter stay
                    // on screen.
                    if (it[0].userDetails != null) {
                        studentsUpdateList = it[0].userDetails as ArrayList
                        setupUpdateRecyclerView(studentsUpdateList)
                    }
                } else {
                    callFetchStudentsAPI()
                    findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.VISIBLE
                    findViewById<MaterialButton>(R.id.btnReset).visibility = View.VISIBLE
                }
            }
        }
        // Ignored when the response or its users are null. The list is cleared only when at least
        // one user arrives, so an empty list leaves earlier students in place.
        batchViewModel.getStudentsInBatch().observe(this) {
            if (it != null && it.users != null) {
                if (it.users.isNotEmpty()) {
                    studentsStoreList.clear()
                    for (eachUser in it.users) {
                        if (eachUser != null) {
                            studentsStoreList.add(eachUser)
                            // Example: a student with _id "a1" gets entry "a1" → (name, false,
                            // "a1"), so an unticked student is still sent, marked absent.
                            attStoreMap[eachUser.users?._id!!] =
                                ReqStoreBatchAttendance.UserDetail(
                                    eachUser.users?.name,
                                    false,
                                    eachUser.users?._id
                                )
                        }
                    }
                }
                // Runs for any non-null user list, empty or not, so the empty-state panel can
                // show.
                setupStoreRecyclerView(studentsStoreList)
            }
        }

        // Refetching after a save lets the date now return a record, which switches the screen to
        // update mode.
        attendanceViewModel.storeBatchAttendanceResponse().observe(this) {
            if (it.message != null) utils.showMessage(it.message)
            callFetchBatchWiseAttendanceAPI()
        }

        attendanceViewModel.updateBatchAttendanceResponse().observe(this) {
            if (it.message != null) utils.showMessage(it.message)
            callFetchBatchWiseAttendanceAPI()
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.attendance)
        // A tap anywhere on the toolbar acts as back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            this.onBackPressed()
        }

        findViewById<TextView>(R.id.tvBatchName).text = batchName
        findViewById<TextInputEditText>(R.id.etAttendanceDate).setText(attendanceDate)
        findViewById<TextInputEditText>(R.id.etAttendanceDate).setOnClickListener {
            // Current time shifted by +5:30 so that today counts as selectable
            val calendarTime = Calendar.getInstance().timeInMillis + 19800000
            // The range ends at the shifted time, and the validator receives the same value, so
            // the picker offers nothing after it.
            val calendarConstraints = CalendarConstraints.Builder()
                .setEnd(calendarTime)
                .setValidator(MyOnlyPastDatesValidator(calendarTime))
                .build()
            val builder = MaterialDatePicker.Builder.datePicker()
                .setSelection(startDate)
                .setCalendarConstraints(calendarConstraints)
            val datePicker: MaterialDatePicker<Long> = builder.build()
            datePicker.show(supportFragmentManager, "DATE PICKER")
            // A confirmed date replaces both startDate and the string, refreshes the field and
            // refetches, which may switch between store and update mode.
            datePicker.addOnPositiveButtonClickListener {
                startDate = it
                attendanceDate = it.getDate_yyyy_MM_dd()
                findViewById<TextInputEditText>(R.id.etAttendanceDate).setText(attendanceDate)
                callFetchBatchWiseAttendanceAPI()
            }
        }

        // Entries are replaced rather than edited, keeping name and userId and setting present to
        // true for every student. Reset is enabled and select all disabled, so only the opposite
        // action stays available.
        findViewById<MaterialButton>(R.id.btnSelectAll).setOnClickListener {
            findViewById<MaterialButton>(R.id.btnReset).isEnabled = true
            findViewById<MaterialButton>(R.id.btnSelectAll).isEnabled = false
            studentsAdapter?.selectAll()
            findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.VISIBLE
            for (i in attStoreMap.keys) {
                attStoreMap[i] =
                    ReqStoreBatchAttendance.UserDetail(
                        attStoreMap[i]?.name,
                        true,
                        attStoreMap[i]?.userId
                    )
            }
        }
        // Mirror of select all: every entry is rebuilt as absent, and the button states swap back.
        findViewById<MaterialButton>(R.id.btnReset).setOnClickListener {
            findViewById<MaterialButton>(R.id.btnReset).isEnabled = false
            findViewById<MaterialButton>(R.id.btnSelectAll).isEnabled = true
            studentsAdapter?.deselectAll()
            findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.VISIBLE
            for (i in attStoreMap.keys) {
                attStoreMap[i] =
                    ReqStoreBatchAttendance.UserDetail(
                        attStoreMap[i]?.name,
                        false,
                        attStoreMap[i]?.userId
                    )
            }
        }

        // Issued after batchID has been read in onCreate, because the request is built from it.
        callFetchBatchWiseAttendanceAPI()

        findViewById<MaterialButton>(R.id.btnMarkAttendance).setOnClickListener {
            callStoreAttendanceAPI()
        }

        // A companion property, so the most recently set-up activity receives the callbacks. Being
        // lateinit, reading it before any setupUI runs throws
        // UninitializedPropertyAccessException.
        attendanceMarkInterface = object : AttendanceMarkInterface {
            override fun onChecked(user: ReqStoreBatchAttendance.UserDetail, checked: Boolean) {
                // Edits the existing map entry in place, and a user id with no entry is skipped.
                // Any change reveals the mark button.
                attStoreMap[user.userId!!]?.setPresent(checked)
                findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.VISIBLE
            }

            override fun onUpdate(userId: String, name: String, status: Boolean) {
                // The name is not used; the id and the new status go straight to one update
                // request.
                callUpdateAttendanceAPI(userId, status)
            }
        }
    }

    private fun callFetchBatchWiseAttendanceAPI() {
        // Passing the same date twice limits the fetch to that single day.
        val req = ReqFetchBatchAttendance(batchID, attendanceDate, attendanceDate)
        attendanceViewModel.fetchBatchAttendance(req)
    }

    private fun callFetchStudentsAPI() {
        // Cleared before the fetch, so the map ends up holding only the students from the coming
        // response.
        attStoreMap.clear()
        findViewById<ProgressBar>(R.id.pbStudents).visibility = View.VISIBLE
        batchViewModel.fetchStudentsInBatch(ReqStudentsInBatch(batchID))
    }

    private fun callStoreAttendanceAPI() {
        val attendanceList = arrayListOf<ReqStoreBatchAttendance.UserDetail>()
        // Values are sent in the HashMap's iteration order, which is not the on-screen order.
        for (i in attStoreMap.entries) {
            attendanceList.add(i.value)
        }
        val req = ReqStoreBatchAttendance(
            batchID,
            attendanceDate,
            Prefs.getString("my_organization", ""),
            false,
            attendanceList
        )
        attendanceViewModel.storeBatchAttendance(req)
    }

    private fun callUpdateAttendanceAPI(attendanceID: String, status: Boolean) {
        // The one id received is wrapped in a single-element list with the status applied to it.
        val req = ReqUpdateBatchAttendance(listOf(attendanceID), status)
        attendanceViewModel.updateBatchAttendance(req)
    }

    private fun setupStoreRecyclerView(userList: List<RespStudentsInBatch.User>) {
        // An empty list shows the no-item panel and hides the list and the bulk buttons; otherwise
        // a fresh adapter is built on every call.
        if (userList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnReset).visibility = View.GONE
        } else {
            studentsAdapter = AttendanceStoreAdapter(userList, this, batchID)
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter = studentsAdapter
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnReset).visibility = View.VISIBLE
        }
    }

    private fun setupUpdateRecyclerView(userList: List<RespFetchBatchAttendance.UserDetail>) {
        // Unlike the store version, this leaves the buttons as they are, since the fetch observer
        // already hid them.
        if (userList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter =
                AttendanceUpdateAdapter(userList, this)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both view models are told to dispose their work when the screen is destroyed.
        attendanceViewModel.disposeElements()
        batchViewModel.disposeElements()
    }

    /** Interface **/
    interface AttendanceMarkInterface {
        /**
         * Called for a store-mode row with the student's entry and its new checked state.
         */
        fun onChecked(user: ReqStoreBatchAttendance.UserDetail, checked: Boolean)
        /**
         * Called for an update-mode row; the activity's implementation ignores name.
         */
        fun onUpdate(userId: String, name: String, isPresent: Boolean)
    }

    companion object {
        /**
         * Assigned in setupUI, and holds the handler for both callbacks.
         */
        lateinit var attendanceMarkInterface: AttendanceMarkInterface
    }
}
