/*
 * Collects a bank account number, IFSC, beneficiary name and an account type in a rounded bottom
 * sheet, and hands them to the injected AdminFeesViewModel's storeBankAccount once all three text
 * fields hold non-blank text. The view model's results come back through the streams observed in
 * onViewCreated. A store success shows a toast and closes the sheet, while fee or approval errors
 * only show a toast and leave the sheet open. The close icon reports click(1) to the listener
 * given at construction before dismissing, and onDestroy calls the view model's disposeElements.
 */
package com.talnenia.connect.admin.views.fees.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel

import org.koin.android.ext.android.inject

class PaymentInfoBottomSheet(val mListener: EventListeners) :
    RoundedBottomSheetDialogFragment() {
    /**
     * The no-argument constructor, which the system uses when it recreates the fragment, supplies
     * an EventListeners object that overrides nothing, so the interface's default members handle
     * any click.
     */
    constructor() : this(object : EventListeners {})

    /** A sheet that the system makes again has lost its listener, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private val adminFeesViewModel: AdminFeesViewModel by inject()
    var accountTypeAdapter: ArrayAdapter<String>? = null
    /**
     * This is empty until the spinner reports a selection, and it is then sent unchanged to
     * storeBankAccount.
     */
    var accountType = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.payment_bottom_sheet_layout, container, false).also {
        // Keeps the soft keyboard hidden when the sheet opens. The activity!! call throws if the
        // fragment is not attached.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val codeAccount = java.util.ArrayList<String>()
        codeAccount.add("Saving Account")
        codeAccount.add("Current Account")
        accountTypeAdapter = context?.let {
            ArrayAdapter(
                it, android.R.layout.simple_spinner_item,
                codeAccount
            )
        }
        // The adapter is null when there is no context, and this line would then throw.
        accountTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spAccountType).adapter = accountTypeAdapter
        requireView().findViewById<Spinner>(R.id.spAccountType).onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The adapter is built from codeAccount itself, so a spinner position indexes
                    // the same list. The text size change applies only to the spinner's first
                    // child, which is the item currently shown.
                    accountType = codeAccount[position]
                    (parent!!.getChildAt(0) as? TextView)?.textSize = 12f
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }

        adminFeesViewModel.accountApprovalSuccess().observe(this, Observer {

        })

        adminFeesViewModel.accountApprovalError().observe(this, Observer {
            Toast.makeText(this.context, "Account Approval Pending !!", Toast.LENGTH_SHORT).show()
        })

        requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // The checks run in this order: account number, then IFSC, then beneficiary. Only
                // the first blank field gets the "Mandatory" error, and no store call is made.
                // Whitespace-only text counts as blank, but non-blank values are passed untrimmed.
                if (requireView().findViewById<EditText>(R.id.etAccountNumber).text.isNotBlank()) {
                    if (requireView().findViewById<EditText>(R.id.etIfsc).text.isNotBlank()) {
                        if (requireView().findViewById<EditText>(R.id.etBeneficiary).text.isNotBlank()) {
                            adminFeesViewModel.storeBankAccount(
                                requireView().findViewById<EditText>(R.id.etAccountNumber).text.toString(),
                                accountType,
                                requireView().findViewById<EditText>(R.id.etIfsc).text.toString(),
                                requireView().findViewById<EditText>(R.id.etBeneficiary).text.toString()
                            )
                        } else {
                            requireView().findViewById<EditText>(R.id.etBeneficiary).error =
                                "Mandatory"
                        }
                    } else {
                        requireView().findViewById<EditText>(R.id.etIfsc).error = "Mandatory"
                    }
                } else {
                    requireView().findViewById<EditText>(R.id.etAccountNumber).error =
                        "Mandatory"
                }

        }

        // Closes the sheet only after the view model reports that the store succeeded.
        adminFeesViewModel.storeBankAccountSuccess().observe(this, Observer {
            Toast.makeText(this.context, "Bank Details Added Successfully", Toast.LENGTH_SHORT).show()
            dismiss()
        })

        adminFeesViewModel.feesError().observe(this, Observer {
            Toast.makeText(this.context, "Error Adding Bank Details", Toast.LENGTH_SHORT).show()
        })

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            // Reports code 1 to the listener and then closes the sheet.
            mListener.click(1)
            dismiss()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs once the fragment is destroyed, which includes the early dismiss of a recreated
        // sheet.
        adminFeesViewModel.disposeElements()
    }

}
