/*
 * Shows which students are following a quiz live on the web, with a no-data panel when there are
 * none. The list is set before the fragment is created, and is read back in onCreate when saved
 * state exists. onViewCreated then passes it to setRv. setRv filters it by type and hands the
 * result to a new adapter.
 */
package com.talnenia.connect.admin.views.quiz.fragment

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
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.AdminLiveTrackAdapter
import java.util.ArrayList

/**
 * The list comes in through the constructor rather than arguments, and is kept in the saved state
 * for when the system makes the fragment again.
 */
class WebLiveTrackFragment(var list: List<StudentLive>) : Fragment() {
    /**
     * Used when the system rebuilds the fragment; the empty list is then replaced in onCreate from
     * the saved JSON, if there is any.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed as an array and turned into a list; with no saved state the constructor's list is
        // kept.
        savedInstanceState?.getString("list")?.let { list = Gson().fromJson(it, Array<StudentLive>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as a JSON string so the whole list fits in the Bundle under one key.
        outState.putString("list", Gson().toJson(list))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web_live_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRv(list)
    }


    /**
     * For entries typed "web", "app" and "web", two rows are shown; if no entry is "web", the
     * empty-state panel is shown instead.
     */
    fun setRv(list: List<StudentLive>) {
        // keep only the students taking the quiz on the web
        val newList: ArrayList<StudentLive> = ArrayList()
        list.forEach { it ->
            if (it.type == "web") {
                // Only name, finished and type are passed to the new object that the adapter
                // receives.
                newList.add(
                    StudentLive(
                        name = it.name,
                        finished = it.finished,
                        type = it.type
                    )
                )
            }
        }

        if (newList.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llnoWebLiveTrack).visibility = View.VISIBLE

        } else {
            requireView().findViewById<LinearLayout>(R.id.llnoWebLiveTrack).visibility = View.GONE

        }
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvWebList).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvWebList).adapter = context?.let {
            AdminLiveTrackAdapter(
                it,
                newList
            )
        }

    }

}
