/*
 * Shows a bottom sheet of three lead-status chips and sends the checked ones back to the leads
 * screen as filter keys. The chips start checked from the list given to the constructor. That list
 * is saved in the instance state and restored when the fragment is recreated. Nothing is returned
 * until Done is pressed. Then the checked chips become a list, the list goes to
 * `LeadsActivity.leadsActivityInterface.filterList`, and the sheet closes.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity

class LeadFilterFragment(private var selectedFilters: List<String>) :
    RoundedBottomSheetDialogFragment() {
    /**
     * The framework recreates fragments through a no-argument constructor, so this one starts with
     * no filters and relies on onCreate to restore the saved ones.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the constructor value only when saved state exists and holds the key. A first
        // launch keeps the list that was passed in.
        savedInstanceState?.getStringArrayList("selectedFilters")?.let { selectedFilters = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("selectedFilters", ArrayList(selectedFilters))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_lead_filter, container,
            false
        );
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filters = ArrayList<String>()
        for (filter in selectedFilters) {
            // Strings other than the three known keys are skipped, so their chips keep the
            // layout's default state.
            when (filter) {
                "ClaimedLead" -> {
                    view?.findViewById<Chip>(R.id.chipClaimed)!!.isChecked = true
                }
                "PotentialLead" -> {
                    view?.findViewById<Chip>(R.id.chipPotential)!!.isChecked = true
                }
                "LostLead" -> {
                    view?.findViewById<Chip>(R.id.chipLost)!!.isChecked = true
                }
            }
        }

        // The result order is always Claimed, Potential, Lost, whatever order the chips were
        // tapped in. For example, checking Lost then Claimed gives ["ClaimedLead", "LostLead"].
        // With nothing checked, an empty list is still sent.
        view?.findViewById<MaterialButton>(R.id.btnDone)!!.setOnClickListener {
            if (view?.findViewById<Chip>(R.id.chipClaimed)!!.isChecked) {
                filters.add("ClaimedLead")
            }
            if (view?.findViewById<Chip>(R.id.chipPotential)!!.isChecked) {
                filters.add("PotentialLead")
            }
            if (view?.findViewById<Chip>(R.id.chipLost)!!.isChecked) {
                filters.add("LostLead")
            }

            LeadsActivity.leadsActivityInterface.filterList(filters)

            dismiss()
        }
    }


}
