/*
 * Lets the user tick any of ten checkboxes and sends the ticked labels to the feedback activity.
 * Each box gets the same kind of listener, which adds the box's displayed text to descriptionList
 * when it is checked and removes it when it is unchecked. The list therefore mirrors the current
 * selection, in the order the boxes were ticked. The Next button only checks that the list is
 * non-empty before handing it over.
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
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentThree : Fragment() {
    /**
     * Holds the visible text of each ticked box, not its id, so whatever the layout shows is what
     * gets sent. As a fragment field it lasts as long as the fragment instance but is not put into
     * the saved-state Bundle.
     */
    private val descriptionList = ArrayList<String>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // b is the new checked state and button is the box itself, so its text is read at the
        // moment of the change.
        requireView().findViewById<MaterialCheckBox>(R.id.mcb1).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                // ArrayList.remove with a String argument drops the first equal entry and simply
                // returns false if none is present.
                descriptionList.remove(button.text.toString())
            }
        }


        requireView().findViewById<MaterialCheckBox>(R.id.mcb2).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }


        requireView().findViewById<MaterialCheckBox>(R.id.mcb3).setOnCheckedChangeListener { button, b ->
            if(b){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb4).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }


        requireView().findViewById<MaterialCheckBox>(R.id.mcb5).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }


        requireView().findViewById<MaterialCheckBox>(R.id.mcb6).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb7).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb8).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb9).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        // Last of the ten boxes; each option has its own listener written out, so adding an option
        // means adding another block like these.
        requireView().findViewById<MaterialCheckBox>(R.id.mcb10).setOnCheckedChangeListener { button, b ->
            if(b) {
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
                // e.g. ticking mcb2, then mcb5, then unticking mcb2 leaves one entry, the text of
                // mcb5, which passes this check.
                if(descriptionList.isEmpty()){
                    Toast.makeText(context,"Please select one or more options",Toast.LENGTH_SHORT).show()
                }else{
                    // The fragment's own ArrayList instance is passed, not a copy.
                    AdminFeedbackActivity.adminFeedbackInterface.onThirdNext(descriptionList)
                }

        }
    }
}
