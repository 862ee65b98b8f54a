/*
 * Shows the current batch's attendance for the last 30 days and the share of days present.
 * onCreate subscribes to the view model's attendance LiveData, then asks the view model to load
 * the range from 30 days ago to now for the batch id saved in Prefs. Each answer goes through the
 * observer, which merges the batches into one list of days, rebuilds the adapter, writes the
 * percentage and hides the progress bar.
 */
package com.talnenia.connect.views.attendance

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.ui.parent.profile.attendance.AttendanceAdapter
import org.koin.android.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The student's attendance of the last 30 days, with the share of days present. */
class AttendanceMainActivity : AppCompatActivity() {
    private val profileViewModel: ProfileViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_main)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "My Attendance"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvAttendance)
        list.layoutManager = LinearLayoutManager(this)
        profileViewModel.attendanceDataUser().observe(this, Observer { batches ->
            val days = batches.flatMap { it.attendance.orEmpty() }
            list.adapter = AttendanceAdapter(days, this) {}
            findViewById<TextView>(R.id.tvAttendancePercent).text =
                if (days.isEmpty()) "No attendance yet" else "${days.count { it.present } * 100 / days.size}% present"
            findViewById<View>(R.id.pbAttendance).visibility = View.GONE
        })
        // Both ends of the range are formatted in UTC, so the literal Z suffix matches the zone of
        // the digits.
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val now = Calendar.getInstance()
        val end = utc.format(now.time)
        // This shifts the same Calendar, so end has to be formatted before this line. Start then
        // falls exactly 30 days before end, at the same time of day.
        now.add(Calendar.DAY_OF_MONTH, -30)
        profileViewModel.getStudentAttendance(utc.format(now.time), end, Prefs.getString("current_batch_id", ""))
    }
}
