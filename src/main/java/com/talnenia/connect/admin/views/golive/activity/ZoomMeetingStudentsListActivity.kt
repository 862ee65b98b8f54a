/*
 * Shows attendance for one meeting. It asks the view model for the list once in onCreate, using
 * the meeting id from the intent. When the result arrives, it fills the list and toggles the empty
 * message, and it shows a toast for errors.
 */
package com.talnenia.connect.admin.views.golive.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.golive.adapter.ZoomMeetingStudentsListAdapter
import com.talnenia.connect.admin.views.golive.viewmodel.AdminLiveClassViewModel
import org.koin.android.ext.android.inject

/** The students who joined one meeting ("zoomMeetingId"). */
class ZoomMeetingStudentsListActivity : AppCompatActivity() {
    private val adminLiveClassViewModel: AdminLiveClassViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_meeting_students_list)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Attendance"
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvMeetingStudents)
        list.layoutManager = LinearLayoutManager(this)
        adminLiveClassViewModel.zoomAttendanceListSuccess().observe(this) {
            list.adapter = ZoomMeetingStudentsListAdapter(this, it)
            // The empty message shows only for an empty result and is hidden otherwise, so a later
            // non-empty result clears it.
            findViewById<View>(R.id.tvNoStudents).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        adminLiveClassViewModel.zoomAttendanceListError().observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // A missing id is sent as an empty string rather than stopping the screen.
        adminLiveClassViewModel.getZoomAttendanceList(intent.getStringExtra("zoomMeetingId").orEmpty())
    }
}
