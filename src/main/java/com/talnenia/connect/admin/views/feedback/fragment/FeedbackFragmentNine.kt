/*
 * Collects optional free-text comments and hands them to the activity's ninth step when the finish
 * button is pressed. The step is never blocked, since empty input is replaced rather than
 * rejected.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity.Companion.adminFeedbackInterface

class FeedbackFragmentNine : Fragment() {
    private var comments = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_nine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnFinish).setOnClickListener {
            // Read only on press, so the field's latest text is sent.
            comments = requireView().findViewById<TextInputEditText>(R.id.etComments).text.toString()
            // Blank or whitespace-only text is sent as a single space instead, so the comment
            // passed on is never empty.
            if (comments.isBlank()) {
                adminFeedbackInterface.onNinthNext(" ")
            } else {
                adminFeedbackInterface.onNinthNext(comments)
            }

        }
    }

}
