/*
 * Loads the organisation's complaints into a list and sends the replies typed in its rows. The
 * adapter shares the activity's complaints list and gets a reply callback. showItems copies each
 * fetch result into that list. A successful reply shows the server's message and refetches, so the
 * new reply appears.
 */
package com.talnenia.connect.admin.views.complaints.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.complaint.RespOrgComplaints
import com.talnenia.connect.admin.utility.adminToolbar
import com.talnenia.connect.admin.utility.showItems
import com.talnenia.connect.admin.utility.verticalList
import com.talnenia.connect.admin.views.complaints.adapter.AdminComplaintsAdapter
import com.talnenia.connect.admin.views.complaints.viewmodel.ComplaintViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** The students' complaints to the institute, each with its replies and a box to reply. */
class AdminComplaintsActivity : AppCompatActivity() {

    private val complaintViewModel: ComplaintViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Shared with the adapter and refilled in place on every fetch.
     */
    private val complaints = ArrayList<RespOrgComplaints>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_complaints)
        adminToolbar(R.string.admin_complaints)

        // A complaint without an id sends an empty id with the reply.
        val rvComplaints = verticalList(R.id.rvComplaints, AdminComplaintsAdapter(complaints) { complaint, reply ->
            complaintViewModel.replyToComplain(reply, complaint._id ?: "")
        })

        complaintViewModel.complaintsListSuccess().observe(this) {
            rvComplaints.showItems(complaints, it, findViewById(R.id.tvNoComplaints))
        }
        complaintViewModel.complaintError().observe(this) { utils.showError(it) }
        complaintViewModel.complaintReplySuccess().observe(this) {
            utils.showMessage(it.message ?: "")
            // The refetch rebinds every row, which also clears the reply boxes.
            complaintViewModel.fetchOrgComplaints()
        }
        complaintViewModel.fetchOrgComplaints()
    }

    override fun onDestroy() {
        super.onDestroy()
        complaintViewModel.disposeElements()
    }
}
