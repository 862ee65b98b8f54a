/*
 * Restores the response in onCreate, before any view exists, so setRv, run from onViewCreated,
 * builds the list from the restored data and not from the blank one the no-argument constructor
 * supplies. The list goes into the fragment_ongoing_assignment layout, where llNoOngoingAssignment
 * is the empty-list message.
 */
package com.talnenia.connect.admin.views.assignment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.gson.Gson
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentListAdapter

/**
 * Shows the completed list with adapter type 2; the response comes in the constructor and is kept
 * in the saved state, for when the system makes the fragment again.
 */
class CompletedAssignmentFragment(var respShowAssignment: RespShowAssignment) :
    Fragment() {
    /**
     * The system uses this no-argument constructor when it recreates the fragment; the blank
     * response is replaced in onCreate whenever saved state holds one.
     */
    constructor() : this(RespShowAssignment())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("respShowAssignment")?.let { respShowAssignment = Gson().fromJson(it, RespShowAssignment::class.java) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved as Gson JSON under "respShowAssignment", the same key onCreate reads back.
        outState.putString("respShowAssignment", Gson().toJson(respShowAssignment))
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ongoing_assignment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRv()
    }

    fun setRv() {
        // completed must be non-null here, or the !! throws; an empty list shows the placeholder,
        // but the RecyclerView is still set up.
        if (respShowAssignment.completed!!.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llNoOngoingAssignment).visibility= View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llNoOngoingAssignment).visibility= View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvAssignmentsList).layoutManager=LinearLayoutManager(context)
        // If the fragment has no context, the adapter is set to null.
        requireView().findViewById<RecyclerView>(R.id.rvAssignmentsList).adapter=context?.let {
            AssignmentListAdapter(
                it, respShowAssignment.completed!!,
                2
            )
        }
    }


}
