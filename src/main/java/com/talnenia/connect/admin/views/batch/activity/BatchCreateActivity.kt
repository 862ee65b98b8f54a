/*
 * Runs one screen that creates a batch ("add" mode) or edits an existing one ("edit" mode), picked
 * by the "mode" extra. In both modes the organisation's linked courses are loaded into two
 * parallel lists. Multi-select dialogs store the chosen courses as positions in those lists, tag
 * rows show them, and the save button turns the positions back into course ids for the request. In
 * edit mode a second fetch finds the current batch's courses and pre-selects them, so the two
 * asynchronous responses meet in getPreSelectedIDsList. The V1 fields serve add mode and the V2
 * fields serve edit mode. A static callback lets tag removal update the matching selection.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectDialog.SubmitCallbackListener
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation.Batche
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2.Batche.CourseOfferedV2
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapter
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapterV2
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class BatchCreateActivity : AppCompatActivity() {

    private val utils by inject<Utils>()
    private val batchViewModel: BatchViewModel by inject()
    private val TAG: String = "BatchCreateActivityTAG"

    /**
     * Filled from the linked-courses response in server order. Add-mode selections
     * (selectedCourseIDs) are positions in this list, not course ids.
     */
    private val courseList: ArrayList<CourseOfferedItem> = arrayListOf()
    /**
     * Names of the courses picked in add mode. showTags decides between the hint and the tag row
     * by whether this list is empty.
     */
    private val selectedCourseNames = ArrayList<String>()
    /**
     * Positions into courseList for the add-mode selection. callRegisterBatchAPI maps them to
     * course _id values, for example [2, 0] becomes the ids of courseList[2] and courseList[0].
     */
    private val selectedCourseIDs = ArrayList<Int>()
    /**
     * Rebuilt by showTags from selectedCourseIDs and handed to the tag adapter.
     */
    private val finalCourseList = ArrayList<CourseOfferedItem>()
    /**
     * Mirror of courseList that keeps only _id and name, appended in the same loop. Edit-mode
     * positions (selectedCourseIDsV2) index into this list.
     */
    private val courseOfferedListV2 = ArrayList<CourseOfferedV2>()
    /**
     * Courses already attached to the batch being edited, taken from the batches response. They
     * are matched against courseOfferedListV2 by _id.
     */
    private val selectedCourseOfferedListV2 = ArrayList<CourseOfferedV2>()
    /**
     * Edit-mode selection as positions in courseOfferedListV2. It is also passed to the dialog as
     * its pre-ticked ids.
     */
    private val selectedCourseIDsV2 = ArrayList<Int>()
    private val selectedCourseNamesV2 = ArrayList<String>()
    private val finalCourseListV2 = ArrayList<CourseOfferedV2>()

    private lateinit var courseTagAdapter: CourseTagAdapter
    private lateinit var courseTagAdapterV2: CourseTagAdapterV2
    private var currentBatch: Batche? = null
    /**
     * Stays "" when no "mode" extra arrives. In that case neither branch of setupUI applies.
     */
    private var mode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_create)
        // Read before setupUI, because the when on mode there decides which listeners and fetches
        // are set up.
        intent.getStringExtra("mode")?.let { mode = it }
        // Gives the lateinit adapter a value straight away, so it is set before any removal
        // callback reassigns it.
        courseTagAdapter = CourseTagAdapter(arrayListOf(), this)
        // Started before setupUI, which in edit mode starts the batches fetch as well. Either
        // response may arrive first.
        callLinkedCoursesAPI()
        setupUI()
    }

    /**
     * Wires the views for the current mode, then attaches the privacy switch listener and the
     * removal callback, which are shared by both modes.
     */
    private fun setupUI() {
        when (mode) {
            "add" -> {
                findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading)
                    .setText(getString(R.string.create_batch))
                // In add mode, tapping the toolbar behaves like a back press and sets no result.
                findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }
                findViewById<MaterialButton>(R.id.btnCreateBatch).setOnClickListener {
                    callRegisterBatchAPI()
                }
                findViewById<ConstraintLayout>(R.id.clSelectCourse).setOnClickListener {
                    showMultiSelectDialog()
                }
            }
            "edit" -> {
                // The batch passed in by the caller. If the extra is missing, currentBatch stays
                // null.
                intent.getParcelableExtra<Batche>("current_batch")?.let {
                    currentBatch = it
                }
                findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading)
                    .setText(getString(R.string.edit_batch))
                findViewById<TextInputEditText>(R.id.etBatchName).setText(currentBatch?.name)
                // The switch shows "private", so it is the inverse of isPublic: isPublic = false
                // gives a checked switch. It is set before the change listener is attached further
                // down, so the listener does not fire here. That is why the branch below sets the
                // dependent views itself.
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked = !currentBatch?.isPublic!!
                // Same view updates as the switch listener: a private batch disables and unticks
                // instant approve and shows the private message and label.
                if(!currentBatch?.isPublic!!){
                    findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isEnabled = false
                    findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked = false
                    findViewById<MaterialCheckBox>(R.id.cbInstantApprove).setTextColor(getResources().getColor(R.color.admin_checkbox_deselected_color))
                    findViewById<TextView>(R.id.tvVisibilityMessage).text = getString(R.string.your_batch_is_currently_only_visible_to_you)
                    findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text = getString(R.string.private_batch)
                }else{
                    findViewById<MaterialCheckBox>(R.id.cbInstantApprove).setTextColor(getResources().getColor(R.color.mainblue))
                    findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isEnabled = true
                    findViewById<TextView>(R.id.tvVisibilityMessage).text = getString(R.string.your_batch_is_visible_to_everyone)
                    findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text = getString(R.string.public_batch)
                }
                // Runs after the branch above, so the checkbox ends up holding the stored
                // instantApprove flag.
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked = currentBatch?.instantApprove!!
                findViewById<MaterialButton>(R.id.btnCreateBatch).setText(getString(R.string.edit_batch))
                findViewById<MaterialButton>(R.id.btnCreateBatch).setOnClickListener {
                    callUpdateBatchAPI()
                }
                // In edit mode the toolbar returns RESULT_CANCELED to the caller instead of a
                // plain back press.
                findViewById<View>(R.id.admin_toolbar).setOnClickListener {
                    setResult(RESULT_CANCELED, Intent())
                    finish()
                }
                // Loads the organisation's batches to find the courses already attached to
                // currentBatch. These feed the pre-selection in the V2 dialog.
                callFetchAllBatchesInOrganisationV2API()
                findViewById<ConstraintLayout>(R.id.clSelectCourse).setOnClickListener {
                    showMultiSelectDialogV2()
                }
            }
        }
        // Keeps instant approve consistent with privacy. Checking "private" disables and clears
        // the checkbox, and unchecking re-enables it without ticking it again.
        findViewById<SwitchMaterial>(R.id.switchPrivateBatch).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isEnabled = false
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked = false
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).setTextColor(getResources().getColor(R.color.admin_checkbox_deselected_color))
                findViewById<TextView>(R.id.tvVisibilityMessage).text = getString(R.string.your_batch_is_currently_only_visible_to_you)
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text = getString(R.string.private_batch)
            }else{
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).setTextColor(getResources().getColor(R.color.mainblue))
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isEnabled = true
                findViewById<TextView>(R.id.tvVisibilityMessage).text = getString(R.string.your_batch_is_visible_to_everyone)
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text = getString(R.string.public_batch)
            }
        }
        // Assigned on every setupUI, so the static field always refers to the activity instance
        // that was set up most recently.
        removeCourseInterface = object : RemoveCourseInterface{
            // Drops the course from the displayed list by _id. It then finds the course's position
            // in courseList and removes that position value from selectedCourseIDs. Example:
            // course B at position 1 removes the value 1 from [1, 2], leaving [2]. The name is
            // removed from selectedCourseNames as well.
            override fun onRemove(courseOfferedItem: CourseOfferedItem){
                finalCourseList.removeAll { x -> x._id == courseOfferedItem._id }
                // Stays -1 if the course is not in courseList. The contains check below then skips
                // the removal.
                var removeIDindex: Int = -1
                for(x in courseList){
                    if(x._id == courseOfferedItem._id){
                        removeIDindex = courseList.indexOf(x)
                    }
                }
                if(selectedCourseIDs.contains(removeIDindex)){
                    selectedCourseIDs.remove(removeIDindex)
                }
                selectedCourseNames.remove(courseOfferedItem.name)
                courseTagAdapter = CourseTagAdapter(finalCourseList, this@BatchCreateActivity)
                courseTagAdapter.notifyDataSetChanged()
            }
            // The edit-mode version of onRemove. It works the same way on finalCourseListV2,
            // courseOfferedListV2, selectedCourseIDsV2 and selectedCourseNamesV2.
            override fun onRemoveV2(courseV2: CourseOfferedV2) {
                finalCourseListV2.removeAll { x -> x._id == courseV2._id }
                var removeIDindex: Int = -1
                for(x in courseOfferedListV2){
                    if(x._id == courseV2._id){
                        removeIDindex = courseOfferedListV2.indexOf(x)
                    }
                }
                if(selectedCourseIDsV2.contains(removeIDindex)){
                    selectedCourseIDsV2.remove(removeIDindex)
                }
                selectedCourseNamesV2.remove(courseV2.name)
                courseTagAdapterV2 = CourseTagAdapterV2(finalCourseListV2, this@BatchCreateActivity, flag = 1)
                courseTagAdapterV2.notifyDataSetChanged()
            }
        }
    }

    /**
     * Add-mode picker. It lists every entry of courseList, and one tick is the minimum allowed.
     */
    private fun showMultiSelectDialog() {
        MultiSelectDialog()
            .title("Select Courses") //setting title for dialog
            .titleSize(20F)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1) // you can set minimum checkbox selection limit (Optional)
            .multiSelectList(getMultiSelectModelList(courseList)) // the multi select model list with ids and name
            .onSubmit(object : SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // Adds the new picks to the existing selection and skips names and positions
                    // already present, so earlier picks are kept. A null id list changes nothing,
                    // and cancelling leaves the selection as it was.
                    if (selectedIds != null) {
                        for (i in 0 until (selectedIds.size)) {
                            if(!selectedCourseNames.contains(selectedNames?.get(i))){
                                selectedNames?.get(i)?.let { selectedCourseNames.add(it) }
                            }
                            if(!selectedCourseIDs.contains(selectedIds[i])){
                                selectedCourseIDs.add(selectedIds[i])
                            }
                        }
                        showTags()
                    }
                }
                override fun onCancel() {
                }
            }).show(supportFragmentManager, TAG)
    }

    /**
     * Builds dialog entries whose id is the list position, for example [A, B, C] becomes (0,A),
     * (1,B), (2,C). The ids the dialog returns are therefore indexes into the same list.
     */
    private fun getMultiSelectModelList(courseList: ArrayList<CourseOfferedItem>): ArrayList<MultiSelectModel> {
        val list: MutableList<MultiSelectModel> = ArrayList<MultiSelectModel>()
        for (i in 0 until courseList.size) {
            list.add(MultiSelectModel(i,courseList[i].name))
        }
        return list as ArrayList<MultiSelectModel>
    }

    /**
     * Renders the add-mode selection. With no names it shows the hint and hides the tag row.
     * Otherwise it resolves each stored position in courseList, for example [2, 0] becomes [C, A],
     * in selection order.
     */
    private fun showTags() {
        finalCourseList.clear()
        if(selectedCourseNames.isEmpty()){
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.GONE
        }else{
            for (i in selectedCourseIDs){
                finalCourseList.add(courseList[i])
            }

            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.VISIBLE

            // A new row-direction flex layout and adapter are attached on every call. Tags are
            // laid out from the start edge.
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvCourseTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvCourseTags).adapter = CourseTagAdapter(finalCourseList, this)
        }
    }

    /**
     * Requests the courses linked to the organisation whose id is stored in preferences under
     * "my_organization" ("" if absent). It then observes the result.
     */
    private fun callLinkedCoursesAPI() {
        val reqFetchCourses = ReqFetchOrgCourses(Prefs.getString("my_organization",""))
        batchViewModel.fetchLinkedCoursesInOrg(reqFetchCourses)
        batchViewModel.linkedCoursesInOrganisation.observe(this, { course ->
            course?.let {
                // An empty response leaves both lists untouched. A non-empty one replaces
                // courseList and skips null entries.
                if(it.courseOffered!!.isNotEmpty()){
                    courseList.clear()
                    for(x in it.courseOffered!!){
                        if(x!=null){
                            courseList.add(x)
                            val courseV2 = CourseOfferedV2(x._id, x.name)
                            courseOfferedListV2.add(courseV2)
                        }
                    }
                    // If the batch's own courses arrived first, they are matched again now that
                    // the indexable list exists.
                    if(selectedCourseOfferedListV2.isNotEmpty()){
                        getPreSelectedIDsList()
                    }
                }
            }
        })
        batchViewModel.batchError().observe(this, { message ->
            utils.showError(message)
        })
    }

    /**
     * Edit mode only. It fetches all batches of the organisation and keeps the courses of the one
     * whose _id equals currentBatch's.
     */
    private fun callFetchAllBatchesInOrganisationV2API() {
        val reqBatchesInOrganisationV2 = ReqBatchesInOrganisationV2(Prefs.getString("my_organization",""))
        batchViewModel.fetchAllBatchesInOrganisationV2(reqBatchesInOrganisationV2)
        batchViewModel.batchesInOrganisationV2Response().observe(this, { response ->
            response?.let {
                for(batch in response.batches!!){
                    if(batch?._id == currentBatch?._id){
                        // Only a match with at least one course triggers pre-selection. Null
                        // course entries are skipped.
                        if(batch?.courseOffered?.isNotEmpty()!!){
                            for(course in batch.courseOffered!!){
                                if(course!=null){
                                    selectedCourseOfferedListV2.add(course)
                                }
                            }
                            getPreSelectedIDsList()
                        }
                    }
                }
            }
        })
        // This observer shows a fixed message and ignores the error text, while the one added in
        // callLinkedCoursesAPI shows the message text.
        batchViewModel.batchError().observe(this, {
            utils.showError("Error occurred while fetching batches")
        })
    }

    /**
     * Turns the batch's course objects into positions in courseOfferedListV2 by comparing _id.
     * Example: the list has ids [x, y, z] and the batch has [z], which gives IDs [2] and that
     * course's name. A course missing from the list is dropped.
     */
    private fun getPreSelectedIDsList() {
        // get index of selected batch V2 course and save to list selectedCourseIDsV2
        selectedCourseIDsV2.clear()
        selectedCourseNamesV2.clear()
        for(course in selectedCourseOfferedListV2){
            for(i in 0..courseOfferedListV2.size-1){
                if(course._id == courseOfferedListV2[i]._id){
                    selectedCourseIDsV2.add(i)
                    // get name of selected course and save to list selectedCourseNamesV2
                    selectedCourseNamesV2.add(course.name!!)
                }
            }
        }
        showTagsV2()
    }

    /**
     * Same position-as-id mapping as getMultiSelectModelList, applied to the V2 list.
     */
    private fun getMultiSelectModelListV2(courseList: ArrayList<CourseOfferedV2>): ArrayList<MultiSelectModel> {
        val list: MutableList<MultiSelectModel> = ArrayList<MultiSelectModel>()
        for (i in 0 until courseList.size) {
            list.add(MultiSelectModel(i,courseList[i].name))
        }
        return list as ArrayList<MultiSelectModel>
    }

    /**
     * Edit-mode picker. The dialog opens with the current V2 positions already ticked.
     */
    private fun showMultiSelectDialogV2() {
        MultiSelectDialog()
            .title("Select Courses") //setting title for dialog
            .titleSize(20F)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1) // you can set minimum checkbox selection limit (Optional)
            .preSelectIDsList(selectedCourseIDsV2) // List of ids that you need to be selected
            .multiSelectList(getMultiSelectModelListV2(courseOfferedListV2)) // the multi select model list with ids and name
            .onSubmit(object : SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    if (selectedIds != null) {
                        // Names and IDs are rebuilt from the dialog result each time, so a
                        // course unticked in the dialog leaves the tags and the update request.
                        selectedCourseNamesV2.clear()
                        selectedCourseIDsV2.clear()
                        for (i in 0 until (selectedIds.size)) {
                            if(!selectedCourseNamesV2.contains(selectedNames?.get(i))){
                                selectedNames?.get(i)?.let { selectedCourseNamesV2.add(it) }
                            }
                            if(!selectedCourseIDsV2.contains(selectedIds[i])){
                                selectedCourseIDsV2.add(selectedIds[i])
                            }
                        }
                        showTagsV2()
                    }
                }
                override fun onCancel() {
                }
            }).show(supportFragmentManager, TAG)
    }

    /**
     * Renders the edit-mode selection the same way showTags does, using CourseTagAdapterV2 with
     * flag = 1.
     */
    private fun showTagsV2() {
        finalCourseListV2.clear()
        if(selectedCourseNamesV2.isEmpty()){
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.GONE
        }else{
            // Indexes refer to courseOfferedListV2, which is only filled by the linked-courses
            // observer. If the batches response arrives first, the matching in
            // getPreSelectedIDsList is repeated once the linked courses arrive.
            for (i in selectedCourseIDsV2){
                finalCourseListV2.add(courseOfferedListV2[i])
            }
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.VISIBLE
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvCourseTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvCourseTags).adapter = CourseTagAdapterV2(finalCourseListV2, this, flag = 1)
        }
    }

    /**
     * Validates in order. A blank name puts an error on the field. Then an empty course selection
     * shows a toast. Only after both checks does it send the create request.
     */
    private fun callRegisterBatchAPI() {
        val batchName = findViewById<TextInputEditText>(R.id.etBatchName).text.toString()
        if(batchName.isNotBlank()){
            val courseArrayList = ArrayList<String>()
            // Converts the selected positions into the course _id strings the request carries.
            for (index in selectedCourseIDs) {
                val courseOfferedItem = courseList[index]
                courseArrayList.add(courseOfferedItem._id!!)
            }
            if(courseArrayList.isNotEmpty()){
                // isPublic is the inverse of the "private" switch. subscriptionType is always
                // "Batch" on this screen.
                val batch = ReqAddBatch(
                    batchName,
                    Prefs.getString("my_organization",""),
                    isPublic = !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                    courseOffered = courseArrayList,
                    isInstantApprove = findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked,
                    subscriptionType = "Batch"
                )
                batchViewModel.registerBatch(batch)
                // Earlier observers from this screen are removed before adding new ones, so
                // repeated taps keep a single observer on each LiveData.
                batchViewModel.addBatchResponse.removeObservers(this)
                batchViewModel.batchLoader().removeObservers(this)
                batchViewModel.batchError().removeObservers(this)
                // On success it builds a local Batche from the returned id and the values just
                // sent, with an empty batch code, null deletedAt and 0 users. It then opens
                // BatchManageActivity with that batch and closes this screen.
                batchViewModel.addBatchResponse.observe(this, { response ->
                    response?.let {
                        Toast.makeText(this, "Batch created successfully", Toast.LENGTH_SHORT).show()
                        val newBatch = Batche(response.batchId, "", courseArrayList, null,
                            findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked,
                            !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                            batchName, 0)
                        val batchManageIntent = Intent(this, BatchManageActivity::class.java).apply{
                            putExtra("batchID", response.batchId)
                            putExtra("current_batch", newBatch)
                        }
                        startActivity(batchManageIntent)
                        finish()
                    }
                })
                // While loading, the progress bar replaces the create button, so the button cannot
                // be tapped again until loading ends.
                batchViewModel.batchLoader().observe(this, { show ->
                    findViewById<ProgressBar>(R.id.pbBatchLoader).visibility = if(show)
                        View.VISIBLE
                    else
                        View.GONE
                    findViewById<MaterialButton>(R.id.btnCreateBatch).visibility = if(show)
                        View.GONE
                    else
                        View.VISIBLE
                })
                batchViewModel.batchError().observe(this, { message ->
                    utils.showError(message)
                })
            }else{
                Toast.makeText(this, "Select at least 1 course", Toast.LENGTH_SHORT).show()
            }
        }else{
            findViewById<TextInputEditText>(R.id.etBatchName).error = "Enter Batch Name"
        }
    }

    /**
     * Same validation order as callRegisterBatchAPI, but the course ids come from
     * selectedCourseIDsV2 indexed into courseOfferedListV2. The request carries currentBatch's
     * _id.
     */
    private fun callUpdateBatchAPI() {
        val batchName = findViewById<TextInputEditText>(R.id.etBatchName).text.toString()
        if(batchName.isNotBlank()){
            val courseArrayList = ArrayList<String>()
            for (index in selectedCourseIDsV2) {
                val courseOfferedItem = courseOfferedListV2[index]
                courseArrayList.add(courseOfferedItem._id!!)
            }
            if(courseArrayList.isNotEmpty()){
                val batch = ReqBatchUpdate(currentBatch?._id,
                    courseArrayList,
                    findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked,
                    !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                    batchName
                )
                batchViewModel.updateBatch(batch)
                // Observers from earlier taps are removed first, so only one observer per LiveData
                // remains.
                batchViewModel.batchUpdateResponse().removeObservers(this)
                batchViewModel.batchLoader().removeObservers(this)
                batchViewModel.batchError().removeObservers(this)
                // The response value is not inspected, so any emission counts as success.
                batchViewModel.batchUpdateResponse().observe(this, { response ->
                        Toast.makeText(this, "Batch updated successfully", Toast.LENGTH_SHORT).show()
                        // Builds the updated batch by keeping batchCode, deletedAt and users from
                        // currentBatch and taking the rest from the form.
                        val newBatch = Batche(currentBatch?._id, currentBatch?.batchCode, courseArrayList, currentBatch?.deletedAt,
                            findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked,
                            !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                            batchName, currentBatch?.users)
                        val resultIntent = Intent(this, BatchManageActivity::class.java).apply {
                            putExtra("current_batch", newBatch)
                            putExtra("batchID", newBatch._id)
                        }
                        // Returns RESULT_OK with the updated batch and its id to the activity that
                        // started this one, then closes.
                        setResult(RESULT_OK, resultIntent)
                        finish()
                })
                // Same loader handling as in add mode: the progress bar and the button swap
                // visibility.
                batchViewModel.batchLoader().observe(this, { value ->
                    findViewById<ProgressBar>(R.id.pbBatchLoader).visibility = if(value)
                        View.VISIBLE
                    else View.GONE
                    findViewById<MaterialButton>(R.id.btnCreateBatch).visibility = if(value)
                        View.GONE
                    else View.VISIBLE
                })
                batchViewModel.batchError().observe(this, { message ->
                    utils.showError(message)
                })
            }else{
                Toast.makeText(this, "Select at least 1 course", Toast.LENGTH_SHORT).show()
            }
        }else{
            findViewById<TextInputEditText>(R.id.etBatchName).error = "Enter Batch Name"
        }
    }

    /**
     * Callback for removing one tag. There is one method per course model: CourseOfferedItem for
     * add mode and CourseOfferedV2 for edit mode.
     */
    interface RemoveCourseInterface{
        fun onRemove(courseOfferedItem: CourseOfferedItem)
        fun onRemoveV2(courseV2: CourseOfferedV2)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, each time this screen is destroyed.
        batchViewModel.disposeElements()
    }

    companion object{
        /**
         * Static and lateinit. Reading it before any setupUI has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var removeCourseInterface: RemoveCourseInterface
    }

}
