package com.talnenia.connect.ui.parent.practice.referencefragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import org.koin.android.ext.android.inject

/** The videos of the sub-topic in the "subtopic" argument; a row opens its video. */
class ContentVideosFragment : Fragment() {
    private val dashBoardViewModel: DashBoardViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reference_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dashBoardViewModel.getContentData().observe(viewLifecycleOwner, Observer { data ->
            val list = view.findViewById<LinearLayout>(R.id.llReferenceList)
            list.removeAllViews()
            val videos = data.videos.orEmpty()
            view.findViewById<View>(R.id.tvNoReference).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
            for (video in videos) {
                val row = layoutInflater.inflate(R.layout.adapter_reference_item, list, false)
                row.findViewById<TextView>(R.id.tvReferenceTitle).text = video.title
                row.findViewById<TextView>(R.id.tvReferenceBody).text = video.url
                row.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(video.url))) }
                list.addView(row)
            }
        })
        dashBoardViewModel.getContentForSubTopicId(requireArguments().getString("subtopic")!!)
    }
}
