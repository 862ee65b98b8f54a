/*
 * Runs the grading screen for one student's submission. It reads the student, submission and
 * grading values from the launching intent, fills the form, and asks the injected view model for
 * the submission details so its attachments can be listed. Submitting sends the marks and remarks
 * through the view model. On success the form is cleared, the returned message is shown and the
 * screen closes, while errors go to Utils.showError. Tapping an attachment saves its URL and name
 * in fields, so the permission callback can download that same file once storage access is
 * granted.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentAttachmentAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.utils.CheckPermission
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_assignment_evaluate.*
import org.koin.android.ext.android.inject

class AssignmentEvaluateActivity : AppCompatActivity() {

    var name = ""
    var submissioDate = ""
    var student_id: String = ""
    var submission_id = ""
    /**
     * maxmarks keeps -1.0 when the intent has no maxmarks extra, which hides the marks row, and
     * marks uses the same -1.0 value to leave its input empty.
     */
    var maxmarks =0.0
    var marks =0.0
    private val assignmentsViewModel : AssignmentsViewModel by inject<AssignmentsViewModel>()
    private val utils : Utils by inject<Utils>()
    var remarks = ""
    /**
     * downloadList and fileName carry the last tapped attachment from the click handler to
     * onRequestPermissionsResult, and downloadList holds at most one URL because it is cleared
     * before each add.
     */
    var downloadList: ArrayList<String> = ArrayList()
    var fileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_evaluate)

        // Each extra replaces its empty-string default only when present, so a missing extra
        // leaves that field as "".
        intent?.getStringExtra("student_name") ?.let {
            name = it
        }
        intent?.getStringExtra("submission_date") ?.let {
        submissioDate = it
        }
        intent?.getStringExtra("submission_id") ?.let {
            submission_id = it
        }
        intent?.getStringExtra("student_id") ?.let {
            student_id = it
        }
        tvAdminToolbarHeading.text = "Evaluation"
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // -1.0 means the assignment is not graded with marks
        maxmarks = intent.getDoubleExtra("maxmarks",-1.0)
        if(maxmarks ==-1.0){
            rlMarks.visibility = View.GONE
        }
        else{
            tvMaxMarks.text ="These marks are out of $maxmarks"
        }

        marks = intent.getDoubleExtra("marks",-1.0)
        intent?.getStringExtra("remarks") ?.let {
            remarks = it
        }
        // For example, marks 7.0 shows "7.0", while -1.0 leaves the field blank for fresh entry.
        etMarks.setText(if (marks==-1.0) "" else "$marks")
        etRemarks.setText(remarks)
        tvStudentName.text = name
        tvSubmissionDate.text = TimeUtility.getLocalFromUTC(submissioDate)

        // Observers are registered further down in onCreate, and the details are applied only when
        // studentAssignmentDetails emits.
        assignmentsViewModel.getStudentAssignmentDetails(student_id,submission_id)

        tvSubmitMarks.setOnClickListener {
            // A hidden marks row means the assignment is ungraded, so 0.0 is sent as marks and
            // blank remarks become "".
            if(rlMarks.visibility == View.GONE){
                if(!etRemarks.text.isBlank()) {
                    assignmentsViewModel.evaluateAssignment(submission_id,0.0,etRemarks.text.toString())
                }
                else{
                    assignmentsViewModel.evaluateAssignment(submission_id,0.0,"")
                }
            }
            else{
                // Marks must parse as a number no greater than maxmarks. With maxmarks 10.0, "12"
                // or "abc" shows the snackbar and sends nothing, while "9.5" is sent as 9.5.
                if(etMarks.text.isBlank() || etMarks.text.toString().toDoubleOrNull()?.let { it <= maxmarks } != true){
                    utils.showSnack("Please enter valid marks ",llEvaluation)
                } else {
                    if(!etRemarks.text.isBlank()) {
                        assignmentsViewModel.evaluateAssignment(submission_id,etMarks.text.toString().toDouble(),etRemarks.text.toString())
                    }
                    else{
                        assignmentsViewModel.evaluateAssignment(submission_id,etMarks.text.toString().toDouble(),"")
                    }
                }
            }
        }

        // Clears the inputs before leaving so the form starts empty, then closes the screen
        // through the back action.
        assignmentsViewModel.evaluateAssignmentSuccess().observe(this){
            etMarks.text.clear()
            etRemarks.text.clear()
            Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        }
        assignmentsViewModel.assignmentError().observe(this){
            utils.showError(it)
        }

        // Only the first entry's attachments are listed, and the list is set up only when both the
        // details and their attachments are non-empty.
        assignmentsViewModel.studentAssignmentDetails().observe(this){
            if(it.isNotEmpty()){
                if(it[0].attachements!!.isNotEmpty()){
                    setRv(it[0].attachements!!)
                }
            }
        }
    }

    /**
     * Gives the adapter a listener whose position indexes into the same list passed in here.
     */
    fun setRv(list: List<AttachementsItem>){
        rvAssignmentAttachment.layoutManager = LinearLayoutManager(this)
        rvAssignmentAttachment.adapter = AssignmentAttachmentAdapter(this,list,object :EventListeners{
            override fun click(pos: Int) {

                downloadList.clear()
                downloadList.add(list[pos].url!!)
                fileName = list[pos].name!!

                // without storage access, ask for it and download once granted
                val permlist = CheckPermission.readAndWriteExternalStorage(this@AssignmentEvaluateActivity)
                // If permission is missing, the tap only requests it on API 23 and above, and the
                // download then happens in onRequestPermissionsResult using the saved fields.
                // Below API 23 the tap does nothing more.
                if (!permlist) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ), 1
                        )
                    }
                } else {
                    if (downloadList.isNotEmpty()) {
                        DownloadUtils.downloadFiles(downloadList,fileName,this@AssignmentEvaluateActivity)
                        Toast.makeText(this@AssignmentEvaluateActivity,"Downloading ...",Toast.LENGTH_SHORT).show()
                    }
                }


            }

        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (grantResults.isNotEmpty()) {
            // Index 0 is the write result and index 1 the read result, matching the order of the
            // request. Both must be granted before the saved attachment is downloaded.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                DownloadUtils.downloadFiles(downloadList,fileName,this@AssignmentEvaluateActivity)

            } else {
                Toast.makeText(this, "Access Denied !!", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Access Denied !!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs the view model's disposeElements after the activity's own teardown each time the
        // screen is destroyed.
        assignmentsViewModel.disposeElements()
    }

}
