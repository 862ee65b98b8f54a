/*
 * Bottom sheet that shows a student's current batches as tags and lets an admin replace them with
 * any set of the organisation's batches. On view creation it makes two requests. One returns the
 * student's batches: their names become the first tags and their ids seed selectedBatchId. The
 * other returns every batch in the organisation, which fills the multi-select dialog. Submitting
 * the dialog rebuilds selectedBatchId and selectedBatchName by matching the chosen names against
 * allBatches. The confirm button sends selectedBatchId, and the update response closes the sheet;
 * the confirm click and the tag-removal callback both read selectedBatchId.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel
import org.koin.android.ext.android.inject

class ChangeBatchFragment(var studentId: String) : RoundedBottomSheetDialogFragment() {
    /**
     * The no-argument constructor lets the system recreate the sheet; studentId is then empty
     * until onCreate reads it back from the saved state.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only when the sheet is recreated; otherwise the constructor value stays.
        savedInstanceState?.getString("studentId")?.let { studentId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("studentId", studentId)
    }

    /**
     * Organisation batches and their names are kept index-aligned: the dialog lists allBatchList,
     * and a submit maps the chosen names back to ids through allBatches.
     */
    var allBatches = ArrayList<BatchesItem>()
    var allBatchList = ArrayList<String>()

    /**
     * These are the student's current batches and the names shown as tags on first load.
     */
    var batches = ArrayList<RespUserBatches>()
    var batchList = ArrayList<String>()

    /**
     * selectedBatchId holds the ids sent on save. selectedBatchName holds the names shown after a
     * dialog submit; both are filled in the same loop, so their positions match.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()

    private val batchViewModel by inject<BatchViewModel>()
    private val studentAssignmentViewModel by inject<StudentAssignmentViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_batch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The organisation id comes from the stored "my_organization" preference, with an empty
        // string when none is stored.
        val userBatches = ReqUserBatches(
            studentId, Prefs.getString("my_organization", ""))
        studentAssignmentViewModel.fetchBatchesInOrganisation(userBatches)
        studentAssignmentViewModel.batchesInOrganisationResponse().observe(this){
            batchList.clear()
            batches.clear()

            // The list reference is replaced by the response list, so the clear above only empties
            // the previous list object.
            batches = it as ArrayList<RespUserBatches>
            val batchCount = batches.size
            if (batchCount > 0) {
                for (i in 0 until batchCount) {
                    // The !! calls require every entry to carry a batch with a name and an id; a
                    // null throws here.
                    batchList.add(batches[i].batches!!.name!!)
                    // Seeding the selection with the current ids means saving without opening the
                    // dialog resends the student's existing batches.
                    selectedBatchId.add(batches[i].batches!!._id!!)
                }
            }
            showTags(batchList)
        }

        // allBatchList is filled only when this response arrives; a dialog opened before then
        // lists nothing.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches.observe(this) {
            allBatchList.clear()
            allBatches.clear()

            allBatches = it.batches as ArrayList<BatchesItem>
            val batchCount = allBatches.size
            if (batchCount > 0) {
                for (i in 0 until batchCount) {
                    allBatchList.add(allBatches[i].name!!)
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.clModifyBatch)
            .setOnClickListener {
                showMultiSelectDialog()
            }

        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                dismiss()
            }

        requireView().findViewById<TextView>(R.id.tvModifyHomework)
            .setOnClickListener {
                if (selectedBatchId.isNotEmpty()) {
                    Log.d("ChangeBatchTAG", "Selected Batches: ${this.selectedBatchId}")
                    val reqUpdateStudentBatch = ReqUpdateStudentBatch(
                        selectedBatchId, Prefs.getString("my_organization", ""), studentId)
                    batchViewModel.updateStudentBatches(reqUpdateStudentBatch)

                } else {
                    Toast.makeText(context, "Please select one or more batches", Toast.LENGTH_SHORT)
                        .show()
                }
            }

        // Every emitted update response is treated as success; the observer shows the toast and
        // dismisses without reading the value.
        batchViewModel.updateStudentBatchResponse().observe(this){
            Toast.makeText(context, "Batches updated successfully", Toast.LENGTH_SHORT)
                .show()
            dismiss()
        }
    }

    /**
     * Builds the dialog from allBatchList and requires at least one choice before Done is
     * accepted.
     */
    private fun showMultiSelectDialog() {
        MultiSelectDialog()
            .title("Select Batches")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(getMultiSelectModelList(allBatchList))
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // A null id list leaves the previous selection untouched.
                    if (selectedIds != null) {
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        val batchCount = allBatches.size
                        if (batchCount > 0) {
                            for (i in 0 until batchCount) {
                                // Matching is by name, in allBatches order rather than click
                                // order. For example, if the dialog returns the name of
                                // allBatches[2] only, the selection becomes that batch's id alone;
                                // batches that share a name are all selected together.
                                if (selectedNames!!.contains(allBatches[i].name)) {
                                    selectedBatchId.add(allBatches[i]._id!!)
                                    selectedBatchName.add(allBatches[i].name!!)
                                }
                            }
                        }
                        // After a submit the tags show the dialog's choice, aligned by position
                        // with selectedBatchId.
                        showTags(selectedBatchName)
                    }
                }

                // Cancelling keeps the current selection; the reminder appears only when nothing
                // is selected.
                override fun onCancel() {
                    if (selectedBatchId.isEmpty()) Toast.makeText(
                        activity,
                        "Select one or more Batches",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
            .show(requireActivity().supportFragmentManager, "TAG")
    }

    /**
     * An empty list shows the hint and hides the tag list; otherwise the layout manager and
     * adapter are rebuilt on every call.
     */
    private fun showTags(nameList: List<String>) {
        if (nameList.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHintSelectBatch)
                .visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags)
                .visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvHintSelectBatch)
                .visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags)
                .visibility = View.VISIBLE

            // Tags flow left to right in rows, starting at the left edge.
            val layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags)
                .layoutManager = layoutManager

            requireView().findViewById<RecyclerView>(R.id.rvBatchTags)
                .adapter =
                activity?.let {
                    BatchesTagAdapter(nameList as ArrayList<String>, it, object : EventListeners {
                        // A removed tag drops the batch at the same position from the selection
                        override fun click(pos: Int) {
                            selectedBatchId.removeAt(pos)
                        }
                    })
                }
        }
    }

    /**
     * Each item's id is its index in dataList, so ids 0..n-1 line up with positions in
     * allBatchList.
     */
    private fun getMultiSelectModelList(dataList: ArrayList<String>): ArrayList<MultiSelectModel> {
        val multiSelectModelArrayList = ArrayList<MultiSelectModel>()
        for (i in 0 until dataList.size) {
            multiSelectModelArrayList.add(MultiSelectModel(i, dataList[i]))
        }
        return multiSelectModelArrayList
    }
}
