/*
 * Form screen that lets an admin record an enquiry. On creation it requests the organization's
 * courses, sets up the three spinners and registers observers on EnquiryViewModel for errors, the
 * course list and the store result. Spinner listeners copy the current selection into course,
 * enquiryType and status. The add button reads every text field, marks the blank ones and, only
 * when none are blank, sends a ReqStoreEnquiry built from those fields and selections. A non-null
 * store result shows a confirmation and closes the screen.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.Detail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class EnquiryAddActivity : AppCompatActivity() {

    private val enquiryViewModel: EnquiryViewModel by inject()
    private val utils: Utils by inject()

    /**
     * courseList and courseNameList are filled together, so index i of the spinner's name list
     * maps to the same course in courseList.
     */
    val courseList = ArrayList<CourseOfferedItem>()
    private val courseNameList = ArrayList<String>()
    private var courseAdapter: ArrayAdapter<String>? = null
    /**
     * Stays empty until the course spinner reports a selection, so it is sent empty if no courses
     * arrive.
     */
    var course : String = ""

    private var enquiryTypeAdapter: ArrayAdapter<String>? = null
    private val enquiryList = arrayListOf("Admission", "General", "Grievances", "Others")
    private var enquiryType: String = ""

    private var statusAdapter: ArrayAdapter<String>? = null
    private val statusList = arrayListOf("Open","Resolved", "Unresolved")
    /**
     * Holds the spinner position, not the label: 0 for Open, 1 for Resolved, 2 for Unresolved.
     */
    private var status = 0




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_add)

        //function to get all the courses
        callLinkedCoursesAPI()
        setupUI()

        //api calls
        val data = enquiryViewModel.enquiryError()
        data.observe(this){
            utils.showError(it)
        }
        enquiryViewModel.fetchOrgCoursesResponse().observe(this){
            // Null entries in courseOffered are skipped, so they never shift the positions that
            // the two lists share.
            if (it.courseOffered != null){
                for (i in it.courseOffered){
                    if (i != null){
                        courseList.add(i)
                        courseNameList.add(i.name!!)
                    }
                }
            }

            // With no courses, the spinner gets no adapter and course keeps its current value.
            if (courseList.isNotEmpty()) {
                courseAdapter = ArrayAdapter(
                    this,
                    android.R.layout.simple_spinner_item,
                    courseNameList
                )

                courseAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                findViewById<Spinner>(R.id.spCourses).adapter = courseAdapter
                findViewById<Spinner>(R.id.spCourses).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p0: AdapterView<*>?,p1: View?,position: Int,p3: Long) {
                        // A course with a null name is recorded as an empty string.
                        course = courseList[position].name ?: ""
                    }
                    override fun onNothingSelected(p0: AdapterView<*>?) { }
                }
            }
        }
        enquiryViewModel.storeEnquiryResponse().observe(this) {
            // Only a non-null response counts as success: it shows the message and then leaves
            // through the back behaviour.
            if (it != null) {
                utils.showMessage("Enquiry added successfully")
                super.onBackPressed()
            }
        }
    }

    private fun setupUI() {

        //toolbar setup
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_enquiry)
        // Tapping anywhere on the toolbar view goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        //Enquiry Type spinner
        enquiryTypeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, enquiryList)
        enquiryTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spEnquiryType).adapter = enquiryTypeAdapter
        findViewById<Spinner>(R.id.spEnquiryType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?,p1: View?,position: Int,p3: Long) {
                // For example, position 1 stores "General" as the enquiry type.
                enquiryType = enquiryList[position]
            }
            override fun onNothingSelected(p0: AdapterView<*>?) { }
        }

        //status spinner
        statusAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, statusList)
        statusAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spEnquiryStatus).adapter = statusAdapter
        findViewById<Spinner>(R.id.spEnquiryStatus).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?,p1: View?,position: Int,p3: Long) {
                status = position
            }
            override fun onNothingSelected(p0: AdapterView<*>?) { }
        }


        //Add enquiry button
        findViewById<MaterialButton>(R.id.btnAddEnquiry).setOnClickListener{
            callStoreEnquiryAPI()
        }

    }

    private fun callLinkedCoursesAPI(){
        val call = ReqFetchOrgCourses(
            Prefs.getString("my_organization","")
        )
        enquiryViewModel.fetchOrgCourses(call)
    }

    private fun callStoreEnquiryAPI(){
        val name = findViewById<TextInputEditText>(R.id.etStudentName).text.toString()
        val phone = findViewById<TextInputEditText>(R.id.etStudentPhone).text.toString()
        val email = findViewById<TextInputEditText>(R.id.etStudentEmail).text.toString()
        val city = findViewById<TextInputEditText>(R.id.etCity).text.toString()
        val state = findViewById<TextInputEditText>(R.id.etState).text.toString()
        val parentName = findViewById<TextInputEditText>(R.id.etParentName).text.toString()
        val parentPhone = findViewById<TextInputEditText>(R.id.etParentPhone).text.toString()
        val index = findViewById<TextInputEditText>(R.id.etClass).text.toString()
        val institute = findViewById<TextInputEditText>(R.id.etInstitute).text.toString()
        val details = findViewById<TextInputEditText>(R.id.etEnquiryDetails).text.toString()
        val comments = findViewById<TextInputEditText>(R.id.etComments).text.toString()
        // All eleven fields are required. When any is blank, each blank one gets its own error and
        // nothing is sent. For example, with only city and comments empty, those two fields show
        // errors and the request is skipped.
        if (name.isBlank() || phone.isBlank() || email.isBlank() || city.isBlank() || state.isBlank() || parentName.isBlank() || parentPhone.isBlank() || index.isBlank() || institute.isBlank() || details.isBlank() || comments.isBlank()){
            if (name.isBlank()){
                findViewById<TextInputEditText>(R.id.etStudentName).error = "Enter Name"
            }
            if (phone.isBlank()) {
                findViewById<TextInputEditText>(R.id.etStudentPhone).error = "Enter Phone Number"
            }
            if (email.isBlank()){
                findViewById<TextInputEditText>(R.id.etStudentEmail).error = "Enter Email"
            }
            if (city.isBlank()){
                findViewById<TextInputEditText>(R.id.etCity).error = "Enter City"
            }
            if (state.isBlank()){
                findViewById<TextInputEditText>(R.id.etState).error = "Enter State"
            }
            if (parentName.isBlank()){
                findViewById<TextInputEditText>(R.id.etParentName).error = "Enter Parent's Name"
            }
            if (parentPhone.isBlank()){
                findViewById<TextInputEditText>(R.id.etParentPhone).error = "Enter Parent's Phone Number"
            }
            if (index.isBlank()){
                findViewById<TextInputEditText>(R.id.etClass).error = "Enter Class"
            }
            if (institute.isBlank()){
                findViewById<TextInputEditText>(R.id.etInstitute).error = "Enter Institute"
            }
            if (details.isBlank()){
                findViewById<TextInputEditText>(R.id.etEnquiryDetails).error = "Enter Your Enquiry"
            }
            if (comments.isBlank()){
                findViewById<TextInputEditText>(R.id.etComments).error = "Enter some comments"
            }
        } else {
            val org = Prefs.getString("my_organization","")
            // Detail takes its arguments by position, so their order must match its constructor.
            // The course comes from the spinner selection rather than from a text field.
            val detail = Detail(parentName,phone,city,"",name,course,institute,state,index,email,parentPhone)
            // status is sent as the spinner index, and org is the same preference value used for
            // the courses request.
            val enquiry = ReqStoreEnquiry(enquiryType, comments, detail, details, org, status)
            enquiryViewModel.storeEnquiry(enquiry)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ties the view model's cleanup to the destruction of this activity.
        enquiryViewModel.disposeElements()
    }
}
