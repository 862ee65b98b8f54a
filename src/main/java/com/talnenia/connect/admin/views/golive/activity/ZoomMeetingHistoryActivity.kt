/*
 * Lets the admin choose one of the institute's licences and a day, then lists that licence's
 * meetings for it. Only the licences are requested at start. Changing the spinner's selection or
 * picking a new day calls load(), which sends the history request. The day calendar is the state
 * shared by the picker, the date label and load().
 */
package com.talnenia.connect.admin.views.golive.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.zoom.RespFetchLicense
import com.talnenia.connect.admin.views.golive.adapter.ZoomMeetingHistoryAdapter
import com.talnenia.connect.admin.views.golive.viewmodel.AdminLiveClassViewModel
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The meetings held on one of the institute's licences on a chosen day (today at first). */
class ZoomMeetingHistoryActivity : AppCompatActivity() {
    private val adminLiveClassViewModel: AdminLiveClassViewModel by inject()
    /**
     * Parallel to the spinner's items, so spinner position i is licenses[i].
     */
    private var licenses: List<RespFetchLicense> = ArrayList()
    /**
     * Starts at the current moment; the picker changes only its year, month and day, and load()
     * clears the time on a copy.
     */
    private val day: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_meeting_history)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Meeting History"
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        val spinner = findViewById<Spinner>(R.id.spHistoryLicense)
        val date = findViewById<TextView>(R.id.tvHistoryDate)
        // The date label's pattern here must match the one in the picker callback so the label
        // looks the same after a change.
        date.text = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.time)
        date.setOnClickListener {
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                day.set(year, month, dayOfMonth)
                date.text = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.time)
                load()
            }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
        }
        adminLiveClassViewModel.getAllZoomLicenseSuccess().observe(this) {
            licenses = it
            spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, it.map { licence -> licence.email })
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = load()
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val list = findViewById<RecyclerView>(R.id.rvMeetingHistory)
        list.layoutManager = LinearLayoutManager(this)
        adminLiveClassViewModel.zoomMeetingHistoryListSuccess().observe(this) {
            list.adapter = ZoomMeetingHistoryAdapter(this, it)
            findViewById<View>(R.id.tvNoMeetings).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        adminLiveClassViewModel.zoomMeetingHistoryListError().observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // Meeting history waits for a licence to be selected; only the licence list is fetched
        // here.
        adminLiveClassViewModel.getAllZoomLicense()
    }

    /** Asks for the chosen licence's meetings of the chosen day, the day given as its start in UTC. */
    private fun load() {
        val position = findViewById<Spinner>(R.id.spHistoryLicense).selectedItemPosition
        // Nothing is sent until the licences have arrived and a position inside them is selected.
        if (position < 0 || position >= licenses.size) return
        // A copy is used so that day keeps its time of day for the picker.
        val start = day.clone() as Calendar
        start.set(Calendar.HOUR_OF_DAY, 0)
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        // The local midnight is formatted in UTC, so the sent text carries the device's offset: at
        // UTC+5:30, local midnight is sent as 18:30 on the day before.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        iso.timeZone = TimeZone.getTimeZone("UTC")
        // The !! throws if the selected licence has no id.
        adminLiveClassViewModel.getZoomMeetingHistoryList(licenses[position]._id!!, iso.format(start.time))
    }
}
