/*
 * Asks how long the user has been a customer through a radio group and passes the chosen answer's
 * string resource text to the feedback activity. Unlike the smiley screens, nothing is recorded
 * while the user picks; the selection is read only when Next is tapped.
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
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentSeven : Fragment() {
    private var howLongCustomer=""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_seven, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // checkedRadioButtonId is -1 when no button is checked, and that falls to the else
            // branch.
            val radioButtonID=requireView().findViewById<RadioGroup>(R.id.radioGroupSeven).checkedRadioButtonId
            howLongCustomer = when(radioButtonID){
                R.id.mcb1->{getString(R.string.this_is_my_first_purchase)}
                R.id.mcb2->{getString(R.string.less_than_six_months)}
                R.id.mcb3->{getString(R.string.six_months_to_a_year)}
                R.id.mcb4->{getString(R.string._1_2_years)}
                R.id.mcb5->{getString(R.string._3_or_more_years)}
                R.id.mcb6->{getString(R.string.i_haven_t_made_a_purchase_yet)}
                else->{"Other"}
            }
            // The else sentinel "Other" and a blank resource string both keep the user on this
            // screen, so only the six listed buttons can advance.
            if(howLongCustomer.isBlank() || howLongCustomer=="Other"){
                Toast.makeText(context,"Select an option",Toast.LENGTH_SHORT).show()
            }else{
                AdminFeedbackActivity.adminFeedbackInterface.onSeventhNext(howLongCustomer)
            }

        }

    }
}
