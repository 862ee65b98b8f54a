/*
 * Loads the lead from the intent and fills the form. It then fetches the organisation's courses to
 * rebuild the chosen-course tags from the lead's course ids. Courses are added through a dialog of
 * those not yet chosen and removed by the tag adapter. An update sends the name, contact, stored
 * key of the chosen type, description and chosen course ids; on success it returns the updated
 * lead to the caller. Both view models are disposed in onDestroy.
 */
package com.talnenia.connect.admin.views.leads.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2.Batche.CourseOfferedV2
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.utility.adminToolbar
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapterV2
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.leads.viewmodel.LeadsViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * Edits a lead (extra "lead"): name, contact, type, notes and the courses it is interested in.
 * The stored lead goes back as "updated_lead" with the result code LeadDetailsActivity checks.
 */
class LeadUpdateActivity : AppCompatActivity() {

    private val leadsViewModel: LeadsViewModel by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    /**
     * leadTypes and leadKeys are parallel: the label at an index is shown to the user and the key
     * at the same index is stored.
     */
    private val leadTypes = arrayOf("Potential Lead", "Claimed Lead", "Lost Lead")
    private val leadKeys = arrayOf("PotentialLead", "ClaimedLead", "LostLead")
    /**
     * A back press leaves the default result, so only a saved update returns this code.
     */
    private val RESULT_UPDATED = 1001

    /**
     * An empty lead is kept when no extra is passed, and its id then goes into the update request
     * as it is.
     */
    private var lead = RespFetchLeads()
    private val orgCourses = ArrayList<CourseOfferedItem>()
    private val chosenCourses = ArrayList<CourseOfferedV2>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_update)
        intent.getParcelableExtra<RespFetchLeads>("lead")?.let { lead = it }
        adminToolbar(R.string.update_lead)

        findViewById<TextInputEditText>(R.id.etName).setText(lead.name)
        findViewById<TextInputEditText>(R.id.etPhone).setText(lead.contact)
        findViewById<TextInputEditText>(R.id.etDescription).setText(lead.description)
        val actvType = findViewById<AutoCompleteTextView>(R.id.actvType)
        actvType.setAdapter(ArrayAdapter(this, R.layout.dropdown_menu_popup_item, leadTypes))
        // An unknown or null type gives index -1, which is raised to 0, so it shows as Potential
        // Lead.
        actvType.setText(leadTypes[leadKeys.indexOf(lead.leadType).coerceAtLeast(0)], false)

        val rvCourseTags = findViewById<RecyclerView>(R.id.rvCourseTags)
        rvCourseTags.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets chosenCourses itself, so changes to that list appear after
        // notifyDataSetChanged.
        rvCourseTags.adapter = CourseTagAdapterV2(chosenCourses, this, flag = 2)
        // The tag adapter removes the course from chosenCourses itself.
        removeCourseInterface = object : BatchCreateActivity.RemoveCourseInterface {
            override fun onRemove(courseOfferedItem: CourseOfferedItem) {}
            override fun onRemoveV2(courseV2: CourseOfferedV2) {}
        }

        // Each result clears and refills chosenCourses from the lead's ids, so tags added or
        // removed before the courses arrive are lost.
        batchViewModel.linkedCoursesInOrganisation.observe(this) {
            orgCourses.clear()
            orgCourses.addAll((it.courseOffered ?: listOf()).filterNotNull())
            chosenCourses.clear()
            // A course is preselected only when its id is in the lead's list; ids the organisation
            // no longer offers are dropped and so are not sent on update.
            orgCourses.filter { lead.course?.contains(it._id) == true }.forEach { chosenCourses.add(CourseOfferedV2(it._id, it.name)) }
            rvCourseTags.adapter?.notifyDataSetChanged()
        }
        batchViewModel.fetchLinkedCoursesInOrg(ReqFetchOrgCourses(utils.orgId))

        findViewById<View>(R.id.tvAddCourse).setOnClickListener {
            // Only courses not yet chosen are offered, so the same course cannot be added twice;
            // when every course is chosen, the dialog has no items.
            val left = orgCourses.filter { course -> chosenCourses.none { it._id == course._id } }
            AlertDialog.Builder(this)
                .setTitle(R.string.add_course)
                .setItems(left.map { it.name ?: "" }.toTypedArray()) { _, which ->
                    chosenCourses.add(CourseOfferedV2(left[which]._id, left[which].name))
                    rvCourseTags.adapter?.notifyDataSetChanged()
                }
                .show()
        }

        leadsViewModel.getLeadsError().observe(this) { utils.showError(it) }
        leadsViewModel.updateLeadResponse().observe(this) {
            utils.showMessage(it.message ?: "")
            setResult(RESULT_UPDATED, Intent().putExtra("updated_lead", it.updatedLead))
            finish()
        }

        findViewById<MaterialButton>(R.id.btnUpdateLead).setOnClickListener { update() }
    }

    private fun update() {
        val etName = findViewById<TextInputEditText>(R.id.etName)
        val etPhone = findViewById<TextInputEditText>(R.id.etPhone)
        val name = etName.text.toString()
        val contact = etPhone.text.toString()
        // Both fields are checked before returning so that both errors can show at once.
        if (name.isBlank() || contact.isBlank()) {
            if (name.isBlank()) etName.error = "Enter Name"
            if (contact.isBlank()) etPhone.error = "Enter Contact Number"
            return
        }
        // The label read back maps to its key, and text not found in leadTypes maps to index 0,
        // PotentialLead.
        val type = findViewById<AutoCompleteTextView>(R.id.actvType).text.toString()
        // Courses with a null id are left out of the request.
        leadsViewModel.updateLead(
            ReqUpdateLead(
                leadId = lead._id,
                name = name,
                contact = contact,
                leadType = leadKeys[leadTypes.indexOf(type).coerceAtLeast(0)],
                description = findViewById<TextInputEditText>(R.id.etDescription).text.toString(),
                course = chosenCourses.mapNotNull { it._id },
                orgId = utils.orgId
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        leadsViewModel.disposeElements()
        batchViewModel.disposeElements()
    }

    companion object {
        /**
         * Assigned in onCreate; reading it before any LeadUpdateActivity has been created throws.
         */
        lateinit var removeCourseInterface: BatchCreateActivity.RemoveCourseInterface
    }
}
