/*
 * Creates, edits or only shows a single assignment, depending on the intent extras. editable is
 * decided once in onCreate, and the fields and buttons are locked to match. Fetched details fill
 * the form and the saved-attachment list. Picks triggered by ImgEvent or FileEvent on the EventBus
 * are read whole and uploaded. A new assignment keeps the uploaded file locally until save; an
 * existing one links it on the server at once, then refetches. Dates are held as UTC strings and
 * shown in local time. Saving validates, then calls store or update, and success closes the
 * screen.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.RespFetchAssignmentDetails
import com.talnenia.connect.admin.model.main.ReqStoreAssignmentAttachments
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AttachmentAdapter
import com.talnenia.connect.admin.views.assignment.adapter.NewAttachmentAdapter
import com.talnenia.connect.admin.views.assignment.fragment.AskTypeDialog
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * One assignment: set a new one for a batch ("batchID"), change an upcoming one ("assignmnetid"
 * with "type" upcoming), or only look at one ("assignmnetid" alone).
 */
class AssignmentDetailsActivity : AppCompatActivity() {
    private val assignmentsViewModel: AssignmentsViewModel by inject()
    /**
     * Empty means a new assignment. It also decides where uploads go and whether details are
     * fetched.
     */
    private var assignmentId = ""
    /**
     * For a new assignment this starts as the single batch from the intent; fetched details
     * replace it. Both save paths send it.
     */
    private var batches: List<String> = listOf()
    /**
     * True for a new assignment or an upcoming one, and never changed after onCreate.
     */
    private var editable = true
    /**
     * Start and due moments as UTC strings in the picker's format, empty until chosen or fetched;
     * save compares them as text.
     */
    private var start = ""
    private var end = ""
    /**
     * Files uploaded for an assignment not yet created. They are sent only with storeAssignment.
     */
    private val newAttachments = ArrayList<AttachementsItem>()
    /**
     * Display name of the picked file, set before upload and used by the upload observer to name
     * the attachment.
     */
    private var pendingName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_details)
        assignmentId = intent.getStringExtra("assignmnetid") ?: ""
        intent.getStringExtra("batchID")?.let { batches = listOf(it) }
        // No id gives editable; an id with type upcoming gives editable; an id with any other
        // type, or none, gives view only.
        editable = assignmentId.isEmpty() || intent.getStringExtra("type") == "upcoming"
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            if (assignmentId.isEmpty()) "New Homework" else if (editable) "Edit Homework" else "Homework"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        // In view-only mode the text fields are disabled, add and save are hidden, and the date,
        // add and save listeners below are never set.
        listOf(R.id.etAssignTitle, R.id.etAssignDesc, R.id.etAssignMarks).forEach { findViewById<EditText>(it).isEnabled = editable }
        findViewById<View>(R.id.tvAddAttachment).visibility = if (editable) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvSaveAssignment).visibility = if (editable) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvNewAttachments).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSavedAttachments).layoutManager = LinearLayoutManager(this)
        if (editable) {
            // Each pick both stores the UTC string and redraws the label in local time.
            findViewById<TextView>(R.id.tvAssignStart).setOnClickListener { pickDateTime { start = it; showDate(R.id.tvAssignStart, it) } }
            findViewById<TextView>(R.id.tvAssignEnd).setOnClickListener { pickDateTime { end = it; showDate(R.id.tvAssignEnd, it) } }
            findViewById<View>(R.id.tvAddAttachment).setOnClickListener { AskTypeDialog().showDialog(this) }
            findViewById<View>(R.id.tvSaveAssignment).setOnClickListener { save() }
        }
        // Draws the still-empty new-attachment list so its adapter exists before any upload.
        showNewAttachments()

        assignmentsViewModel.fetchAssignmentDetailsResponse().observe(this) { show(it) }
        // One upload result takes two routes: for a new assignment it is kept locally; for an
        // existing one it is linked on the server right away.
        assignmentsViewModel.uploadedFile().observe(this) {
            if (assignmentId.isEmpty()) {
                newAttachments.add(AttachementsItem(pendingName, it.url))
                showNewAttachments()
            } else {
                val file = ReqStoreAssignmentAttachments.Attachement(pendingName, it.url)
                assignmentsViewModel.storeAssignmentAttachments(assignmentId, listOf(file))
            }
        }
        // After a link or an unlink, details are refetched so the saved list matches the server.
        assignmentsViewModel.updateAssignmentAttachmentsResponse().observe(this) { assignmentsViewModel.fetchAssignmentDetails(assignmentId) }
        assignmentsViewModel.unlinkAttachmentSuccess().observe(this) { assignmentsViewModel.fetchAssignmentDetails(assignmentId) }
        assignmentsViewModel.storeAssignmentSuccess().observe(this) { done(it.message) }
        assignmentsViewModel.updateAssignmentSuccess().observe(this) { done(it.message) }
        assignmentsViewModel.assignmentError().observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        assignmentsViewModel.storeAttachmentErrorResponse().observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        assignmentsViewModel.updateAttachmentErrorResponse().observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        assignmentsViewModel.uploadErrorResponse().observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }

        // Only an existing assignment has details to fetch; a new one starts blank.
        if (assignmentId.isNotEmpty()) assignmentsViewModel.fetchAssignmentDetails(assignmentId)
    }

    /**
     * Overwrites the form and dates with the server's values, so unsaved edits are replaced
     * whenever a refetch lands.
     */
    private fun show(details: RespFetchAssignmentDetails) {
        findViewById<EditText>(R.id.etAssignTitle).setText(details.title)
        findViewById<EditText>(R.id.etAssignDesc).setText(details.description)
        findViewById<EditText>(R.id.etAssignMarks).setText(details.marks?.toString() ?: "")
        start = details.startDate ?: ""
        end = details.endDate ?: ""
        showDate(R.id.tvAssignStart, start)
        showDate(R.id.tvAssignEnd, end)
        // Server batches replace the one from the intent; null becomes empty.
        batches = details.batches ?: listOf()
        val files = details.attachements ?: listOf()
        findViewById<RecyclerView>(R.id.rvSavedAttachments).adapter =
            NewAttachmentAdapter(this, files, if (editable) 2 else 1, object : EventListeners {
                override fun click(pos: Int) {
                    // The !! here and below require every saved attachment to carry an id and a
                    // url.
                    if (editable) assignmentsViewModel.unlinkAttchment(assignmentId, files[pos].id!!)
                    else DownloadUtils.downloadFiles(listOf(files[pos].url!!), files[pos].name, this@AssignmentDetailsActivity)
                }
            })
    }

    /**
     * Builds a fresh adapter over the same list after each change instead of notifying the old
     * one.
     */
    private fun showNewAttachments() {
        findViewById<RecyclerView>(R.id.rvNewAttachments).adapter =
            AttachmentAdapter(this, newAttachments, 2, object : EventListeners {
                override fun click(pos: Int) {
                    // The file was never linked on the server, so removing it from the pending
                    // list is all that's needed.
                    newAttachments.removeAt(pos)
                    showNewAttachments()
                }
            })
    }

    /**
     * Checks run in order and only the first failure is reported: blank title, then missing dates,
     * then due not after start.
     */
    private fun save() {
        val title = findViewById<EditText>(R.id.etAssignTitle).text.toString()
        val desc = findViewById<EditText>(R.id.etAssignDesc).text.toString()
        // Empty or non-numeric marks become null.
        val marks = findViewById<EditText>(R.id.etAssignMarks).text.toString().toDoubleOrNull()
        when {
            title.isBlank() -> findViewById<EditText>(R.id.etAssignTitle).error = "Please enter a title"
            start.isEmpty() || end.isEmpty() -> Toast.makeText(this, "Please choose the start and due dates", Toast.LENGTH_SHORT).show()
            // Text comparison works because both strings are fixed-width UTC in one format, so
            // text order equals time order. An equal start and due is rejected too.
            end <= start -> Toast.makeText(this, "The due date must be after the start", Toast.LENGTH_SHORT).show()
            // New assignments send the locally gathered attachments; updates send none, since
            // existing assignments link files as they upload.
            assignmentId.isEmpty() -> assignmentsViewModel.storeAssignment(newAttachments, batches, desc, start, end, title, marks)
            else -> assignmentsViewModel.updateAssignment(assignmentId, marks, batches, desc, start, end, title)
        }
    }

    /**
     * Success closes the screen; AssignmentActivity refetches in onResume.
     */
    private fun done(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Empty means not chosen yet, shown blank rather than converted.
     */
    private fun showDate(view: Int, utc: String) {
        findViewById<TextView>(view).text = if (utc.isEmpty()) "" else TimeUtility.getLocalFromUTC(utc)
    }

    /** A date, then a time; hands back the moment in UTC ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). */
    private fun pickDateTime(picked: (String) -> Unit) {
        // Both dialogs open at the current date and time; the time picker is in 12-hour mode.
        val now = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            TimePickerDialog(this, { _, hour, minute ->
                val chosen = Calendar.getInstance()
                // The Calendar is in the device time zone, so the picked time is local and
                // formatting in UTC shifts it. For example, 10:30 in UTC+5:30 becomes 05:00Z.
                chosen.set(year, month, day, hour, minute, 0)
                // Clears the milliseconds left over from getInstance, so the string ends in .000Z.
                chosen.set(Calendar.MILLISECOND, 0)
                // Locale.US keeps ASCII digits whatever the device language.
                val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                utc.timeZone = TimeZone.getTimeZone("UTC")
                picked(utc.format(chosen.time))
            }, now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], false).show()
        }, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH]).show()
    }

    /**
     * Image picks and any-file picks share one request code and are handled alike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImgEvent) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FILE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileEvent) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other requests, cancelled picks and results without a URI.
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || uri == null) return
        pendingName = nameOf(uri)
        // Reads the whole file into memory; !! throws if the resolver cannot open it.
        val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // Falls back to a generic binary type when the provider reports none.
        val body = RequestBody.create(MediaType.parse(contentResolver.getType(uri) ?: "application/octet-stream"), bytes)
        assignmentsViewModel.uploadFileToServer(MultipartBody.Part.createFormData("file", pendingName, body))
    }

    /**
     * Asks the provider for a display name, then falls back to the URI's last segment, then to
     * "file".
     */
    private fun nameOf(uri: Uri): String {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return uri.lastPathSegment ?: "file"
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so events posted while the screen is in the background
        // are not received.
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

    companion object {
        private const val PICK_FILE = 7
    }
}
