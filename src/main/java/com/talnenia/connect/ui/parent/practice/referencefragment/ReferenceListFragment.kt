package com.talnenia.connect.ui.parent.practice.referencefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import org.koin.android.ext.android.inject

/** One kind of reference material of the sub-topic in the "subtopic" argument, a row each. */
abstract class ReferenceListFragment<T> : Fragment() {
    private val dashBoardViewModel: DashBoardViewModel by inject()

    /** The items of this kind in the sub-topic's material. */
    abstract fun items(data: ContentVideos): List<T>?

    /** Fills the row of an item. */
    abstract fun bind(row: View, item: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reference_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dashBoardViewModel.getContentData().observe(viewLifecycleOwner, Observer { data ->
            val list = view.findViewById<LinearLayout>(R.id.llReferenceList)
            list.removeAllViews()
            val items = items(data).orEmpty()
            view.findViewById<View>(R.id.tvNoReference).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            for (item in items) {
                val row = layoutInflater.inflate(R.layout.adapter_reference_item, list, false)
                bind(row, item)
                list.addView(row)
            }
        })
        dashBoardViewModel.getContentForSubTopicId(requireArguments().getString("subtopic")!!)
    }
}
