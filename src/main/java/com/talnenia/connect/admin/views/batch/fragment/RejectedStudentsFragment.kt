/*
 * Lists the students returned by the view model's pending-students query for one batch, and lets
 * the admin approve, reject or restore them. onViewCreated builds a PendingStudentsInterface
 * callback object that is used by the adapter rows and by the Restore All button. Each callback
 * wraps the chosen ids in a ReqApprovePendingStudents, along with the organization saved in Prefs,
 * and passes it to the matching view model call. Results come back through LiveData, and every
 * action response triggers a refetch, so the list redraws. batchId comes from the constructor or,
 * after recreation, from saved state.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.PendingStudentsActivity
import com.talnenia.connect.admin.views.batch.adapter.PendingStudentAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class RejectedStudentsFragment(var batchId: String): Fragment() {
    private val batchViewModel by inject<BatchViewModel>()
    private val utils by inject<Utils>()
    /**
     * Set by observeActionResponses so that the response observers are attached at most once per
     * instance; the flag is not saved, so a recreated fragment attaches them again on its first
     * action.
     */
    private var responseObserved = false

    /**
     * The framework recreates the fragment through this constructor, so batchId stays empty until
     * onCreate reads it back from saved state.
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
    
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pendingStudentsInterface: PendingStudentsActivity.PendingStudentsInterface

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_students_rejected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val organization = Prefs.getString("my_organization", "")
        
        var rejectedStudents = ArrayList<RespStudentsInBatch.User>()
        
        // Single-user actions wrap the id in a one-element list, so every action goes through the
        // same list-based request helpers.
        pendingStudentsInterface = object : PendingStudentsActivity.PendingStudentsInterface{
            override fun onApprove(userId: String) {
                callApproveRequestAPI(listOf(userId))
            }

            override fun onApproveAll(userList: List<String>) {
                callApproveRequestAPI(userList)
            }

            override fun onReject(userId: String) {
                callRejectRequestAPI(listOf(userId))
            }

            override fun onRestore(userId: String) {
                callRestoreRequestAPI(listOf(userId))
            }

            override fun onRestoreAll(userList: List<String>) {
                callRestoreRequestAPI(userList)
            }

        }
        
        // The observer is attached right after the fetch starts; LiveData delivers its latest
        // value when the observer becomes active, so a result that arrives first is not lost.
        batchViewModel.fetchPendingStudents(false, batchId)
        batchViewModel.pendingStudentsList().observe(viewLifecycleOwner) {
            // Each emission replaces the whole list, and the progress bar stays hidden after the
            // first one.
            rejectedStudents = it.users as ArrayList<RespStudentsInBatch.User>

            requireView().findViewById<ProgressBar>(R.id.pbPending).visibility = View.GONE

            if (rejectedStudents.isEmpty()){
                requireView().findViewById<RecyclerView>(R.id.rvRejectedStudents).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            } else {
                // A new adapter is built on every emission; if the fragment has no context, the
                // adapter is null and the recycler shows nothing.
                val adapter = context?.let { PendingStudentAdapter(rejectedStudents, it, 1, pendingStudentsInterface) }
                requireView().findViewById<RecyclerView>(R.id.rvRejectedStudents).adapter = adapter
                requireView().findViewById<RecyclerView>(R.id.rvRejectedStudents).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE

                // The lambda captures the rejectedStudents variable, not its value, so Restore All
                // sends the ids of the latest emitted list.
                requireView().findViewById<MaterialButton>(R.id.btnRestoreAll).setOnClickListener {
                    pendingStudentsInterface.onRestoreAll(extractIDs(rejectedStudents))
                }
            }
        }
    }

    /**
     * The request is sent first; the shared response LiveData is observed once, on the first action. Each response
     * shows its message and refetches the list so this screen updates.
     */
    private fun callApproveRequestAPI(userList: List<String>){
        // The organization falls back to an empty string when nothing is stored under
        // my_organization.
        val approveReq = ReqApprovePendingStudents(userList, Prefs.getString("my_organization", ""))
        
        batchViewModel.approvePendingRequest(approveReq)
        observeActionResponses()
    }

    private fun callRejectRequestAPI(userList: List<String>){
        val rejectReq = ReqApprovePendingStudents(userList, Prefs.getString("my_organization", ""))

        batchViewModel.rejectPendingRequest(rejectReq)
        observeActionResponses()
    }

    private fun callRestoreRequestAPI(userList: List<String>){
        val approveReq = ReqApprovePendingStudents(userList, Prefs.getString("my_organization", ""))

        batchViewModel.restorePendingRequest(approveReq)
        observeActionResponses()
    }

    /** Approve, reject and restore share one response LiveData, so its observers are added once. */
    private fun observeActionResponses() {
        if (responseObserved) return
        responseObserved = true
        // Refetching with the same arguments as the first load re-emits pendingStudentsList, so
        // the observer in onViewCreated redraws the screen.
        batchViewModel.approvePendingStudentsResponse().observe(this){
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            batchViewModel.fetchPendingStudents(false, batchId)
        }
        // Every error emission shows the same fixed text; the error value itself is not shown.
        batchViewModel.batchError().observe(this){error ->
            utils.showError("Some error occurred")
        }
    }

    /**
     * Collects each user's nested users._id in list order; a null nested user or id throws
     * NullPointerException.
     */
    private fun extractIDs(list: List<RespStudentsInBatch.User>): ArrayList<String>{
        val ids = arrayListOf<String>()
        
        list.forEach {
            val id = it.users?._id!!
            ids.add(id)
        }
        return ids
    }
}
