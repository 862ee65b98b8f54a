/*
 * Bottom sheet that removes one batch through BatchViewModel after the admin confirms. Delete
 * sends a ReqDeleteBatch whose list holds just this batch id; the response observer shows the
 * server's message, calls click(0) on BatchManageActivity's static listener and closes, while an
 * error goes to Utils.showError and leaves the sheet open. batchId is kept in the saved-state
 * bundle so a recreated sheet still knows which batch to remove.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_admin_delete_confirmation.*
import org.koin.android.ext.android.inject

/** Asks to confirm archiving a batch; on success BatchManageActivity's listener is told. */
class AdminDeleteConfirmationFragment(private var batchId: String) :
    RoundedBottomSheetDialogFragment() {
    /**
     * requireContext throws when the fragment is detached, so this is read only inside callbacks
     * tied to the view's lifetime.
     */
    private val mContext: Context get() = requireContext()

    /**
     * For system recreation; onCreate then restores batchId from the saved bundle.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("batchId")?.let { batchId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("batchId", batchId)
    }

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_delete_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnCancel.setOnClickListener { dismiss() }
        btnDelete.setOnClickListener {
            // The request list always holds exactly this one id.
            batchViewModel.deleteBatch(ReqDeleteBatch(listOf(batchId)))
        }
        // Observing from view creation means the observer is already in place when the first
        // Delete response arrives.
        batchViewModel.getDeleteBatchResponse().observe(viewLifecycleOwner) {
            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
            // The argument is always 0; the call itself is how BatchManageActivity hears about the
            // change.
            BatchManageActivity.eventListenerInterface.click(0)
            dismiss()
        }
        // On error the sheet stays open, so the admin can try again or cancel.
        batchViewModel.batchError().observe(viewLifecycleOwner) { utils.showError(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup is handed to the view model's disposeElements once the fragment itself is
        // destroyed.
        batchViewModel.disposeElements()
    }
}
