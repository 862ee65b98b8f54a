/*
 * Adds students to one batch, either through a form or by uploading a spreadsheet. Form input is
 * checked for blanks, then sent along with the organisation stored in Prefs. A picked file is read
 * whole and sent as a multipart part with that organisation and the batch id. showLoader and the
 * view model's loader LiveData both swap the spinner with the buttons, and either kind of success
 * closes the screen.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject

/**
 * Adds students to a batch ("batchID", named by "course_batch_name"): one at a time from the form,
 * or many at once from an Excel sheet the admin picks.
 */
class BatchAddStudentsActivity : AppCompatActivity() {

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    private var batchId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_add_students)
        // A missing extra becomes empty and is still sent.
        batchId = intent.getStringExtra("batchID").orEmpty()
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_students)
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvBatchName).text = intent.getStringExtra("course_batch_name")

        findViewById<MaterialButton>(R.id.btnAddStudent).setOnClickListener { addStudent() }
        findViewById<MaterialButton>(R.id.btnUploadExcel).setOnClickListener {
            // The picker allows any type but lists both Excel MIME types in EXTRA_MIME_TYPES,
            // which pickers that honour it use to narrow the choice.
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(EXCEL_MIME, OLD_EXCEL_MIME))
            startActivityForResult(pick, PICK_EXCEL)
        }

        // Only the arrival of a response matters; its content is not read.
        batchViewModel.addStudentResponse.observe(this) {
            Toast.makeText(this, "Student added successfully", Toast.LENGTH_SHORT).show()
            finish()
        }
        batchViewModel.excelUploadResponse().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            finish()
        }
        batchViewModel.batchLoader().observe(this) { showLoader(it) }
        batchViewModel.batchError().observe(this) { utils.showError(it) }
    }

    private fun addStudent() {
        val name = field(R.id.etStudentName)
        val phone = field(R.id.etStudentPhone)
        val password = field(R.id.etStudentPassword)
        // All three fields are checked before returning, so every blank field shows its error at
        // once.
        if (name.isBlank()) findViewById<TextInputEditText>(R.id.etStudentName).error = "Invalid Name"
        if (phone.isBlank()) findViewById<TextInputEditText>(R.id.etStudentPhone).error = "Invalid Phone"
        if (password.isBlank()) findViewById<TextInputEditText>(R.id.etStudentPassword).error = "Invalid Password"
        if (name.isBlank() || phone.isBlank() || password.isBlank()) return
        // Hides the buttons while the request runs.
        showLoader(true)
        // A blank roll number is sent as null rather than an empty string.
        batchViewModel.addStudent(
            ReqAddStudent(batchId, name, Prefs.getString("my_organization", ""), password, phone, 1,
                field(R.id.etRollNumber).ifBlank { null })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_EXCEL || resultCode != RESULT_OK || uri == null) return
        // If the stream cannot be opened, the pick is dropped without a message.
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        // An unreported type is sent as the newer Excel type.
        val type = contentResolver.getType(uri) ?: EXCEL_MIME
        val part = MultipartBody.Part.createFormData("file", fileName(uri), RequestBody.create(MediaType.parse(type), bytes))
        showLoader(true)
        batchViewModel.uploadExcel(part, Prefs.getString("my_organization", ""), batchId)
    }

    /**
     * Display name first, then the URI's last segment, then a default name.
     */
    private fun fileName(uri: Uri): String {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return uri.lastPathSegment ?: "students.xlsx"
    }

    private fun field(id: Int) = findViewById<TextInputEditText>(id).text.toString()

    /**
     * The spinner and the buttons are always opposite, so only one of them shows.
     */
    private fun showLoader(show: Boolean) {
        findViewById<ProgressBar>(R.id.pbBatchLoader).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.llAddButtons).visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
    }

    companion object {
        private const val PICK_EXCEL = 1031
        private const val EXCEL_MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        private const val OLD_EXCEL_MIME = "application/vnd.ms-excel"
    }
}
