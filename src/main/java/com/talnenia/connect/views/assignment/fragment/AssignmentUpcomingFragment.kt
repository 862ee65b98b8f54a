/*
 * Shows upcoming student assignments in a vertical RecyclerView, or an empty-state layout when
 * none exist. The list given to the constructor is saved as a JSON array under "upcomingList" and
 * restored in onCreate before the view is built. As a result, onViewCreated works from the same
 * items after the fragment is recreated. That method hides the progress bar and shows exactly one
 * of the no-item layout and the list.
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
import com.talnenia.connect.views.assignment.adapter.AssignmentUpcomingAdapter

class AssignmentUpcomingFragment(
    private var upcomingList: List<RespFetchStudentAssignment.Upcoming>
) : Fragment() {
    /**
     * Needed for recreation by the framework; the empty list is replaced in onCreate when saved
     * state exists.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("upcomingList")?.let { upcomingList = Gson().fromJson(it, Array<RespFetchStudentAssignment.Upcoming>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Serialises the whole current list; onCreate reads it back under the same key.
        outState.putString("upcomingList", Gson().toJson(upcomingList))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assignment_upcoming, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
        // The empty case shows only the no-item layout; any item, even one, builds an adapter and
        // shows the list.
        if (upcomingList.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentUpcoming).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            // Left null if no context is attached.
            val rvAdapter = context?.let { AssignmentUpcomingAdapter(upcomingList, it) }
            val layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentUpcoming).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentUpcoming).adapter =
                rvAdapter
            requireView().findViewById<RecyclerView>(R.id.rvAssignmentUpcoming).visibility =
                View.VISIBLE
        }
    }
}
