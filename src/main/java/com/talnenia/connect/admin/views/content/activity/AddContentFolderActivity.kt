/*
 * Lets an admin create a content folder, or rename one and change its batches, with the "mode"
 * intent extra choosing "add" or "edit". Both modes load the organisation's batches through
 * BatchViewModel. Batch choices are kept as positions in batchList, so that list must be loaded
 * before any dialog or tag can resolve them. In add mode the folder is stored first, and only when
 * the store response arrives is it updated with its batches; edit mode goes straight to the
 * update. An update response shows a message and closes the screen, while content errors are shown
 * through Utils.
 */
package com.talnenia.connect.admin.views.content.activity

import android.annotation.SuppressLint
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
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.BatchTagAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class AddContentFolderActivity : AppCompatActivity() {
    private lateinit var batchTagAdapter: BatchTagAdapter
    /**
     * Set only in edit mode, from the "folder" intent extra; its batches seed the edit-mode
     * selection.
     */
    private var folder: RespBatchWiseContent? = null

    private val batchViewModel: BatchViewModel by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()

    private val TAG = "AddContentFolderActivityTAG"

    /**
     * Organisation batches in the order received. Dialog ids and every selected-position entry are
     * indexes into this list, so reordering it after a selection would point them at other
     * batches.
     */
    private val batchList = ArrayList<BatchesItem>()
    private val selectedBatchNames = ArrayList<String>()
    /**
     * Positions in batchList chosen in add mode, not batch _ids; for example, picking the second
     * and third batches stores [1, 2].
     */
    private val selectedBatchIDs = ArrayList<Int>()
    private val finalBatchList = ArrayList<BatchesItem>()
    /**
     * The fields with the V2 suffix serve edit mode and mirror the add-mode lists above them.
     */
    private val selectedBatchListV2 = ArrayList<RespBatchWiseContent.Batche>()
    private val selectedBatchIDsV2 = ArrayList<Int>()
    private val selectedBatchNamesV2 = ArrayList<String>()
    private val finalBatchListV2 = ArrayList<BatchesItem>()

    private var mode = ""
    /**
     * Set when the store request is sent and read again when the store response arrives, where it
     * becomes the name in the follow-up update.
     */
    private var folderName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_content_folder)

        // A missing extra gives "", and then setupUI wires up neither mode's button nor batch
        // picker.
        mode = intent.getStringExtra("mode") ?: ""

        batchTagAdapter = BatchTagAdapter(ArrayList(), this, 0)

        setupUI()
        callBatchesAPI()

        // Refills batchList only when the response carries a non-empty batch list, and drops null
        // entries. batches.batches must not be null, or the !! throws.
        batchViewModel.orgBatches.observe(this) { batches ->
            if (batches != null && batches.batches!!.isNotEmpty()) {
                batchList.clear()
                for (it in batches.batches!!) {
                    if (it != null) {
                        batchList.add(it)
                    }
                }
                // Runs only after batchList is filled, because the edit-mode folder's batches are
                // matched to positions in it.
                getPreSelectedIDsList()
            }
        }
        // batch loading errors are ignored on this screen
        batchViewModel.batchError().observe(this) { }

        // The store response carries the new folder's _id, which the update needs to attach the
        // selected batches, so creating a folder takes two requests in this order.
        contentViewModel.storeFolderResponse().observe(this) { res ->
            if (res != null) {
                callUpdateFolderAPI(folderName, res._id!!)
            }
        }
        // The response value is not inspected; any emission shows the message and closes the
        // activity.
        contentViewModel.updateFolderResponse().observe(this) { res ->
            utils.showMessage(if(mode == "add") "Folder created successfully" else "Folder updated successfully")
            super.onBackPressed()
        }
        contentViewModel.contentError().observe(this) { error ->
            utils.showError(error)
        }
    }

    /**
     * Must run after mode is read, because every branch depends on it.
     */
    private fun setupUI() {
        if (mode == "add") {
            findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
                getString(R.string.add_content)
            findViewById<MaterialButton>(R.id.btnCreateFolder).setOnClickListener {
                callStoreFolderAPI()
            }
            findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
                showMultiSelectDialog()
            }
        } else if (mode == "edit") {
            findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
                getString(R.string.edit_content)
            // Edit mode expects this extra. If it is absent, the selection stays empty and
            // pressing update throws at folderId!!.
            folder = intent.getParcelableExtra<RespBatchWiseContent>("folder")
            if (folder != null) {
                if (folder?.batches != null) {
                    for (batch in folder!!.batches!!) {
                        selectedBatchListV2.add(batch)
                    }
                }
            }
            findViewById<TextInputEditText>(R.id.etFolderTitle).setText(folder?.name)
            findViewById<MaterialButton>(R.id.btnCreateFolder).text =
                getString(R.string.update_folder)
            // Edit mode skips the store step and sends the update directly, provided the name is
            // not blank.
            findViewById<MaterialButton>(R.id.btnCreateFolder).setOnClickListener {
                val name = findViewById<TextInputEditText>(R.id.etFolderTitle).text.toString()
                if (name.isNotBlank()) {
                    callUpdateFolderAPI(name, folder?.folderId!!)
                } else {
                    findViewById<TextInputEditText>(R.id.etFolderTitle).error = "Enter name"
                }
            }
            findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
                showMultiSelectDialogV2()
            }
        }

        // Tapping anywhere on the toolbar leaves the screen.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        // Kept in the companion so that code holding only the class can call back into this
        // activity when a tag is removed; each onCreate replaces it with a listener bound to the
        // newest instance.
        removeBatchInterface = object : RemoveBatchInterface {
            override fun onRemove(batch: BatchesItem) {
                // The selected lists hold positions, so the batch is looked up in batchList by _id
                // to recover its position. If several entries share the _id, the last one wins,
                // and -1 means none matched.
                var index = -1
                if (mode == "add") {
                    finalBatchList.removeAll { b -> b._id == batch._id }

                    for (b in batchList) {
                        if (b._id == batch._id) {
                            index = batchList.indexOf(b)
                        }
                    }
                    // On a MutableList<Int>, remove takes a value, so this deletes the entry equal
                    // to the position, not the element at that index.
                    if (selectedBatchIDs.contains(index)) {
                        selectedBatchIDs.remove(index)
                    }
                    selectedBatchNames.remove(batch.name)
                    batchTagAdapter = BatchTagAdapter(finalBatchList, this@AddContentFolderActivity, 0)
                    batchTagAdapter.notifyDataSetChanged()
                } else {
                    finalBatchListV2.removeAll { b -> b._id == batch._id }

                    for (b in batchList) {
                        if (b._id == batch._id) {
                            index = batchList.indexOf(b)
                        }
                    }
                    if (selectedBatchIDsV2.contains(index)) {
                        selectedBatchIDsV2.remove(index)
                    }
                    selectedBatchNamesV2.remove(batch.name)
                    batchTagAdapter = BatchTagAdapter(finalBatchListV2, this@AddContentFolderActivity, 0)
                    batchTagAdapter.notifyDataSetChanged()
                }
            }

        }

    }

    private fun callBatchesAPI() {
        batchViewModel.fetchAllBatchesInOrg()
    }

    /**
     * The checks run in order: a blank name sets a field error, then an empty batch selection
     * shows a toast, and only then is the folder stored.
     */
    private fun callStoreFolderAPI() {
        folderName =
            findViewById<TextInputEditText>(R.id.etFolderTitle).text.toString()
        if (folderName.isNotBlank()) {
            if (selectedBatchIDs.isEmpty()) {
                Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
                return
            }
            // The organisation id comes from the "my_organization" preference, or "" when it is
            // unset.
            val reqStoreFolder = ReqStoreFolder(folderName, Prefs.getString("my_organization", ""))
            contentViewModel.storeFolder(reqStoreFolder)
        } else {
            findViewById<TextInputEditText>(R.id.etFolderTitle).error = "Enter name"
        }
    }

    /**
     * Maps the current mode's selected positions back to batch _ids and sends them with the name
     * and folder id. An empty selection shows a toast instead of sending.
     */
    private fun callUpdateFolderAPI(name: String, folderID: String) {
        if (mode == "add") {
            val batches = ArrayList<String>()
            for (i in selectedBatchIDs) {
                batches.add(batchList[i]._id!!)
            }
            // callStoreFolderAPI stores a folder only once a batch is selected, so the store call
            // leaves no folder without batches.
            if (batches.isNotEmpty()) {
                val req = ReqFolderUpdate(
                    batches,
                    name,
                    folderID,
                    Prefs.getString("my_organization", "")
                )
                contentViewModel.updateFolder(req)
            } else {
                Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
            }
        } else if (mode == "edit") {
            val batches = ArrayList<String>()
            for (i in selectedBatchIDsV2) {
                batches.add(batchList[i]._id!!)
            }
            if (batches.isNotEmpty()) {
                val req = ReqFolderUpdate(
                    batches,
                    name,
                    folderID,
                    Prefs.getString("my_organization", "")
                )
                contentViewModel.updateFolder(req)
            } else {
                Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Add-mode picker. Nothing is preselected, and each submission is merged into the earlier
     * selections rather than replacing them, so a batch is deselected only through the tag
     * listener.
     */
    private fun showMultiSelectDialog() {
        val list = getMultiSelectModelList(batchList)
        MultiSelectDialog()
            .title("Select Batches")
            .titleSize(20F)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(list)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(selectedIds: ArrayList<Int>?, selectedNames: ArrayList<String>?, dataString: String?) {
                    if (selectedIds != null) {
                        for (i in 0 until selectedIds.size) {
                            // Names and positions are each added only when not already present, so
                            // repeated submissions do not duplicate tags.
                            if (!selectedBatchNames.contains(selectedNames?.get(i)) && selectedNames != null) {
                                selectedNames[i]?.let { selectedBatchNames.add(it) }
                            }
                            if (!selectedBatchIDs.contains(selectedIds[i])) {
                                selectedBatchIDs.add(selectedIds[i])
                            }
                        }
                        showTags()
                    }
                }

                override fun onCancel() {
                }
            })
            .show(supportFragmentManager, TAG)
    }

    /**
     * Edit-mode picker. The current positions are preselected, and a submission replaces the whole
     * selection.
     */
    private fun showMultiSelectDialogV2() {
        val list = getMultiSelectModelList(batchList)
        MultiSelectDialog()
            .title("Select Batches")
            .titleSize(20F)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(list)
            .preSelectIDsList(selectedBatchIDsV2)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(selectedIds: ArrayList<Int>?, selectedNames: ArrayList<String>?, dataString: String?) {
                    if (selectedIds != null) {
                        // Names and positions are rebuilt from this submission.
                        selectedBatchNamesV2.clear()
                        selectedBatchIDsV2.clear()
                        for (i in 0 until selectedIds.size) {
                            if (!selectedBatchNamesV2.contains(selectedNames?.get(i)) && selectedNames != null) {
                                selectedNames[i]?.let { selectedBatchNamesV2.add(it) }
                            }
                            if (!selectedBatchIDsV2.contains(selectedIds[i])) {
                                selectedBatchIDsV2.add(selectedIds[i])
                            }
                        }
                        showTagsV2()
                    }
                }

                override fun onCancel() {
                }
            })
            .show(supportFragmentManager, TAG)
    }

    /**
     * Each dialog entry's id is its position in batches, which is why the dialog returns
     * positions.
     */
    private fun getMultiSelectModelList(batches: ArrayList<BatchesItem>)
            : ArrayList<MultiSelectModel> {
        val models = ArrayList<MultiSelectModel>()
        for (i in 0 until batches.size) {
            models.add(MultiSelectModel(i, batches[i].name))
        }
        return models
    }

    private fun showTags() {
        finalBatchList.clear()
        // Visibility follows selectedBatchNames while the tags are built from selectedBatchIDs, so
        // both lists need to change together.
        if (selectedBatchNames.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility =
                View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility =
                View.GONE
        } else {
            for (i in selectedBatchIDs) {
                finalBatchList.add(batchList[i])
            }
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility =
                View.VISIBLE

            // Each call sets a new row-direction Flexbox manager and a new adapter, so tags wrap
            // onto new lines starting from the left.
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter =
                BatchTagAdapter(finalBatchList, this, 0)
        }
    }

    /**
     * Converts the folder's batches to positions by matching _id against batchList. A batch absent
     * from batchList is left out, and names come from the folder, or "" when null. Entries are
     * appended without clearing the lists first.
     */
    private fun getPreSelectedIDsList() {
        for (t in selectedBatchListV2) {
            for (b in batchList.indices) {
                if (t._id == batchList[b]._id) {
                    selectedBatchIDsV2.add(b)
                    selectedBatchNamesV2.add(t.name ?: "")
                }
            }
        }

        showTagsV2()
    }

    /**
     * Mirrors showTags for the edit-mode lists and toggles visibility through ViewUtils.
     */
    private fun showTagsV2() {
        finalBatchListV2.clear()
        if (selectedBatchNamesV2.isEmpty()) {
            ViewUtils.show(findViewById<TextView>(R.id.tvHintSelectCourse))
            ViewUtils.hide(findViewById<RecyclerView>(R.id.rvBatchTags))
        } else {
            for (i in selectedBatchIDsV2) {
                finalBatchListV2.add(batchList[i])
            }
            ViewUtils.hide(findViewById<TextView>(R.id.tvHintSelectCourse))
            ViewUtils.show(findViewById<RecyclerView>(R.id.rvBatchTags))

            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter =
                BatchTagAdapter(finalBatchListV2, this, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes both view models' elements after the base class teardown.
        contentViewModel.disposeElements()
        batchViewModel.disposeElements()
    }

    companion object {
        /**
         * Because this is lateinit, reading it before any onCreate has run setupUI throws
         * UninitializedPropertyAccessException. The lint warning is suppressed because the
         * listener captures the activity.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var removeBatchInterface: RemoveBatchInterface
    }

    /**
     * Callback that removes one batch from the current selection; the implementation in setupUI
     * updates whichever mode's lists are active.
     */
    interface RemoveBatchInterface {
        fun onRemove(batch: BatchesItem)
    }
}
