/*
 * First screen of the add-lead sheet, offering to add one lead or many. Adding one switches the
 * container to the AddLeadFragment form, while adding many asks the activity to open the contact
 * picker and closes the sheet, so that path goes on outside this flow.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity

class AddNewLeadFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_new_lead, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            AddLeadContainerFragment.iFragmentController.close()
        }
        view.findViewById<LinearLayout>(R.id.llAddLead).setOnClickListener {
            AddLeadContainerFragment.iFragmentController.addLead()
        }
        view.findViewById<LinearLayout>(R.id.llAddMultipleLeads).setOnClickListener {
            // The picker is asked for before the sheet is dismissed, and the work then goes on in
            // the activity.
            LeadsActivity.leadsActivityInterface.openContactPicker()
            AddLeadContainerFragment.iFragmentController.close()
        }
    }
}
