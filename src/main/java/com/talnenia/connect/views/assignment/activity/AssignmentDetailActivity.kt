/*
 * Shows the assignment passed in the intent and keeps two file lists: files uploaded but not yet
 * sent (toBeUploaded), and the files of the existing submission fetched from the server. A file
 * picked in onActivityResult is uploaded at once, and the upload observer pairs the returned url
 * with pendingName and adds it to toBeUploaded. Submit sends that list as a new submission while
 * submissionId is null and as an addition to the submission otherwise; only the fetch observer
 * sets submissionId. Each update or delete fetches the submission again, while a first submission
 * closes the screen.
 */
package com.talnenia.connect.views.assignment.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.ViewPdfActivity
import com.talnenia.connect.views.assignment.adapter.AssignmentSubmissionAdapter
import com.talnenia.connect.views.assignment.adapter.AssignmentToBeUploadedAdapter
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * One assignment ("assignment_details", of the kind named by "assignment_type": upcoming, ongoing
 * or completed). Until the due date the student attaches files (each is uploaded at once), then
 * submits them, or adds them to the submission already made, and may delete submitted files.
 */
class AssignmentDetailActivity : AppCompatActivity() {
    /**
     * Callbacks reached through the static assignmentDetailInterface: onDownload opens a file, and
     * onDelete asks the server to remove an attachment from the current submission.
     */
    interface AssignmentDetailInterface {
        fun onDownload(url: String, name: String)
        fun onDelete(attachmentId: String)
    }

    private val viewModel by viewModel<StudentAssignmentViewModel>()
    private val utils: Utils by inject()

    private var assignmentId = ""
    private var type = ""
    /**
     * Stays null until the fetch observer reports a submission, and it decides between storing and
     * updating.
     */
    private var submissionId: String? = null
    /**
     * Name of the last picked file; the upload observer joins it to the url the server returns.
     */
    private var pendingName = ""
    /**
     * Uploaded files waiting to be sent; the submit button sends a copy of this list.
     */
    private val toBeUploaded = ArrayList<ReqStoreSubmission.Attachement>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_detail)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Homework"
        findViewById<View>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }

        type = intent.getStringExtra("assignment_type") ?: ""
        val details = intent.getSerializableExtra("assignment_details")
        // Destructures a four-item list; any other kind of extra yields nulls, which leaves
        // assignmentId empty and the title, description and due date blank.
        val (id, title, description, endDate) = when (details) {
            is RespFetchStudentAssignment.Upcoming -> listOf(details._id, details.title, details.description, details.endDate)
            is RespFetchStudentAssignment.Ongoing -> listOf(details._id, details.title, details.description, details.endDate)
            is RespFetchStudentAssignment.Completed -> listOf(details._id, details.title, details.description, details.endDate)
            else -> listOf(null, null, null, null)
        }
        assignmentId = id ?: ""
        findViewById<TextView>(R.id.tvAssignmentTitle).text = title
        findViewById<TextView>(R.id.tvAssignmentDescription).text = description
        findViewById<TextView>(R.id.tvAssignmentDueDate).text = endDate?.let { "Due Date: ${TimeUtility.getDateText(it)}" } ?: ""

        // Set here, so reading this lateinit property before any onCreate has run throws
        // UninitializedPropertyAccessException.
        assignmentDetailInterface = object : AssignmentDetailInterface {
            override fun onDownload(url: String, name: String) {
                // The .pdf check ignores case and looks at the url or the name, so "notes.PDF"
                // opens in ViewPdfActivity; every other type goes to the system viewer.
                val open = if (url.endsWith(".pdf", true) || name.endsWith(".pdf", true)) {
                    Intent(this@AssignmentDetailActivity, ViewPdfActivity::class.java).putExtra("url", url).putExtra("fileName", name)
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                }
                startActivity(open)
            }

            override fun onDelete(attachmentId: String) {
                // Without a fetched submission the request carries an empty submission id.
                viewModel.deleteAttachment(ReqDeleteStudentAttachment(submissionId ?: "", attachmentId))
            }
        }

        // Files can be sent, added and deleted from the start until the due date, also after a first submission.
        val editable = type != "upcoming" && endDate != null && !TimeUtility.dateComparison(endDate)
        // The same editable flag goes to AssignmentSubmissionAdapter for the submitted files.
        findViewById<View>(R.id.llSubmit).visibility = if (editable) View.VISIBLE else View.GONE
        val rvToUpload = findViewById<RecyclerView>(R.id.rvToUpload)
        rvToUpload.layoutManager = LinearLayoutManager(this)
        rvToUpload.adapter = AssignmentToBeUploadedAdapter(toBeUploaded, this, object : EventListeners {
            override fun click(pos: Int) {
                // Only the local list changes; nothing is sent to the server.
                toBeUploaded.removeAt(pos)
                rvToUpload.adapter?.notifyDataSetChanged()
            }
        })
        findViewById<View>(R.id.btnAttach).setOnClickListener {
            // CATEGORY_OPENABLE asks for uris that can be opened as streams, which
            // onActivityResult relies on.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE)
        }
        findViewById<View>(R.id.btnSubmit).setOnClickListener {
            if (toBeUploaded.isEmpty()) {
                utils.showError("Please attach a file")
                return@setOnClickListener
            }
            val existing = submissionId
            if (existing == null) {
                // Both requests copy the list, so later changes to toBeUploaded don't change a
                // request already made.
                viewModel.storeSubmission(ReqStoreSubmission(assignmentId, utils.orgId, ArrayList(toBeUploaded)))
            } else {
                viewModel.updateSubmission(ReqUpdateStudentSubmission(existing, ArrayList(toBeUploaded)))
            }
        }

        // Every fetch replaces the submitted-files adapter and sets the button text from the
        // submissionId just received.
        viewModel.fetchStudentSubmissionResponse().observe(this, Observer { submission ->
            submissionId = submission._id
            val rv = findViewById<RecyclerView>(R.id.rvSubmitted)
            val files = submission.attachements ?: listOf()
            findViewById<View>(R.id.tvSubmittedHeading).visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
            rv.layoutManager = LinearLayoutManager(this)
            rv.adapter = AssignmentSubmissionAdapter(files, editable, this)
            findViewById<TextView>(R.id.btnSubmit).text = if (submissionId == null) "Submit" else "Update submission"
        })
        viewModel.uploadedFileResponse().observe(this, Observer {
            // The url returned by the upload is paired with the name of the most recently picked
            // file.
            toBeUploaded.add(ReqStoreSubmission.Attachement(pendingName, it.url))
            rvToUpload.adapter?.notifyDataSetChanged()
        })
        viewModel.storeSubmissionResponse().observe(this, Observer {
            Toast.makeText(this, it.message ?: "Submitted", Toast.LENGTH_SHORT).show()
            // A first submission closes the screen, and the list screen fetches again in its
            // onResume.
            finish()
        })
        viewModel.updateStudentSubmissionResponse().observe(this, Observer {
            Toast.makeText(this, it.message ?: "Updated", Toast.LENGTH_SHORT).show()
            // After an update the sent files leave the local list, and a fresh fetch shows them
            // among the submitted ones.
            toBeUploaded.clear()
            rvToUpload.adapter?.notifyDataSetChanged()
            fetchSubmission()
        })
        viewModel.deleteStudentAttachmentResponse().observe(this, Observer {
            Toast.makeText(this, it.message ?: "Deleted", Toast.LENGTH_SHORT).show()
            fetchSubmission()
        })
        viewModel.assignmentError().observe(this, Observer { utils.showError(it) })
        viewModel.submissionError().observe(this, Observer { utils.showError(it) })

        // Upcoming assignments are never fetched, so submissionId stays null for them.
        if (type != "upcoming") fetchSubmission()
    }

    private fun fetchSubmission() {
        viewModel.fetchStudentSubmission(ReqFetchStudentSubmission(assignmentId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled pick or a missing uri end here without uploading.
        if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK || uri == null) return
        pendingName = nameOf(uri)
        // The whole file is read into memory before the multipart part is built.
        val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // Uses the type reported by the content resolver, with application/octet-stream as the
        // fallback, in form field "file".
        val body = RequestBody.create(MediaType.parse(contentResolver.getType(uri) ?: "application/octet-stream"), bytes)
        viewModel.uploadFileToServer(MultipartBody.Part.createFormData("file", pendingName, body))
    }

    /**
     * Takes the provider's display name, then the uri's last path segment, and "file" only when
     * neither exists.
     */
    private fun nameOf(uri: Uri): String {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (column >= 0 && cursor.moveToFirst()) return cursor.getString(column)
        }
        return uri.lastPathSegment ?: "file"
    }

    override fun onDestroy() {
        // Disposes the view model's work before the activity is torn down.
        viewModel.disposeElements()
        super.onDestroy()
    }

    companion object {
        private const val PICK_FILE = 41
        lateinit var assignmentDetailInterface: AssignmentDetailInterface
    }
}
