/*
 * Collects a title, description and a start and end date for one batch, then sends them as an
 * announcement-type event through the injected BatchViewModel. The batch id comes from the
 * launching intent's "batchID" extra. The date pickers store both the raw millisecond selection
 * and its getUTCdate string. makeAnnouncement checks and sends only the string fields. After a
 * send, LiveData observers on the view model switch the progress bar and button, show errors, and
 * close the screen once a non-null response arrives.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.MyDateValidator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getUTCdate
import kotlinx.android.synthetic.main.activity_batch_announcement.*
import org.koin.android.ext.android.inject
import java.util.Calendar

class BatchAnnouncementActivity : AppCompatActivity() {

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Picker selections in milliseconds, starting at 0 when nothing is picked; any real selection
     * is above 0, so the first start pick also sets the end date.
     */
    private var startDate = 0L
    private var endDate = 0L
    /**
     * Values produced by getUTCdate; they stay blank until a date is picked, and makeAnnouncement
     * refuses to send while either is blank.
     */
    private var schedStartTime = ""
    private var schedEndTime = ""
    /**
     * Stays empty when the intent has no "batchID" extra, and is then sent as the only entry of
     * the request's batch list.
     */
    private var batchID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_announcement)
        intent.getStringExtra("batchID")?.let {
            batchID = it
        }
        setupUI()
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.announcement)
        // A tap anywhere on the toolbar, not only a back icon, leaves the screen.
        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        etAnnouncementStartDate.setOnClickListener {
            // current time shifted by 5h30m
            val currentDate = Calendar.getInstance().timeInMillis + 19800000
            // The picker opens at currentDate and its range starts there; which days can be chosen
            // is decided by MyDateValidator with that same value.
            val constraintsBuilder =
                CalendarConstraints.Builder()
                    .setStart(currentDate)
                    .setValidator(MyDateValidator((currentDate)))

            val builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText(getString(R.string.announcement_start_date))
                .setSelection(currentDate)
                .setCalendarConstraints(constraintsBuilder.build())
            val picker = builder.build()

            picker.show(supportFragmentManager, "DATE PICKER")

            // Keeps the range ordered. If the end is unset (0) or earlier than the new start, the
            // end is moved to the start date and its field is filled too.
            picker.addOnPositiveButtonClickListener {
                startDate = it
                schedStartTime = it.getUTCdate()
                if (startDate > endDate) {
                    endDate = startDate
                    schedEndTime = it.getUTCdate()
                    etAnnouncementEndDate.setText(endDate.getFormattedDate())
                }
                etAnnouncementStartDate.setText(startDate.getFormattedDate())
            }
        }

        etAnnouncementEndDate.setOnClickListener {
            // current time shifted by 5h30m
            val currentDate = Calendar.getInstance().timeInMillis + 19800000
            // A local copy that shadows the field, raised to currentDate when the chosen start is
            // earlier or unset, so the validator never gets a bound before currentDate; the field
            // itself is left alone.
            var startDate = startDate
            if (startDate < currentDate) {
                startDate = currentDate
            }
            val constraintsBuilder =
                CalendarConstraints.Builder()
                    .setStart(currentDate)
                    .setValidator(MyDateValidator(startDate + 10))

            val builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText(getString(R.string.announcement_end_date))
                .setSelection(currentDate)
                .setCalendarConstraints(constraintsBuilder.build())
            val picker = builder.build()

            picker.show(supportFragmentManager, "DATE PICKER")

            // This listener does not compare the pick with startDate; the allowed range comes only
            // from the constraints above.
            picker.addOnPositiveButtonClickListener {
                endDate = it
                schedEndTime = it.getUTCdate()
                etAnnouncementEndDate.setText(endDate.getFormattedDate())
            }
        }

        btnAnnounce.setOnClickListener {
            makeAnnouncement()
        }
    }

    private fun makeAnnouncement() {
        val title = etAnnouncementTitle.text.toString()
        val desc = etAnnouncementDesc.text.toString()
        // Each missing piece gets its own message, so several can show at once, and nothing is
        // sent.
        if (title.isBlank() || desc.isBlank() || schedStartTime.isBlank() || schedEndTime.isBlank()) {
            if (title.isBlank())
                etAnnouncementTitle.error = "Enter a title"
            if (desc.isBlank())
                etAnnouncementDesc.error = "Enter description"
            if (schedStartTime.isBlank())
                utils.showError("Select start date")
            if (schedEndTime.isBlank())
                utils.showError("Select end date")
        } else {
            // Hides the button right away, before the loader LiveData reports anything, so a
            // second tap cannot go through while the request starts.
            pbBatchLoader.visibility = View.VISIBLE
            btnAnnounce.visibility = View.GONE
            // Colour, type and flags are fixed; the organization is read from Prefs and defaults
            // to an empty string.
            val announcement = ReqEventCreate(
                batches = listOf(batchID),
                allowDarkmode = false,
                endTime = schedEndTime,
                color = "#FF6B6C",
                startTime = schedStartTime,
                description = desc,
                categories = null,
                type = "Announcements",
                allowDelegates = true,
                title = title,
                organization = Prefs.getString("my_organization", "")
            )
            batchViewModel.makeAnnouncement(announcement)
            // These observers are added after the request on every valid tap.
            batchViewModel.announcementResponse.observe(this) {
                // A null response is ignored; a non-null one shows a toast and closes the screen.
                it?.let {
                    Toast.makeText(this, "Announcement created successfully", Toast.LENGTH_SHORT)
                        .show()
                    super.onBackPressed()
                }
            }

            batchViewModel.batchLoader().observe(this) {
                pbBatchLoader.visibility = if (it) View.VISIBLE else View.GONE
                btnAnnounce.visibility = if (it) View.GONE else View.VISIBLE
            }

            batchViewModel.batchError().observe(this) {
                utils.showError(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the view model release its held work when the screen goes away.
        batchViewModel.disposeElements()
    }
}
