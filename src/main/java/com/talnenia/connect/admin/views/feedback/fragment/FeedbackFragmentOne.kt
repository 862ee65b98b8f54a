/*
 * Collects a one-to-five rating from a smiley widget and hands it to the feedback activity when
 * Next is tapped. The smiley listener only records the choice in the rating field, and the button
 * listener reads that field later. The value sent is therefore whatever face was selected last
 * before the tap.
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

class FeedbackFragmentOne : Fragment() {
    /**
     * -1 means nothing chosen yet; the value lives on the fragment instance and is not written to
     * the saved-state Bundle.
     */
    private var rating = -1
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmileRating>(R.id.smileyFeedback).setOnSmileySelectionListener { smiley, reselected ->
            // smiley index 0..4 maps to rating 1..5; 7 marks an unknown selection
            when (smiley) {
                0 -> {
                    rating=1
                }
                1 -> {
                    rating=2
                }
                2 -> {
                    rating=3
                }
                3 -> {
                    rating=4
                }
                4 -> {
                    rating=5
                }
                else -> {
                    rating=7
                }
            }
        }
        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // Both the unset -1 and the out-of-range 7 keep the user here; e.g. picking the third
            // face stores 3, which passes and is sent.
            if(rating==-1 || rating==7){
                Toast.makeText(context,"Select an option",Toast.LENGTH_SHORT).show()
            }else{
                AdminFeedbackActivity.adminFeedbackInterface.onFirstNext(rating)
            }
        }
    }
}
