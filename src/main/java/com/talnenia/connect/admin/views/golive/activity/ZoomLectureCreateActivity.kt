/*
 * Lets an admin schedule live meetings for one or more batches, then start or end them from a
 * list. onCreate wires the views and the LiveData observers of AdminLiveClassViewModel and
 * BatchViewModel. onResume asks for the meeting list and the license list; their results refill
 * the lecture RecyclerView through setRv and the license spinner. The chosen batches flow from the
 * organisation's batch list through showMultiSelectDialog into selectedBatchId and
 * selectedBatchName. The email comes from the spinner or the text field, whichever changed last.
 * Every success observer re-requests one or both lists, so the screen refreshes after each
 * schedule, finish or credential update.
 */
package com.talnenia.connect.admin.views.golive.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.zoom.ReqUpdateZoomMeeting
import com.talnenia.connect.admin.model.zoom.RespGoZoomMeeting
import com.talnenia.connect.admin.model.zoom.RespUpdateZoomMeeting
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.golive.adapter.ZoomLectureAdapter
import com.talnenia.connect.admin.views.golive.viewmodel.AdminLiveClassViewModel
import com.talnenia.connect.admin.views.zoom.fragment.ZoomEmailDialog
import com.talnenia.connect.model.zoom.ReqZoomKey
import com.talnenia.connect.model.zoom.RespZoomKey
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Validator
import com.talnenia.connect.zoom.CryptLib
import com.talnenia.connect.zoom.ZoomCallActivity

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ZoomLectureCreateActivity : AppCompatActivity() {
    /**
     * Number of licenses in the latest list whose licenseType is "free". It is reset to 0 on each
     * license update and used only to choose which input fields are visible.
     */
    var freeLicenseCount=0
    var licenseAdapter: ArrayAdapter<String>?=null
    private val batchViewModel: BatchViewModel by inject()
    /**
     * Holds only batches that are not deleted. batchList holds their names in the same order, so
     * index i in the dialog matches batches[i].
     */
    var batches: ArrayList<BatchesItem> = ArrayList()
    var batchList: ArrayList<String> = ArrayList()
    /**
     * Parallel lists filled together in showMultiSelectDialog: the ids are sent when scheduling,
     * and the names are shown as tags.
     */
    var selectedBatchId: ArrayList<String> = ArrayList()
    var selectedBatchName: ArrayList<String> = ArrayList()
    private val adminLiveClassViewModel: AdminLiveClassViewModel by inject()
    /**
     * Single value written by both the spinner listener and the text watcher, so whichever fired
     * last decides the email used by btCreateLecture.
     */
    var email:String=""
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Backing list of the spinner adapter. Entries for active licenses carry the suffix "  (In
     * Use)", so their spinner text is not a plain email.
     */
    var emailList:ArrayList<String> =ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_lecture_create)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text="Go Live"

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<MaterialTextView>(R.id.tvResetCredentials).setOnClickListener {
            adminLiveClassViewModel.finishZoomMeeting()
        }
        findViewById<RelativeLayout>(R.id.rvViewZoomAttendance).setOnClickListener {
            startActivity(Intent(this@ZoomLectureCreateActivity,ZoomMeetingHistoryActivity::class.java))
        }
        // After meetings are finished, both lists are reloaded so statuses and license
        // availability reflect the change.
        adminLiveClassViewModel.finishZoomMeetingSuccess().observe(this){
            Toast.makeText(this, "Meetings finished successfully", Toast.LENGTH_SHORT).show()
            adminLiveClassViewModel.getZoomMeetingList()
            adminLiveClassViewModel.getAllZoomLicense()
        }
        adminLiveClassViewModel.finishZoomMeetingError().observe(this){
            Toast.makeText(this, "Error while finishing meetings", Toast.LENGTH_SHORT).show()

        }
        findViewById<MaterialCardView>(R.id.cdBuyLicense).setOnClickListener {
            ZoomEmailDialog().show(supportFragmentManager,"License Purchase")

        }
        adminLiveClassViewModel.scheduleMeetingError().observe(this){
            Toast.makeText(this@ZoomLectureCreateActivity, it, Toast.LENGTH_SHORT).show()
        }

        adminLiveClassViewModel.getAllZoomLicenseSuccess().observe(this){
            freeLicenseCount=0
            // An empty list hides the spinner, shows the text field and returns before emailList
            // is rebuilt.
            if (it.isEmpty()){
                findViewById<Spinner>(R.id.spLicense).visibility=View.GONE
                findViewById<EditText>(R.id.etEmail).visibility=View.VISIBLE
                Toast.makeText(this, "No license available at the moment", Toast.LENGTH_SHORT).show()
                return@observe
            }
            emailList.clear()
            for (i in it.indices){
                if (!it[i].active!!){
                    emailList.add(it[i].email!!)
                }else{
                    emailList.add("${it[i].email!!}  (In Use)")
                }
                if (it[i].licenseType=="free"){
                    freeLicenseCount +=1
                }
            }
            // Counts 0 and 1 show both inputs, and a count of 2 hides the text field. Any other
            // count leaves the text field's visibility as it was. Example: three licenses, two of
            // them free, hides the email field.
            when(freeLicenseCount){
                0->{
                    findViewById<Spinner>(R.id.spLicense).visibility=View.VISIBLE
                    findViewById<EditText>(R.id.etEmail).visibility=View.VISIBLE
                }
                1->{
                    findViewById<Spinner>(R.id.spLicense).visibility=View.VISIBLE
                    findViewById<EditText>(R.id.etEmail).visibility=View.VISIBLE
                }
                2->{
                    findViewById<EditText>(R.id.etEmail).visibility=View.GONE
                }
            }
            // At this point the license list was non-empty and each license added one entry, so
            // this branch always makes the spinner visible.
            if (emailList.isEmpty()){
                findViewById<Spinner>(R.id.spLicense).visibility=View.GONE
            }
            else{
                findViewById<Spinner>(R.id.spLicense).visibility=View.VISIBLE
            }

            // A new adapter is built on every license update rather than notifying the old one.
            licenseAdapter= ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, emailList
            )
            licenseAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<Spinner>(R.id.spLicense).adapter=licenseAdapter
        }
        findViewById<Spinner>(R.id.spLicense).onItemSelectedListener=object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (emailList[position].contains("(In Use)")){
                    Toast.makeText(this@ZoomLectureCreateActivity, "License already in use", Toast.LENGTH_SHORT).show()
                }else{
                    email= emailList[position]
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        findViewById<EditText>(R.id.etEmail).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field itself rather than s. Every keystroke overwrites email,
                // replacing any address picked from the spinner.
                email=findViewById<EditText>(R.id.etEmail).text.toString()

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // The request is sent before the observer is attached. The observer rebuilds both lists
        // from scratch on each emission, skipping batches whose deletedAt is set. The
        // force-unwraps throw if batches, an element or a name is null.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.getOrgBatches().observe(this) {
            batchList.clear()
            batches.clear()
            for (index in it.batches!!.indices) {
                if (it.batches[index]!!.deletedAt == null) {
                    batches.add(it.batches[index]!!)
                }
            }
            for (i in batches.indices) {
                batchList.add(batches[i].name!!)

            }
        }
        // Clears the selection and reloads both lists once the server confirms the schedule.
        adminLiveClassViewModel.scheduleMeetingSuccess().observe(this){
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            selectedBatchId.clear()
            selectedBatchName.clear()
            adminLiveClassViewModel.getAllZoomLicense()
            adminLiveClassViewModel.getZoomMeetingList()
        }
        adminLiveClassViewModel.zoomMeetingListSuccess().observe(this){
            setRv(it)
        }
        // A credential status change only affects license availability, so only the license list
        // is reloaded.
        adminLiveClassViewModel.zoomCredentialStatusSuccess().observe(this){
            adminLiveClassViewModel.getAllZoomLicense()
        }
        findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
            showMultiSelectDialog()
        }


        // Checks run in order: at least one batch, a non-blank email, then the email format. The
        // first failure shows a toast and stops.
        findViewById<TextView>(R.id.btCreateLecture).setOnClickListener {

            if (selectedBatchId.isEmpty()){
                Toast.makeText(this@ZoomLectureCreateActivity, "Select atleast one batch", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (email.isNullOrBlank()){
                Toast.makeText(this@ZoomLectureCreateActivity, "Enter valid email", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!Validator.checkEmailType(email)){
                Toast.makeText(this@ZoomLectureCreateActivity, "Invalid email format", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            adminLiveClassViewModel.scheduleZoomMeeting(email,selectedBatchId)
            // Clearing the field resets the typed text. email is reset separately because an
            // address picked from the spinner is not touched by the text watcher.
            findViewById<EditText>(R.id.etEmail).text.clear()
            email=""
            // Runs before the asynchronous success observer clears selectedBatchName, so the
            // current names are still shown as tags.
            showTags(selectedBatchName)

        }
    }

    override fun onResume() {
        super.onResume()
        adminLiveClassViewModel.getZoomMeetingList()
        adminLiveClassViewModel.getAllZoomLicense()
    }
    /**
     * Each name gets its list index as its id. Example: ["A", "B"] becomes (0, "A") and (1, "B").
     */
    private fun getMultiSelectModelList(list: ArrayList<String>): ArrayList<MultiSelectModel> {
        val multiSelectModels: ArrayList<MultiSelectModel> =
            ArrayList<MultiSelectModel>()
        for (i in list.indices) {
            multiSelectModels.add(MultiSelectModel(i, list.get(i)))
        }
        return multiSelectModels
    }
    /**
     * Builds the dialog from batchList and requires at least one selection. On submit, the batch
     * selection is rebuilt from scratch.
     */
    private fun showMultiSelectDialog() {
        //  list of MultiSelectModel that will be shown in the multi-select dialog
        val multiSelectModelList: ArrayList<MultiSelectModel> =
            getMultiSelectModelList(batchList)

        MultiSelectDialog().title("Select Batches") //setting title for dialog
            .titleSize(20f).positiveText("Done") //setting positive text to Done
            .negativeText("Cancel") // setting negative text to Cancel
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // Matches the chosen names back to batches by name, not by index id. Example:
                    // if two batches are both named "X", choosing "X" adds both ids.
                    if (selectedIds!=null){
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                       for (i in 0 until batches.size){
                           if (selectedNames!!.contains(batches[i].name)){
                               selectedBatchId.add(batches[i]._id!!)
                               selectedBatchName.add(batches[i].name!!)
                           }
                       }
                        showTags(selectedBatchName)
                    }
                }

                // Cancelling keeps the previous selection and warns only when nothing is selected.
                override fun onCancel() {
                    if (selectedBatchId.isEmpty()){
                        Toast.makeText(this@ZoomLectureCreateActivity, "Select one or more Batches", Toast.LENGTH_SHORT).show()
                    }

                }
            })
            .show(supportFragmentManager, "TAG")
    }
    /**
     * An empty list shows the hint instead of the tags. Otherwise a row-wise Flexbox layout and a
     * new adapter are set on every call. The cast requires an ArrayList, which holds for the
     * selectedBatchName callers, so the adapter works on that same list.
     */
    private fun showTags(nameList:List<String>) {
        if (nameList.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility=View.GONE
        }
        else{
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility=View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility=View.VISIBLE
            val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = flexboxLayoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter = BatchesTagAdapter(
                nameList as ArrayList<String>,
                this@ZoomLectureCreateActivity, object : EventListeners {
                    // Removes the id at the tapped position from selectedBatchId.
                    override fun click(pos: Int) {
                        selectedBatchId.removeAt(pos)
                    }

                }
            )
        }
    }
    /**
     * Rebuilds the layout manager and adapter for every new list. Flag 1 starts a meeting and flag
     * 2 ends it; any other flag is ignored.
     */
    fun setRv(list: List<RespGoZoomMeeting>){

        findViewById<RecyclerView>(R.id.rvLecture).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvLecture).adapter= ZoomLectureAdapter(
            this,
            list,object : DualEventListeners{
                override fun click(pos: Int, flag: Int) {
                    when(flag){
                        1->{
                            val cryptLib=CryptLib()
                            // Decrypts streamStartUrl with a fixed key. The cast throws if the
                            // result is not a String, and the force-unwraps throw if the URL is
                            // null.
                            val url=cryptLib.decryptCipherTextWithRandomIV(list[pos].streamStartUrl!!,"<GO_ZOOM_KEY>") as String
                           openInChrome(url)
                            // Marks the meeting's credential as in use right after opening the
                            // start URL. Ending a meeting later sets this flag back to false.
                            adminLiveClassViewModel.updateZoomCredential(list[pos].id!!,true)

                        }
                        2->{
                            updateZoomMeeting(list[pos].id!!)
                            adminLiveClassViewModel.updateZoomCredential(list[pos].id!!,false)

                        }

                    }
                }
            }
        )
    }

    /**
     * Sends the end-meeting request directly through UserService rather than the view model. With
     * no stored token, the header falls back to "Bearer  " from the " " default.
     */
    fun updateZoomMeeting(id:String){
        val token="Bearer ${Prefs.getString("token", " ")}"
        val req= ReqUpdateZoomMeeting()
        req.zoomMeetingId=id
        userService.UpdateGoZoomMeetings(token,req).enqueue(object :Callback<RespUpdateZoomMeeting>{
            override fun onResponse(
                call: Call<RespUpdateZoomMeeting>,
                response: Response<RespUpdateZoomMeeting>
            ) {
                // Only a 200 response is handled; other status codes produce no feedback. A 200
                // response with an empty body throws at success!!.
                if (response.code()==200){
                    val success=response.body()
                    Toast.makeText(
                        this@ZoomLectureCreateActivity, success!!.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    adminLiveClassViewModel.getZoomMeetingList()
                }
            }

            // Only transport-level failures reach this path; HTTP error codes arrive in
            // onResponse.
            override fun onFailure(call: Call<RespUpdateZoomMeeting>, t: Throwable) {
                Toast.makeText(this@ZoomLectureCreateActivity, "Failed to update meetings", Toast.LENGTH_SHORT).show()
            }

        })
    }
    /**
     * Requests the meeting keys, decrypts tokenA and tokenS with a fixed key, and passes them to
     * ZoomCallActivity as extras together with meetingNo and password. Only a 200 response opens
     * the activity, and a failure does nothing.
     */
    fun fetchZoomKey(id:String,meetingNo:String,password:String){
        val token="Bearer ${Prefs.getString("token", " ")}"
        val req=ReqZoomKey()
        req.zoomMeetingId=id
        userService.fetchZoomMeetingKeys(token,req).enqueue(object :Callback<RespZoomKey>{
            override fun onResponse(call: Call<RespZoomKey>, response: Response<RespZoomKey>) {
                if (response.code()==200){
                    val key=response.body()
                    val cryptLib=CryptLib()
                    val ak=cryptLib.decryptCipherTextWithRandomIV(key!!.tokenA!!,"<ZOOM_KEY>")
                    val sk=cryptLib.decryptCipherTextWithRandomIV(key.tokenS!!,"<ZOOM_KEY>")
                    val intent=Intent(this@ZoomLectureCreateActivity,ZoomCallActivity::class.java)
                    intent.putExtra("apikey",ak)
                    intent.putExtra("secretkey",sk)
                    intent.putExtra("meetingno",meetingNo)
                    intent.putExtra("password",password)
                    startActivity(intent)
                }
            }

            override fun onFailure(call: Call<RespZoomKey>, t: Throwable) {

            }
        })

    }
    /**
     * Tries the package set on the intent first. If no activity matches, the package is cleared
     * and the same URL is opened by any app that handles ACTION_VIEW. A second
     * ActivityNotFoundException is not caught.
     */
    private fun openInChrome(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The flag starts the viewer as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage("com.android.chrome")

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Chrome not installed, fall back to default behavior
            intent.setPackage(null)
            startActivity(intent)
        }
    }


}
