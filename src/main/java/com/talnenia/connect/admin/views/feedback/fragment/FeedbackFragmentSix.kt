/*
 * Asks how responsive something was on a five-face smiley scale and forwards the matching text
 * label to the feedback activity. The selection listener stores the label in the responsive field
 * and the Next listener reads it. The label sent is the latest selection made before the tap.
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

class FeedbackFragmentSix : Fragment() {
    /**
     * Empty until the first selection; the Next check treats empty as nothing chosen.
     */
    private var responsive=""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_six, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmileRating>(R.id.smileyFeedback).setOnSmileySelectionListener { smiley, reselected ->
            when (smiley) {
                0 -> {
                    responsive="Not at all responsive"

                }
                1 -> {
                    responsive="Not so responsive"

                }
                2 -> {
                    responsive="Somewhat responsive"

                }
                3 -> {
                    responsive="Very responsive"


                }
                4 -> {
                    responsive="Extremely responsive"

                }
                else ->{
                    // Indexes outside 0..4 get a sentinel that the Next check rejects, so they
                    // count as no choice.
                    responsive="Not applicable"

                }
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // e.g. picking index 3 stores "Very responsive", which passes and is sent; before any
            // pick the empty field fails isBlank.
            if(responsive.isBlank() || responsive=="Not applicable"){
                Toast.makeText(context,"Select an option",Toast.LENGTH_SHORT).show()
            }else{
                AdminFeedbackActivity.adminFeedbackInterface.onSixthNext(responsive)
            }

        }
    }
}
