/*
 * Shows one lead passed in by intent: its initials badge, coloured by list position, its status
 * label, its contact and query text, and buttons to message, dial and edit. onCreate reads the
 * "lead" parcel and "Position", then setupUI fills the views and asks the injected BatchViewModel
 * for the organisation's courses. The observer later turns the lead's course ids into course
 * names. When a result comes back from the edit screen, onActivityResult rebuilds lead from the
 * returned update and runs setupUI again.
 */
package com.talnenia.connect.admin.views.leads.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.leads.fragment.SendMessageFragment
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class LeadDetailsActivity: AppCompatActivity() {
    /**
     * Caller's list index, used modulo 4 to pick a badge style; e.g. position 6 gives index 2, the
     * green background with "#084307" letters.
     */
    private var position = 0

    private val batchViewModel: BatchViewModel by inject()

    /**
     * Starts as an empty lead, so if there is no "lead" extra the views show null fields instead
     * of failing.
     */
    private var lead: RespFetchLeads? = RespFetchLeads()
    private var updatedLead: RespUpdateLead.UpdatedLead? = RespUpdateLead.UpdatedLead()
    private val REQUEST_CODE_UPDATE = 1001

    /**
     * Indexed 0, 1, 2 for Claimed, Potential and Lost in setupUI.
     */
    private val statusColors = listOf("#27B171","#E4A84B","#DC644A")

    /**
     * Paired by index with letterColors; both hold four entries to match the % 4 in setupUI.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    private val letterColors = listOf("#991938" , "#1C3385","#084307","#875100")

    /**
     * Holds the courses from the last non-empty response.
     */
    private val courseList = ArrayList<CourseOfferedItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_details)
        intent.getParcelableExtra<RespFetchLeads>("lead")?.let { lead = it }
        position = intent.getIntExtra("Position", 0)
        setupUI()

        batchViewModel.linkedCoursesInOrganisation.observe(this, Observer { it: RespFetchOrgCourses ->
            if((it.courseOffered ?: listOf()).isNotEmpty()){
                courseList.clear()
                it.courseOffered!!.forEach {
                    if(it != null)
                        courseList.add(it)
                }
            }

            val courseName = arrayListOf<String>()
            val leadCourses = lead?.course
            courseList.forEach { course ->
                if(leadCourses?.contains(course._id) == true){
                    courseName.add(course.name ?: "")
                }
            }
            findViewById<TextView>(R.id.tvLeadCourses).text = courseName.joinToString (", ")
        })
    }

    private fun setupUI(){
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.lead_details)
        // A tap anywhere on the toolbar, not just its heading, goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        // Runs on every setupUI call, so after an edit the observer recomputes names for the new
        // course ids.
        fetchLinkedCoursesAPI()

        findViewById<TextView>(R.id.tvLeadInitials).text =  TextUtils.getInitials(lead?.name ?: "")
        findViewById<TextView>(R.id.tvLeadInitials).setTextColor(Color.parseColor(letterColors[position % 4]))
        findViewById<TextView>(R.id.tvLeadInitials).setBackground(resources.getDrawable(bgColors[position % 4]))
        findViewById<TextView>(R.id.tvLeadName).text = lead?.name
        findViewById<TextView>(R.id.tvLeadContact).text = lead?.contact
        findViewById<TextView>(R.id.tvLeadQuery).text = lead?.description

        // A null or unknown leadType hides the status label.
        when(lead?.leadType){
            "ClaimedLead" -> {
                findViewById<TextView>(R.id.tvLeadStatus).text = "Claimed Lead"
                findViewById<TextView>(R.id.tvLeadStatus).setTextColor(Color.parseColor(statusColors[0]))
            }
            "PotentialLead" -> {
                findViewById<TextView>(R.id.tvLeadStatus).text = "Potential Lead"
                findViewById<TextView>(R.id.tvLeadStatus).setTextColor(Color.parseColor(statusColors[1]))
            }
            "LostLead" -> {
                findViewById<TextView>(R.id.tvLeadStatus).text = "Lost Lead"
                findViewById<TextView>(R.id.tvLeadStatus).setTextColor(Color.parseColor(statusColors[2]))
            }
            else -> ViewUtils.hide(findViewById<TextView>(R.id.tvLeadStatus))
        }

        findViewById<ImageView>(R.id.ivMessage).setOnClickListener {
            // The message sheet opens only for a non-blank contact, and receives it as a one-item
            // list.
            if(!lead?.contact.isNullOrBlank()){
                val reqData = listOf(lead?.contact ?: "")
                val bottomSheet = SendMessageFragment(reqData)
                bottomSheet.show(supportFragmentManager, "Send Message")
            }
        }

        findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_DIAL).apply {
                    // ACTION_DIAL opens the dialler with the number filled in but does not place
                    // the call.
                    data = Uri.parse("tel:${lead?.contact}")
                }
            )
        }

        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            val intent = Intent(this, LeadUpdateActivity::class.java)
            intent.putExtra("lead", lead)
            // The edited lead comes back in onActivityResult under "updated_lead".
            startActivityForResult(intent, REQUEST_CODE_UPDATE)
        }
    }

    private fun fetchLinkedCoursesAPI() {
        // The organisation id comes from prefs, with an empty string if it is unset.
        val reqCourse = ReqFetchOrgCourses(Prefs.getString("my_organization", ""))
        batchViewModel.fetchLinkedCoursesInOrg(reqCourse)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if( resultCode == REQUEST_CODE_UPDATE){
            data?.getParcelableExtra<RespUpdateLead.UpdatedLead>("updated_lead")?.let { updatedLead = it }
            if(updatedLead != null) {
                // Fields are passed by position, so this order must match the RespFetchLeads
                // constructor.
                lead = RespFetchLeads(
                    updatedLead?.leadType,
                    updatedLead?.__v,
                    updatedLead?._id,
                    updatedLead?.contact,
                    updatedLead?.course,
                    updatedLead?.created_at,
                    updatedLead?.deletedAt,
                    updatedLead?.name,
                    updatedLead?.orgId,
                    updatedLead?.updated_at,
                    updatedLead?.description,
                )
                // Repopulates the views, replaces the click listeners so they use the new lead,
                // and fetches the courses again.
                setupUI()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ties the view model's cleanup to the end of this screen.
        batchViewModel.disposeElements()
    }
}
