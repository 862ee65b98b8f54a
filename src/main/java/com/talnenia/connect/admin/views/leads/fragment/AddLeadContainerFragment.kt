/*
 * Hosts the add-lead flow in a bottom sheet whose child fragments share the flBottomContainer
 * slot, starting with AddNewLeadFragment. The child screens move through the flow only by calling
 * the companion iFragmentController, which switches to AddLeadFragment, returns to the first
 * screen, or dismisses the sheet. That controller is assigned in onViewCreated, so a child calling
 * it earlier gets an UninitializedPropertyAccessException, and a newer sheet replaces the
 * controller of an older one.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment

class AddLeadContainerFragment : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_lead_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept in a local so back() puts this same instance back instead of building a new one.
        val addNewLeadFragment = AddNewLeadFragment()
        // commitAllowingStateLoss lets the swap run even after the state is saved, but then the
        // swap is not restored.
        childFragmentManager.beginTransaction()
            .replace(R.id.flBottomContainer, addNewLeadFragment).commitAllowingStateLoss()

        iFragmentController = object : IFragmentController {
            override fun back() {
                childFragmentManager.beginTransaction()
                    .replace(R.id.flBottomContainer, addNewLeadFragment).commitAllowingStateLoss()
            }

            override fun close() {
                dismiss()
            }

            override fun addLead() {
                // A new instance on each call, so the form opens empty every time.
                val addLeadFragment = AddLeadFragment()
                childFragmentManager.beginTransaction()
                    .replace(R.id.flBottomContainer, addLeadFragment).commitAllowingStateLoss()
            }
        }
    }

    companion object {
        lateinit var iFragmentController: IFragmentController
    }

    interface IFragmentController {
        fun addLead()
        fun back()
        fun close()
    }
}
