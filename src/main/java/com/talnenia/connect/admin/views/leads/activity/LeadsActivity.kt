/*
 * Lists the organisation's leads, either all of them or those matching chosen types, and adds new
 * leads one at a time or in bulk from the phone's contacts. Code outside this class reaches the
 * add, filter and contact actions through the static leadsActivityInterface, which onCreate sets.
 * Each successful add reloads the list, and so does every onResume. A bulk add runs in steps: a
 * permission check, then a contact query, then a multi-choice dialog that fills chosenContacts,
 * then a sheet given the count. addManyLeads later builds one request from chosenContacts.
 */
package com.talnenia.connect.admin.views.leads.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.leads.ReqAddLead
import com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.utility.adminToolbar
import com.talnenia.connect.admin.utility.showItems
import com.talnenia.connect.admin.utility.verticalList
import com.talnenia.connect.admin.views.leads.adapter.LeadsAdapter
import com.talnenia.connect.admin.views.leads.fragment.AddLeadContainerFragment
import com.talnenia.connect.admin.views.leads.fragment.AddMultipleLeadsFragment
import com.talnenia.connect.admin.views.leads.fragment.LeadFilterFragment
import com.talnenia.connect.admin.views.leads.viewmodel.LeadsViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The institute's leads, all or only the chosen types; the add sheet adds one lead or several
 * chosen from the phone's contacts.
 */
class LeadsActivity : AppCompatActivity() {

    private val leadsViewModel: LeadsViewModel by inject()
    private val utils: Utils by inject()

    /**
     * The adapter is built over this list, and showItems is handed it with each result.
     */
    private val leads = ArrayList<RespFetchLeads>()
    /**
     * Empty means no filter, so loadLeads fetches every lead.
     */
    private var filters: List<String> = listOf()
    /** Name and number of the contacts chosen for a bulk add. */
    private val chosenContacts = ArrayList<Pair<String, String>>()
    /**
     * Tags the contacts permission request so that onRequestPermissionsResult can pick out its
     * answer.
     */
    private val REQUEST_CONTACTS = 2001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leads)
        adminToolbar(R.string.leads_title)

        val rvLeads = verticalList(R.id.rvLeads, LeadsAdapter(this, leads))

        leadsViewModel.getLeadsResponse().observe(this) {
            rvLeads.showItems(leads, it, findViewById(R.id.tvNoLeads))
        }
        leadsViewModel.getLeadsError().observe(this) { utils.showError(it) }
        leadsViewModel.getAddLeadError().observe(this) { utils.showError(it) }
        // A successful add reloads the list with the current filters.
        leadsViewModel.addLeadResponse().observe(this) {
            utils.showMessage(it.message ?: "")
            loadLeads()
        }
        leadsViewModel.addMultipleLeadsResponse().observe(this) {
            utils.showMessage(it.message ?: "")
            loadLeads()
        }

        findViewById<View>(R.id.btnAddLead).setOnClickListener {
            AddLeadContainerFragment().show(supportFragmentManager, "Add Lead")
        }
        findViewById<View>(R.id.ivFilter).setOnClickListener {
            LeadFilterFragment(filters).show(supportFragmentManager, "Filter")
        }

        // Set again on every onCreate, so the callbacks always reach the view model and fields of
        // the latest activity.
        leadsActivityInterface = object : LeadsActivityInterface {
            override fun addSingleLead(name: String, contact: String, leadType: String) {
                leadsViewModel.addNewLead(name, contact, leadType, utils.orgId)
            }

            override fun addManyLeads(leadType: String) {
                // Every chosen contact gets the same lead type and the organisation id, with the
                // name taken from first and the number from second.
                val body = ReqAddMultipleLeads(chosenContacts.map {
                    ReqAddLead(leadType = leadType, leadContact = it.second, leadName = it.first, organizationId = utils.orgId)
                })
                leadsViewModel.addMultipleLeads(body)
            }

            override fun openContactPicker() {
                // With the permission granted, the contacts open at once; otherwise they open only
                // when the grant arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this@LeadsActivity, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                    showContacts()
                } else {
                    ActivityCompat.requestPermissions(this@LeadsActivity, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS)
                }
            }

            override fun filterList(filters: List<String>) {
                // Stored so that later reloads, from onResume or after an add, keep the filter.
                this@LeadsActivity.filters = filters
                loadLeads()
            }
        }
    }

    /**
     * onResume also follows onCreate, so this gives the first load as well; onCreate fetches
     * nothing itself.
     */
    override fun onResume() {
        super.onResume()
        // Comes back from a lead's details, where it may have been updated.
        loadLeads()
    }

    private fun loadLeads() {
        if (filters.isEmpty()) leadsViewModel.fetchLeads(utils.orgId)
        else leadsViewModel.getFilteredLeads(utils.orgId, filters)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial does nothing more, so the user must open the picker again.
        if (requestCode == REQUEST_CONTACTS && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) showContacts()
    }

    /** Lists the phone's contacts with a number to tick, then asks the type of the new leads. */
    private fun showContacts() {
        val contacts = ArrayList<Pair<String, String>>()
        // The phone table has one row per number, so a contact with two numbers appears twice;
        // null names or numbers become empty strings. A null cursor leaves the list empty, which
        // leads to the error below.
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) contacts.add(Pair(cursor.getString(0) ?: "", cursor.getString(1) ?: ""))
        }
        if (contacts.isEmpty()) {
            utils.showError(getString(R.string.no_contacts))
            return
        }
        // checked mirrors the ticks, indexed like contacts, and is read only when Next is pressed.
        val checked = BooleanArray(contacts.size)
        AlertDialog.Builder(this)
            .setTitle(R.string.choose_contacts)
            .setMultiChoiceItems(contacts.map { "${it.first} (${it.second})" }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.leads_next) { _, _ ->
                chosenContacts.clear()
                // chosenContacts is rebuilt each time, so an earlier choice does not carry into
                // this one.
                contacts.forEachIndexed { i, contact -> if (checked[i]) chosenContacts.add(contact) }
                // With nothing ticked, Next just closes the dialog.
                if (chosenContacts.isNotEmpty())
                    // The sheet gets only the count; the contacts stay in chosenContacts until
                    // addManyLeads reads them.
                    AddMultipleLeadsFragment(chosenContacts.size).show(supportFragmentManager, "Add Leads")
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        leadsViewModel.disposeElements()
    }

    interface LeadsActivityInterface {
        fun addSingleLead(name: String, contact: String, leadType: String)
        fun addManyLeads(leadType: String)
        fun openContactPicker()
        fun filterList(filters: List<String>)
    }

    companion object {
        /**
         * Reading it before any LeadsActivity has been created throws.
         */
        lateinit var leadsActivityInterface: LeadsActivityInterface
    }
}
