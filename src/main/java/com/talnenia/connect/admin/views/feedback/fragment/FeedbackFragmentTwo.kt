/*
 * Asks how satisfied the user is on a five-face smiley scale and forwards the matching text label
 * to the feedback activity. The smiley listener stores the label in the satisfied field and the
 * Next listener reads it. Both listeners depend on that shared field, and the value sent is the
 * latest selection.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.hsalf.smilerating.SmileRating
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentTwo : Fragment() {
    /**
     * Starts empty, so tapping Next before any selection is rejected by the isBlank check.
     */
    private var satisfied=""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmileRating>(R.id.smileyFeedback).setOnSmileySelectionListener { smiley, reselected ->
            when (smiley) {
                0 -> {
                    satisfied="Very dissatisfied"

                }
                1 -> {
                    satisfied="Somewhat dissatisfied"

                }
                2 -> {
                    satisfied="Neither satisfied not dissatisfied"

                }
                3 -> {
                    satisfied="Somewhat satisfied"

                }
                4 -> {
                    satisfied="Very satisfied"

                }
                else ->{
                    // Out-of-range indexes store the sentinel "Other", which the Next check also
                    // rejects.
                    satisfied="Other"

                }
            }
        }
        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            if(satisfied.isBlank() || satisfied=="Other"){
                Toast.makeText(context,"Select an option",Toast.LENGTH_SHORT).show()
            }else{
                // e.g. selecting index 4 sends "Very satisfied".
                AdminFeedbackActivity.adminFeedbackInterface.onSecondNext(satisfied)
            }

        }
    }
}
