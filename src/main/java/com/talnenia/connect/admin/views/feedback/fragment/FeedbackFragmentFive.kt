/*
 * Asks for a five-face smiley rating of value for money and passes its label to the activity's
 * fifth step. The listener stores a label on each selection, and the Next button either warns with
 * a toast or calls onFifthNext. The last selection wins, so changing the face before pressing Next
 * sends the newer label.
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
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity.Companion.adminFeedbackInterface

class FeedbackFragmentFive : Fragment() {
    /**
     * Empty until the first selection, so pressing Next early shows the toast.
     */
    private var valueForMoney = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_five, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmileRating>(R.id.smileyFeedback).setOnSmileySelectionListener { smiley, _ ->
            // Smiley index runs from lowest (0) to highest (4)
            valueForMoney = when (smiley) {
                0 -> "Poor"
                1 -> "Below average"
                2 -> "Average"
                3 -> "Above Average"
                4 -> "Excellent"
                else -> "Other"
            }
        }
        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // Rejects both "no selection yet" and an out-of-range index mapped to "Other".
            if (valueForMoney.isBlank() || valueForMoney == "Other") {
                Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
            } else {
                adminFeedbackInterface.onFifthNext(valueForMoney)
            }
        }
    }

}
