/*
 * Shows completed student assignments in a vertical RecyclerView, or an empty-state layout when
 * there are none. The list arrives through the constructor, is saved as a JSON array under
 * "completedList" and is restored in onCreate. A fragment rebuilt through the no-argument
 * constructor therefore still has its items before onViewCreated decides which view to show.
 */
package com.talnenia.connect.views.assignment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.Gson
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.views.assignment.adapter.AssignmentCompletedAdapter

class AssignmentCompletedFragment(
    private var completedList: List<RespFetchStudentAssignment.Completed>
) : Fragment() {
    /**
     * Android rebuilds fragments through a no-argument constructor, so this one starts empty and
     * relies on the saved state to refill the list.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The string is absent on first creation, so the constructor's list stays; the key must
        // match the one written in onSaveInstanceState.
        savedInstanceState?.getString("completedList")?.let { completedList = Gson().fromJson(it, Array<RespFetchStudentAssignment.Completed>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("completedList", Gson().toJson(completedList))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assignment_completed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The progress bar is hidden in both branches, since the list is already held in the
        // field.
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
        if (completedList.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentCompleted).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            val rvAdapter =
                context?.let { AssignmentCompletedAdapter(completedList, it) }
            val layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentCompleted).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentCompleted).adapter =
                rvAdapter
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentCompleted).visibility =
                View.VISIBLE
        }
    }

}
