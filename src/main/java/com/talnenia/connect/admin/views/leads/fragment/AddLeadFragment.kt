/*
 * Form for adding a single lead, with name, phone and a type dropdown that starts on "Potential
 * Lead". On submit it checks that all three are non-blank, marking each blank field with an error,
 * then turns the shown label into the lead-type code LeadsAdapter reads. It passes the lead to
 * LeadsActivity.leadsActivityInterface.addSingleLead and closes the whole sheet. Back and close go
 * through the container's controller, so this fragment must be shown inside
 * AddLeadContainerFragment.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity

class AddLeadFragment : Fragment() {

    /**
     * Shown labels; the when block in the submit handler matches on these entries, so changing one
     * changes the mapping.
     */
    private val leadTypes = arrayOf("Potential Lead", "Claimed Lead", "Lost Lead")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_a_lead, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the fragment has no context the adapter is null, and the dropdown gets no entries.
        val adapter = context?.let { ArrayAdapter(it, R.layout.dropdown_menu_popup_item, leadTypes) }
        view.findViewById<AutoCompleteTextView>(R.id.actvType).setAdapter(adapter)
        // Passing false sets the default label without filtering the list or opening the popup.
        view.findViewById<AutoCompleteTextView>(R.id.actvType).setText(leadTypes[0], false)
        view.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            AddLeadContainerFragment.iFragmentController.back()
        }
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            AddLeadContainerFragment.iFragmentController.close()
        }

        view.findViewById<MaterialButton>(R.id.btnAddLead).setOnClickListener {
            val name = view.findViewById<TextInputEditText>(R.id.etName).text.toString()
            val phoneNumber = view.findViewById<TextInputEditText>(R.id.etPhone).text.toString()
            val type = view.findViewById<AutoCompleteTextView>(R.id.actvType).text.toString()

            // Every blank field gets its own error before returning, so the user sees them all at
            // once; blank means empty or whitespace only, and the values are not trimmed.
            if (name.isNullOrBlank() || phoneNumber.isNullOrBlank() || type.isNullOrBlank()){
                if (name.isNullOrBlank()){
                    view.findViewById<TextInputEditText>(R.id.etName).error = "Enter Name"
                }
                if (phoneNumber.isNullOrBlank()){
                    view.findViewById<TextInputEditText>(R.id.etPhone).error = "Enter Contact Number"
                }
                if (type.isNullOrBlank()){
                    view.findViewById<AutoCompleteTextView>(R.id.actvType).error = "Select Lead Type"
                }
                return@setOnClickListener
            }

            // E.g. "Claimed Lead" becomes "ClaimedLead"; any text that matches no label falls back
            // to "PotentialLead".
            val leadType = when (type) {
                leadTypes[0] -> {
                    "PotentialLead"
                }
                leadTypes[1] -> {
                    "ClaimedLead"
                }
                leadTypes[2] -> {
                    "LostLead"
                }
                else -> {
                    "PotentialLead"
                }
            }
            // The lead is handed over before the sheet closes.
            LeadsActivity.leadsActivityInterface.addSingleLead(name, phoneNumber, leadType)
            AddLeadContainerFragment.iFragmentController.close()
        }

    }
}
