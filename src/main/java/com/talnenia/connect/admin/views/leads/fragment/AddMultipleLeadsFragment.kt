/*
 * Bottom sheet that asks for a single lead type for a group of contacts and shows how many were
 * chosen. On submit it checks that the type is not blank, maps the shown label to the same codes
 * AddLeadFragment uses, and passes only that code to
 * LeadsActivity.leadsActivityInterface.addManyLeads, since the activity holds the chosen contacts.
 * Back and close both just dismiss the sheet without adding anything.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity

/**
 * leadCount is used only for the label. The chosen contacts are kept by the activity and are gone
 * when the system makes the screen again, so a sheet made again closes.
 */
class AddMultipleLeadsFragment(private val leadCount: Int) : RoundedBottomSheetDialogFragment() {
    /**
     * Fragments must have a no-argument constructor for the system to make them again; this one
     * sets the count to 0.
     */
    constructor() : this(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private val leadTypes: Array<String> = arrayOf("Potential Lead", "Claimed Lead", "Lost Lead")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_multiple_leads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = context?.let { ArrayAdapter(it, R.layout.dropdown_menu_popup_item, leadTypes) }
        view.findViewById<AutoCompleteTextView>(R.id.actv).setAdapter(adapter)
        view.findViewById<AutoCompleteTextView>(R.id.actv).setText(leadTypes[0], false)
        // E.g. a leadCount of 3 shows "Selected 3 contacts".
        view.findViewById<TextView>(R.id.tvSelectedContacts).text = "Selected $leadCount contacts"
        view.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            dismiss()
        }
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

        view.findViewById<MaterialButton>(R.id.btnAddLead).setOnClickListener {
            val type = view.findViewById<AutoCompleteTextView>(R.id.actv).text.toString()
            // Only the type is checked, since names and numbers come from the contacts the
            // activity holds.
            if (type.isNullOrBlank()) {
                view.findViewById<AutoCompleteTextView>(R.id.actv).error =
                    "Select Lead Type"
                return@setOnClickListener
            }
            // Must stay in step with AddLeadFragment and with the codes LeadsAdapter matches; an
            // unknown label falls back to "PotentialLead".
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
            // The sheet closes only after the activity is given the type.
            LeadsActivity.leadsActivityInterface.addManyLeads(leadType)
            dismiss()
        }
    }
}
