/*
 * Bottom sheet that fills four labels with a course, subject, chapter and subtopic, read from its
 * arguments bundle under those keys once the view is inflated.
 */
package com.talnenia.connect.views.quizoftheday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class InfoBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_layout, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments must be set before the sheet is shown or the !! throws. A missing key yields
        // null, which the TextView shows as empty text.
        requireView().findViewById<TextView>(R.id.tvCourse).text = arguments!!.getString("course")
        requireView().findViewById<TextView>(R.id.tvSubject).text = arguments!!.getString("subject")
        requireView().findViewById<TextView>(R.id.tvChapter).text = arguments!!.getString("chapter")
        requireView().findViewById<TextView>(R.id.tvSubtopic).text = arguments!!.getString("subtopic")

    }

}
