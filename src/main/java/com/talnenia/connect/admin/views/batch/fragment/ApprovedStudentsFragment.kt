/*
 * A fragment shows a batch's students from BatchViewModel and lets the admin approve, approve all,
 * restore, restore all or reject them. onViewCreated builds the action callbacks, asks for the
 * list and redraws either the RecyclerView or an empty state on each list emission. Each action
 * sends a ReqApprovePendingStudents carrying the organization id from Prefs, then makes sure the
 * response observers are registered. Each response shows a toast and fetches the list again, and
 * that new emission redraws the screen through the same list observer. batchId is saved and
 * restored through the instance state bundle.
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

/**
 * batchId comes from the constructor, but when the system recreates the fragment through the
 * no-argument constructor it has no real value until onCreate restores it.
 */
class ApprovedStudentsFragment(var batchId:String) : Fragment() {
    /**
     * Assigned in onViewCreated and handed to the adapter, so reading it before the view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var pendingStudentsInterface: PendingStudentsActivity.PendingStudentsInterface
    private val batchViewModel by inject<BatchViewModel>()
    private val utils by inject<Utils>()
    /**
     * Set on the first action so that later actions do not stack duplicate observers, which would
     * toast and refetch once per copy.
     */
    private var responseObserved = false

    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites batchId only when the bundle holds the key, so a freshly created fragment
        // keeps the constructor value.
        savedInstanceState?.getString("batchId")?.let { batchId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("batchId", batchId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_students_approved, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Prefs.getString("my_organization", "")

        var pendingStudents = arrayListOf<RespStudentsInBatch.User>()

        // The single-item callbacks wrap the id in a one-element list, so every action goes
        // through the same list-based request.
        pendingStudentsInterface = object : PendingStudentsActivity.PendingStudentsInterface {
            override fun onApprove(userId: String) {
                callApproveRequestAPI(listOf(userId))
            }

            override fun onApproveAll(list: List<String>) {
                callApproveRequestAPI(list)
            }

            override fun onRestore(userId: String) {
                callRestoreRequestAPI(listOf(userId))
            }

            override fun onRestoreAll(list: List<String>) {
                callRestoreRequestAPI(list)
            }

            override fun onReject(userId: String) {
                callRejectRequestAPI(listOf(userId))
            }
        }

        // The first load passes true, while refreshes after an action pass false.
        batchViewModel.fetchPendingStudents(true, batchId)
        batchViewModel.pendingStudentsList().observe(viewLifecycleOwner) {
            // Every response replaces the shown list, so an empty one shows the empty state.
            pendingStudents = it.users as ArrayList<RespStudentsInBatch.User>

            // The progress bar is hidden on every emission, including an empty one.
            view.findViewById<ProgressBar>(R.id.pbPending)!!.visibility = View.GONE
            if (pendingStudents.isEmpty()) {

                view.findViewById<RecyclerView>(R.id.rvApprovedStudents)!!.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.llNoItemError)!!.visibility = View.VISIBLE

            } else {
                // The adapter is null when the fragment has no context, so the RecyclerView is
                // left without an adapter.
                val adapter =
                    context?.let { it1 ->
                        PendingStudentAdapter(
                            pendingStudents,
                            it1,
                            0,
                            pendingStudentsInterface
                        )
                    }
                view.findViewById<RecyclerView>(R.id.rvApprovedStudents)!!.adapter = adapter
                view.findViewById<RecyclerView>(R.id.rvApprovedStudents)!!.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.llNoItemError)!!.visibility = View.GONE
                // The lambda reads the local variable at click time, not at binding time. For
                // example, if 5 students are shown and 3 are approved, the refresh emits 2 users,
                // and a later tap on approve all sends only those 2 ids.
                view.findViewById<MaterialButton>(R.id.btnApproveAll)!!.setOnClickListener {
                    pendingStudentsInterface.onApproveAll(extractIDs(pendingStudents))
                }

            }
        }

    }

    private fun callApproveRequestAPI(list: List<String>) {
        val students = ReqApprovePendingStudents(
            students = list,
            orgId = Prefs.getString("my_organization", "")
        )
        batchViewModel.approvePendingRequest(students)
        observeActionResponses()
    }

    /**
     * These observers are tied to the fragment's lifecycle, not the view's, and added once, on
     * the first action. Each response shows the server message and reloads the list with
     * the flag set to false.
     */
    private fun observeActionResponses() {
        if (responseObserved) return
        responseObserved = true
        batchViewModel.approvePendingStudentsResponse().observe(this) {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            // This refetch emits into the list observer from onViewCreated, which rebuilds the
            // adapter or shows the empty state.
            batchViewModel.fetchPendingStudents(false, batchId)
        }
        batchViewModel.batchError().observe(this) {
            // Every error shows the same fixed text, whatever the error holds.
            utils.showError("Some error occurred")
        }
    }


    private fun callRejectRequestAPI(list: List<String>) {
        val students = ReqApprovePendingStudents(
            students = list,
            orgId = Prefs.getString("my_organization", "")
        )
        batchViewModel.rejectPendingRequest(students)
        observeActionResponses()
    }

    private fun callRestoreRequestAPI(list: List<String>) {
        val students = ReqApprovePendingStudents(
            students = list,
            orgId = Prefs.getString("my_organization", "")
        )
        batchViewModel.restorePendingRequest(students)
        observeActionResponses()

    }

    /**
     * The ids keep the list's order, so two users give two ids in that order. A user whose nested
     * users or _id is null throws NullPointerException.
     */
    private fun extractIDs(list: List<RespStudentsInBatch.User>): ArrayList<String> {
        val ids: ArrayList<String> = arrayListOf()
        list.forEach {
            ids.add(it.users?._id!!)
        }
        return ids
    }


}
