package com.talnenia.connect.admin.views.complaints.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.complaint.RespOrgComplaints
import com.talnenia.connect.admin.views.complaints.adapter.AdminComplaintsAdapter
import com.talnenia.connect.admin.views.complaints.viewmodel.ComplaintViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** The students' complaints to the institute, each with its replies and a box to reply. */
class AdminComplaintsActivity : AppCompatActivity() {

    private val complaintViewModel: ComplaintViewModel by inject()
    private val utils: Utils by inject()
    private val complaints = ArrayList<RespOrgComplaints>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_complaints)
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.admin_complaints)
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        val rvComplaints = findViewById<RecyclerView>(R.id.rvComplaints)
        rvComplaints.layoutManager = LinearLayoutManager(this)
        rvComplaints.adapter = AdminComplaintsAdapter(complaints) { complaint, reply ->
            complaintViewModel.replyToComplain(reply, complaint._id ?: "")
        }

        complaintViewModel.complaintsListSuccess().observe(this) {
            complaints.clear()
            complaints.addAll(it)
            rvComplaints.adapter?.notifyDataSetChanged()
            findViewById<View>(R.id.tvNoComplaints).visibility = if (complaints.isEmpty()) View.VISIBLE else View.GONE
        }
        complaintViewModel.complaintError().observe(this) { utils.showError(it) }
        complaintViewModel.complaintReplySuccess().observe(this) {
            utils.showMessage(it.message ?: "")
            complaintViewModel.fetchOrgComplaints()
        }
        complaintViewModel.fetchOrgComplaints()
    }

    override fun onDestroy() {
        super.onDestroy()
        complaintViewModel.disposeElements()
    }
}
