/*
 * Lets an admin edit the profile of a student or a faculty member. onCreate reads the profile and
 * a role number from the intent, fills the form in setupUI, and observes the view model's error
 * and success streams. The update button calls callUpdateDetailsAPI, which checks the form and
 * sends either a faculty or a student update request through the view model. When the view model
 * reports success, the screen shows the server's message and closes. The outcome therefore comes
 * back through the observers rather than through the button handler.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.Extras
import com.talnenia.connect.admin.model.batch.ExtrasFaculty
import com.talnenia.connect.admin.model.batch.ReqAdminFacultyUpdate
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class EditStudentProfileActivity : AppCompatActivity() {

    /**
     * Holds the profile passed in by the caller. It stays null if the intent has no "STUDENT"
     * extra; the form then starts empty and requests carry a null id.
     */
    private var studentObj: RespUserProfileDetail? = null
    /**
     * Holds the role number from the intent, defaulting to 1. A value of 3 selects the faculty
     * layout and faculty request; any other value takes the student path.
     */
    private var userType: Int = 1
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_student_profile)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.edit_profile)
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }

        studentObj = intent.getParcelableExtra("STUDENT")
        userType = intent.getIntExtra("user_role", 1)

        // setupUI must run after both extras are read, because it depends on studentObj and
        // userType.
        setupUI()

        batchViewModel.batchError().observe(this) { errMsg ->
            utils.showError(errMsg)
        }

        // A null emission is ignored. A non-null one shows its message, or the fallback text when
        // the message is null, and then leaves the screen.
        batchViewModel.updateStudentProfileSuccess().observe(this) { successResp ->
            successResp?.let {
                utils.showMessage(it.message ?: "Profile Updated Successfully")
                onBackPressed()
            }
        }
    }

    private fun setupUI() {
        // Fields are prefilled only when a profile was passed in, and a null extras object leaves
        // its fields blank.
        studentObj?.let { student ->
            findViewById<EditText>(R.id.etStudentName).setText(student.name)
            findViewById<EditText>(R.id.etStudMno).setText(student.phone)
            findViewById<EditText>(R.id.etStudEmail).setText(student.extras?.email)
            findViewById<EditText>(R.id.etStudCity).setText(student.extras?.city)
            findViewById<EditText>(R.id.etStudState).setText(student.extras?.state)
            findViewById<EditText>(R.id.etStudAddress).setText(student.extras?.address)
            findViewById<EditText>(R.id.etParentName).setText(student.extras?.fathersName)
            findViewById<EditText>(R.id.etParentPhone).setText(student.extras?.parentPhone)
            findViewById<EditText>(R.id.etIntituteName).setText(student.extras?.instituteName)
            findViewById<EditText>(R.id.etStudSchool).setText(student.extras?.school)

            // Faculty profiles have no student-specific fields
            if (userType == 3) {
                ViewUtils.hide(findViewById<EditText>(R.id.etStudRollNum))
                ViewUtils.hide(findViewById<EditText>(R.id.etParentName))
                ViewUtils.hide(findViewById<EditText>(R.id.etParentPhone))
                ViewUtils.hide(findViewById<EditText>(R.id.etIntituteName))
                ViewUtils.hide(findViewById<EditText>(R.id.etStudSchool))
                ViewUtils.hide(findViewById<TextView>(R.id.tvAccadamicDetailsHead))
                ViewUtils.hide(findViewById<TextView>(R.id.tvParentDetailsHead))

                // The same inputs are reused for faculty, so their hints are switched to faculty
                // wording.
                findViewById<EditText>(R.id.etStudAddress).hint = "Faculty Address"
                findViewById<EditText>(R.id.etStudEmail).hint = "Faculty Email"
                findViewById<EditText>(R.id.etStudentName).hint = "Faculty Name"
            }
        }

        findViewById<TextView>(R.id.tvUpdateDetail).setOnClickListener {
            callUpdateDetailsAPI()
        }
    }

    private fun callUpdateDetailsAPI() {
        // Every field is read whether or not it is hidden. The branch below decides which values
        // reach the request.
        val stName = findViewById<EditText>(R.id.etStudentName).text.toString()
        val phoneNum = findViewById<EditText>(R.id.etStudMno).text.toString()
        val stRollNum = findViewById<EditText>(R.id.etStudRollNum).text.toString()
        val stEmail = findViewById<EditText>(R.id.etStudEmail).text.toString()
        val stCity = findViewById<EditText>(R.id.etStudCity).text.toString()
        val stState = findViewById<EditText>(R.id.etStudState).text.toString()
        val stAddress = findViewById<EditText>(R.id.etStudAddress).text.toString()
        val paName = findViewById<EditText>(R.id.etParentName).text.toString()
        val paPhone = findViewById<EditText>(R.id.etParentPhone).text.toString()
        val instName = findViewById<EditText>(R.id.etIntituteName).text.toString()
        val stSchool = findViewById<EditText>(R.id.etStudSchool).text.toString()

        // Faculty need only a name and a phone; students also need a roll number. If a check
        // fails, each blank required field gets its own error message and nothing is sent.
        if (userType == 3) {
            if (stName.isNotBlank() && phoneNum.isNotBlank()) {
                // The phone sent here comes from the loaded profile, falling back to the edited
                // field when the profile or its phone is missing. Avatar is carried
                // over unchanged because this screen has no field for it.
                val facultyUpdate = ReqAdminFacultyUpdate(
                    ExtrasFaculty(stAddress, studentObj?.extras?.avatar, stCity, stEmail, null, null, null, stState),
                    stName, Prefs.getString("my_organization", ""), studentObj?.phone ?: phoneNum, 3, studentObj?.id
                )
                ReqUpdateProfile(
                    phoneNum, stName, "", Extras(
                        stAddress, paName, stCity, stSchool, studentObj?.extras?.preparingFor,
                        stState, studentObj?.extras?.avatar, stEmail, paPhone, instName
                    ), studentObj?.id, Prefs.getString("my_organization", "")
                )
                // The faculty request has its role fixed at 3. Its organization comes from the
                // stored "my_organization" preference, which is an empty string when that
                // preference is unset.
                batchViewModel.updateFacultyProfile(facultyUpdate)
            } else {
                if (stName.isBlank()) {
                    findViewById<EditText>(R.id.etStudentName).error = "Enter Student's Name"
                }
                if (phoneNum.isBlank()) {
                    findViewById<EditText>(R.id.etStudMno).error = "Enter Student's Mobile Number"
                }
            }
        } else {
            // All three required values must be non-blank on the student path, so a roll number
            // made only of spaces fails this check.
            if (stName.isNotBlank() && phoneNum.isNotBlank() && stRollNum.isNotBlank()) {
                // The form has no fields for preparingFor and avatar, so they are copied from the
                // loaded profile. Every other value comes from the edited text.
                val profileUpdate = ReqUpdateProfile(
                    phoneNum, stName, stRollNum, Extras(
                        stAddress, paName, stCity, stSchool, studentObj?.extras?.preparingFor,
                        stState, studentObj?.extras?.avatar, stEmail, paPhone, instName
                    ), studentObj?.id,
                    Prefs.getString("my_organization", "")
                )
                // The result of this call arrives through the success and error observers
                // registered in onCreate.
                batchViewModel.updateStudentProfile(profileUpdate)
            } else {
                if (stName.isBlank()) {
                    findViewById<EditText>(R.id.etStudentName).error = "Enter Student's Name"
                }
                if (phoneNum.isBlank()) {
                    findViewById<EditText>(R.id.etStudMno).error = "Enter Student's Mobile Number"
                }
                if (stRollNum.isBlank()) {
                    findViewById<EditText>(R.id.etStudRollNum).error = "Enter Student's Roll Number"
                }
            }
        }
    }
}
