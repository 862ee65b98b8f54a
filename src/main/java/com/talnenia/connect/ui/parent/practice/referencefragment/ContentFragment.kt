package com.talnenia.connect.ui.parent.practice.referencefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import org.koin.android.ext.android.inject

/** The written contents of the sub-topic in the "subtopic" argument. */
class ContentFragment : Fragment() {
    private val dashBoardViewModel: DashBoardViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reference_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dashBoardViewModel.getContentData().observe(viewLifecycleOwner, Observer { data ->
            val list = view.findViewById<LinearLayout>(R.id.llReferenceList)
            list.removeAllViews()
            val contents = data.contents.orEmpty()
            view.findViewById<View>(R.id.tvNoReference).visibility = if (contents.isEmpty()) View.VISIBLE else View.GONE
            for (content in contents) {
                val row = layoutInflater.inflate(R.layout.adapter_reference_item, list, false)
                row.findViewById<TextView>(R.id.tvReferenceTitle).text = content.title
                row.findViewById<TextView>(R.id.tvReferenceBody).text =
                    HtmlCompat.fromHtml(content.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                list.addView(row)
            }
        })
        dashBoardViewModel.getContentForSubTopicId(requireArguments().getString("subtopic")!!)
    }
}
