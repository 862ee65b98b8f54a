/*
 * Shows ongoing student assignments in a vertical RecyclerView, or an empty-state layout when the
 * list is empty. The constructor list is written to the saved state as JSON under "ongoingList"
 * and read back in onCreate. This lets a fragment recreated through the no-argument constructor
 * end up with the same items. onViewCreated hides the progress bar, then either shows the no-item
 * layout or fills the RecyclerView through an adapter.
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
import com.talnenia.connect.views.assignment.adapter.AssignmentOngoingAdapter

class AssignmentOngoingFragment(
    private var ongoingList: List<RespFetchStudentAssignment.Ongoing>
) : Fragment() {
    /**
     * Used when the fragment is rebuilt; the list starts empty until onCreate restores it.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gson parses into an array because an array class keeps its element type at runtime;
        // toList turns the result back into a List.
        savedInstanceState?.getString("ongoingList")?.let { ongoingList = Gson().fromJson(it, Array<RespFetchStudentAssignment.Ongoing>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ongoingList", Gson().toJson(ongoingList))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assignment_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
        // With zero ongoing items the no-item layout replaces the list.
        if (ongoingList.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentOngoing).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            val rvAdapter =
                context?.let { AssignmentOngoingAdapter(ongoingList, it) }
            val layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentOngoing).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentOngoing).adapter =
                rvAdapter

        }
    }
}
