/*
 * Builds a screen that either creates a video class from a title, a description and chosen
 * batches, or, in edit mode, renames a class passed in the intent and changes its batches.
 * onCreate reads the mode, wires the views for that mode and asks BatchViewModel for the
 * organisation's batches. When they arrive they fill batchList, and positions in batchList serve
 * as the ids that every dialog and selection list uses. Add mode keeps its picks in the unsuffixed
 * lists and edit mode in the V2 lists, and showTags or showTagsV2 turns the chosen positions into
 * tags. Submitting maps those positions back to batch _id strings and sends a create or update
 * request through ContentViewModel, whose success observers show the reply message and close the
 * screen.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.BatchTagAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils.hide
import com.talnenia.connect.utils.ViewUtils.show
import org.koin.android.ext.android.inject

class AddVideoClassActivity : AppCompatActivity(){

    private val batchViewModel: BatchViewModel by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    private lateinit var batchTagAdapter: BatchTagAdapter
    /**
     * The class being edited, read from the "class" parcelable extra only in edit mode; it stays
     * null in add mode.
     */
    private var classItem : RespFetchVideoBatch? = null

    private val TAG = "AddVideoClassActivityTAG"

    // add mode
    private val	batchList :	ArrayList<BatchesItem> = ArrayList()
    /**
     * Names picked in add mode; showTags checks this list, not the positions, to choose between
     * the hint and the tag list.
     */
    private val	selectedBatchNames :	ArrayList<String> = ArrayList()
    /**
     * Positions in batchList, not server ids; callCreateClassAPI maps each one through batchList
     * to its _id, so they only hold while batchList keeps the same order.
     */
    private val selectedBatchIDs: ArrayList<Int> = ArrayList()
    /**
     * Rebuilt from selectedBatchIDs on every showTags call and handed to the tag adapter.
     */
    private val finalBatchList : ArrayList<BatchesItem> = ArrayList()

    // edit mode
    private val selectedBatchListV2 : ArrayList<RespFetchVideoBatch.Batche> = ArrayList()
    /**
     * Positions in batchList for edit mode, first filled by getPreSelectedIDsList and then passed
     * to the edit dialog as its preselection.
     */
    private val selectedBatchIDsV2 : ArrayList<Int> = ArrayList()
    private val selectedBatchNamesV2: ArrayList<String> = ArrayList()
    private val finalBatchListV2 : ArrayList<BatchesItem> = ArrayList()

    /**
     * Either "add" or "edit" from the intent; any other value, including the empty fallback, wires
     * neither the submit button nor the batch picker.
     */
    private	var	mode = ""

    companion object{
        /**
         * Static and lateinit, assigned in setupUI, so reading it before any instance has run
         * onCreate throws; each new instance overwrites it with a callback bound to itself.
         */
        lateinit var	removeBatchInterface: RemoveBatchInterface
    }

    override fun	onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_video_class)

        mode = intent.getStringExtra("mode") ?: ""
        // Gives the lateinit adapter an empty starting value before setupUI and the remove
        // callback can replace it.
        batchTagAdapter = BatchTagAdapter(ArrayList(), this, 1)
        setupUI()
        callBatchesAPI()

        batchViewModel.orgBatches.observe(this, {
            // A null or empty response leaves batchList untouched, so earlier positions stay
            // valid.
            if(it != null && !it.batches.isNullOrEmpty()){
                batchList.clear()
                it.batches?.let { batches ->
                    for (batch in batches){
                        batch?.let { batch1 -> batchList.add(batch1) }
                    }
                    // Runs on every non-empty delivery; in add mode selectedBatchListV2 is empty,
                    // so this only makes showTagsV2 show the hint.
                    getPreSelectedIDsList()
                }
            }
        })

        // Errors from the batch fetch are observed but produce no message.
        batchViewModel.batchError().observe(this, {
        })

        contentViewModel.createClassResponse().observe(this, {
            utils.showMessage(it.message ?: "")
            // Closes the screen once the server's message has been shown.
            super.onBackPressed()
        })

        contentViewModel.contentError().observe(this, {
            utils.showError(it)
        })

        contentViewModel.updateVideoClassResponse().observe(this, {
            utils.showMessage(it.message ?: "")
            super.onBackPressed()
        })
    }

    private fun	setupUI() {
        if(mode == "add"){
            findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_class)
            findViewById<MaterialButton>(R.id.btnCreateClass).setOnClickListener {
                callCreateClassAPI()
            }

            findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
                showMultiSelectDialog()
            }
        }
        else if (mode == "edit"){
            findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.edit_class)
            classItem = intent.getParcelableExtra("class")
            // Copies the class's current batches so getPreSelectedIDsList can match them by _id
            // once batchList loads.
            classItem?.batches?.let {
                for(batch in it){
                    selectedBatchListV2.add(batch)
                }
            }
            findViewById<TextInputEditText>(R.id.etClassTitle).setText(classItem?.name)
            // The description field is hidden because the update request carries only batch ids,
            // the class id and the name.
            findViewById<TextInputLayout>(R.id.textInputLayout3).hide()

            findViewById<MaterialButton>(R.id.btnCreateClass).text = getString(R.string.edit_class)
            findViewById<MaterialButton>(R.id.btnCreateClass).setOnClickListener {
                val className = findViewById<TextInputEditText>(R.id.etClassTitle).text.toString()
                if(className.isNotBlank()){
                    callUpdateClassAPI(classItem?._id!!, className)
                }else{
                    findViewById<TextInputEditText>(R.id.etClassTitle).error = "Enter name"
                }
            }
            findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
                showMultiSelectDialogV2()
            }
        }

        // A tap anywhere on the toolbar acts as back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        removeBatchInterface = object : RemoveBatchInterface{
            // Drops the tag by _id, then finds its position in batchList, keeping the last match;
            // e.g. a batch at position 2 removes 2 from the selected positions, while a batch not
            // found leaves index at -1, which is never stored, so no position is removed.
            override fun onRemove(batch: BatchesItem){
                if(mode == "add"){
                    finalBatchList.removeAll { batchItem -> batchItem._id == batch._id }

                    var	index = -1
                    for(	batchItem in batchList){
                        if(batchItem._id == batch._id){
                            index	=	batchList.indexOf(batchItem)
                        }
                    }

                    if(selectedBatchIDs.contains(index)) selectedBatchIDs.remove(index)
                    selectedBatchNames.remove(batch.name)
                    batchTagAdapter = BatchTagAdapter(finalBatchList, this@AddVideoClassActivity, 1)
                    batchTagAdapter.notifyDataSetChanged()
                }
                else{
                    finalBatchListV2.removeAll { batchItem -> batchItem._id == batch._id }

                    var	index = -1
                    for(	batchItem in batchList){
                        if(batchItem._id == batch._id){
                            index	=	batchList.indexOf(batchItem)
                        }
                    }

                    if(selectedBatchIDsV2.contains(index)) selectedBatchIDsV2.remove(index)
                    selectedBatchNamesV2.remove(batch.name)
                    batchTagAdapter = BatchTagAdapter(finalBatchListV2, this@AddVideoClassActivity, 1)
                    batchTagAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Add-mode picker with no preselection; whatever is submitted is merged into the existing
     * picks.
     */
    private fun showMultiSelectDialog(){
        MultiSelectDialog()
                .title("Select Batches")
                .titleSize(20f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .multiSelectList(getMultiSelectModelList(batchList))
                .onSubmit(object	:	MultiSelectDialog.SubmitCallbackListener	{
                    override	fun	onCancel()	{
                    }

                    // Nothing is cleared here, so picks accumulate: choosing positions [0,2] and
                    // later submitting [1] leaves selectedBatchIDs as [0,2,1].
                    override	fun	onSelected(selectedIds:	ArrayList<Int>?, selectedNames:	ArrayList<String>?, dataString: String?)	{
                        selectedIds?.let {
                            for(	i	in	selectedIds.indices){
                                if(!selectedBatchNames.contains(selectedNames?.get(i)) && selectedNames?.get(i)	!=	null){
                                    selectedNames[i]?.let { selectedBatchNames.add(it) }
                                }
                                if(!selectedBatchIDs.contains(selectedIds[i])){
                                    selectedBatchIDs.add(selectedIds[i])
                                }
                            }
                            showTags()
                        }
                    }
                }).show(supportFragmentManager, TAG)
    }

    /**
     * Edit-mode picker that opens with the current positions already ticked.
     */
    private fun showMultiSelectDialogV2(){
        MultiSelectDialog()
                .title("Select Batches")
                .titleSize(20f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .preSelectIDsList(selectedBatchIDsV2)
                .multiSelectList(getMultiSelectModelList(batchList))
                .onSubmit(object	:	MultiSelectDialog.SubmitCallbackListener	{
                    override	fun	onCancel()	{
                    }

                    override	fun	onSelected(selectedIds:	ArrayList<Int>?,selectedNames:	ArrayList<String>?, dataString: String?) {
                        selectedIds?.let {
                            // Names and ids are both rebuilt from each submit.
                            selectedBatchNamesV2.clear()
                            selectedBatchIDsV2.clear()
                            for ( i	in	selectedIds.indices ){
                                if ( !selectedBatchNamesV2.contains(selectedNames?.get(i)) && selectedNames?.get(i) != null ){
                                    selectedNames[i]?.let { selectedBatchNamesV2.add(it) }
                                }
                                if ( !selectedBatchIDsV2.contains(selectedIds[i]) ) {
                                    selectedBatchIDsV2.add(selectedIds[i])
                                }
                            }
                            showTagsV2()
                        }
                    }
                }).show(supportFragmentManager, TAG)
    }

    /**
     * Each model's id is the batch's index, so batches [A,B,C] become (0,A), (1,B), (2,C); this is
     * why every selection list stores positions.
     */
    private fun getMultiSelectModelList(batchList: java.util.ArrayList<BatchesItem>): java.util.ArrayList<MultiSelectModel> {
        val list = ArrayList<MultiSelectModel>()
        for (	index	in	batchList.indices)	{
            list.add(MultiSelectModel(index,	batchList[index].name))
        }
        return list
    }

    private fun showTags(){
        finalBatchList.clear()
        // The empty check uses names while the tags are built from positions, so the two lists
        // must be kept in step.
        if (selectedBatchNames.isEmpty()){
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        }
        else{
            // Tags appear in selection order, and each stored position must be a valid index in
            // batchList.
            for (i in selectedBatchIDs){
                finalBatchList.add(batchList[i])
            }

            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE
            // A Flexbox manager in row direction wraps tags onto new lines, aligned to the start.
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter = BatchTagAdapter(finalBatchList, this, 1)
        }
    }

    /**
     * Matches each of the class's server batches to batchList by _id; a batch with no match is
     * skipped, and a missing name is stored as an empty string.
     */
    private fun getPreSelectedIDsList(){
        for (lItem in selectedBatchListV2){
            // When batchList is empty, this range is empty and the inner loop does not run.
            for ( i in 0..batchList.size-1 ){
                if( lItem._id == batchList[i]._id ){
                    selectedBatchIDsV2.add(i)
                    selectedBatchNamesV2.add(lItem.name ?: "")
                }
            }
        }
        showTagsV2()
    }

    private fun showTagsV2(){
        finalBatchListV2.clear()
        if (selectedBatchNamesV2.isEmpty()){
            findViewById<TextView>(R.id.tvHintSelectCourse).show()
            findViewById<RecyclerView>(R.id.rvBatchTags).hide()
        }
        else{
            for (i in selectedBatchIDsV2){
                finalBatchListV2.add(batchList[i])
            }

            findViewById<TextView>(R.id.tvHintSelectCourse).hide()
            findViewById<RecyclerView>(R.id.rvBatchTags).show()
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter = BatchTagAdapter(finalBatchListV2, this, 1)
        }
    }

    private fun callBatchesAPI(){
        batchViewModel.fetchAllBatchesInOrg()
    }

    private fun callCreateClassAPI(){
        val className = findViewById<TextInputEditText>(R.id.etClassTitle).text.toString()
        val classDes = findViewById<TextInputEditText>(R.id.etClassDesc).text.toString()
        // Both fields are required; when either is blank, an error is set on each blank field and
        // no request is sent.
        if(className.isNotBlank() && classDes.isNotBlank()){
            val batchIds = ArrayList<String>()
            // Converts stored positions into the server _id strings the request needs.
            for (batchID in selectedBatchIDs){
                batchIds.add(batchList[batchID]._id!!)
            }
            if(batchIds.isNotEmpty()){
                val createClassBody = ReqCreateVideoClass(
                    classDes,
                    batchIds,
                    className,
                    Prefs.getString("my_organization", "")
                )
                contentViewModel.addVideoClass(createClassBody)
            }else{
                Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
            }
        }else{
            if(className.isBlank()) findViewById<TextInputEditText>(R.id.etClassTitle).error = "Enter name"
            if(classDes.isBlank()) findViewById<TextInputEditText>(R.id.etClassDesc).error = "Enter description"
        }
    }

    /**
     * classID comes from classItem, and newName has already been checked as non-blank by the edit
     * button's listener.
     */
    private fun callUpdateClassAPI(classID: String, newName: String){
        val batchIds = ArrayList<String>()
        for (batchID in selectedBatchIDsV2){
            batchIds.add(batchList[batchID]._id!!)
        }
        if(batchIds.isNotEmpty()){
            val updateClassBody = ReqUpdateVideoClass(
                batchIds,
                classID,
                newName
            )
            contentViewModel.updateVideoClass(updateClassBody)
        }else{
            Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both view models are told to dispose of their held elements when the activity is
        // destroyed.
        contentViewModel.disposeElements()
        batchViewModel.disposeElements()
    }

    /**
     * Callback through which a tag removal reaches this activity via the static
     * removeBatchInterface.
     */
    interface RemoveBatchInterface{
        fun onRemove(batch: BatchesItem)
    }
}
