/*
 * Bottom sheet that lists lecture visit logs through VideoLectureLogAdapter, or shows an
 * empty-state message when there are none. The list comes in through the constructor and is
 * serialized to JSON with Gson in onSaveInstanceState. This is needed because the no-argument
 * constructor used on re-creation starts from an empty list. onCreate parses the JSON back before
 * onViewCreated decides which view to show.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.gson.Gson
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.views.content.adapter.VideoLectureLogAdapter

class LectureLogBottomFragment(
    private var logList: List<RespFetchLectureLogNew>
) : RoundedBottomSheetDialogFragment() {
    /**
     * The getter calls requireContext on every access, so it is usable only while the fragment is
     * attached.
     */
    private val mContext: Context get() = requireContext()

    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gson parses into an array type and then converts to a List, because the element type of
        // a generic List is not available at runtime.
        savedInstanceState?.getString("logList")?.let { logList = Gson().fromJson(it, Array<RespFetchLectureLogNew>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("logList", Gson().toJson(logList))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_lecture_log_bottomsheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // Exactly one of the recycler and the empty-state layout ends up visible, and the adapter
        // is attached only when there is data.
        if (logList.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.rvLectureLog).visibility = View.GONE
        } else {
            view.findViewById<RecyclerView>(R.id.rvLectureLog).layoutManager =
                LinearLayoutManager(mContext)
            view.findViewById<RecyclerView>(R.id.rvLectureLog).adapter =
                VideoLectureLogAdapter(logList, mContext)
            view.findViewById<RecyclerView>(R.id.rvLectureLog).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }

}
