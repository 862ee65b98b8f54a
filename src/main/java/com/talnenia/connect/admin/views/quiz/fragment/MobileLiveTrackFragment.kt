/*
 * Shows the live quiz participants whose type is not "web" in a RecyclerView, or an empty-state
 * view when there are none. The participant list comes in through the constructor. It is written
 * into the saved state as JSON and read back in onCreate, so a fragment rebuilt through the
 * no-argument constructor still has its data. onViewCreated then passes that list to setRv, which
 * filters it and attaches a fresh adapter.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.google.gson.Gson
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.AdminLiveTrackAdapter

import kotlinx.android.synthetic.main.fragment_mobile_live_track.*

class MobileLiveTrackFragment(var list: List<StudentLive>) : Fragment() {
    // Used when the framework recreates the fragment; the list starts empty until onCreate
    // restores it from the bundle.
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gson parses into an array type, because the element type of a generic List is erased at
        // runtime. This runs before onViewCreated, so setRv sees the restored list.
        savedInstanceState?.getString("list")?.let { list = Gson().fromJson(it, Array<StudentLive>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current field under the same "list" key that onCreate reads.
        outState.putString("list", Gson().toJson(list))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_live_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRv(list)
    }

    // Works only on the list passed in; the field kept for saved state is not changed. Each call
    // builds a new layout manager and adapter.
    fun setRv(list: List<StudentLive>) {
        // Only participants that are not on the web client are shown here
        val activeQuizParticipate = mutableListOf<StudentLive>()
        val itemIterator = list.size
        for (index in 0 until itemIterator) {
            if (list[index].type != "web") {
                // Copies only name, finished and type, so any other fields keep their defaults.
                // For example, types "web", "android" and "ios" give two copies.
                val item = StudentLive().apply {
                    name = list[index].name
                    finished = list[index].finished
                    type = list[index].type
                }
                activeQuizParticipate.add(item)
            }
        }
        // With no non-web participants, the empty-state layout is shown above the still-attached
        // empty adapter.
        if (activeQuizParticipate.isEmpty()) {
            llnoMobileLiveTrack.visibility = View.VISIBLE
        } else {
            llnoMobileLiveTrack.visibility = View.GONE
        }
        val linearLayoutManager = LinearLayoutManager(context)
        rvMobileList.layoutManager = linearLayoutManager
        // When the fragment has no context, the adapter is set to null.
        rvMobileList.adapter =
            context?.let { AdminLiveTrackAdapter(it, activeQuizParticipate) }
    }
}
