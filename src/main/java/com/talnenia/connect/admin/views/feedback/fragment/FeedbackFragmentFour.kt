/*
 * Asks how well needs are met using five radio buttons and passes the chosen label to the
 * activity's fourth step. Unlike the smiley pages, the answer is read from the RadioGroup only
 * when Next is pressed. The labels come from string resources, so the value sent depends on the
 * current locale's text.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity.Companion.adminFeedbackInterface

class FeedbackFragmentFour : Fragment() {
    private var meetNeeds = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // With no button checked, checkedRadioButtonId is -1, which matches none of the ids
            // and falls to "Other".
            meetNeeds = when (requireView().findViewById<RadioGroup>(R.id.radioGroupFour).checkedRadioButtonId) {
                R.id.mcb1 -> getString(R.string.extremely_well)
                R.id.mcb2 -> getString(R.string.very_well)
                R.id.mcb3 -> getString(R.string.somewhat_well)
                R.id.mcb4 -> getString(R.string.not_so_well)
                R.id.mcb5 -> getString(R.string.not_at_all_well)
                else -> "Other"
            }
            // Blocks the step both when nothing is checked and when an empty string resource
            // yields a blank label.
            if (meetNeeds.isBlank() || meetNeeds == "Other") {
                Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
            } else {
                adminFeedbackInterface.onFourthNext(meetNeeds)
            }
        }
    }

}
