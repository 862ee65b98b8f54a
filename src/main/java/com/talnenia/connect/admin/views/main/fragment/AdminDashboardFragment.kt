/*
 * Fills the dashboard with counts and promo cards from one view-model answer and wires a row of
 * text views as shortcuts to other admin screens. The observer is registered before
 * getAdminDashboardProgress is called, and each answer rewrites the three counters and replaces
 * the horizontal card list. The shortcuts are plain Intent launches with no extras, built by link.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.adapter.PromoAdapter
import com.talnenia.connect.admin.views.attendance.activity.AdminAttendanceActivity
import com.talnenia.connect.admin.views.batch.activity.BatchListActivity
import com.talnenia.connect.admin.views.feedashboard.activity.FeeDashboardActivity
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import org.koin.android.ext.android.inject

/**
 * The admin home's Dashboard tab: how many batches, students and store products the institute has,
 * and the promo cards (PromoAdapter) that the same answer carries.
 */
class AdminDashboardFragment : Fragment() {
    private val mainViewModel: MainViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_dashboard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel.adminDashboardProgressSuccess().observe(viewLifecycleOwner) { progress ->
            view.findViewById<TextView>(R.id.tvDashBatches).text = (progress.batches ?: 0).toString()
            // Each count falls back to 0 when the answer omits it, so no counter is left blank.
            view.findViewById<TextView>(R.id.tvDashStudents).text = (progress.students ?: 0).toString()
            view.findViewById<TextView>(R.id.tvDashProducts).text = (progress.products ?: 0).toString()
            // The layout manager and adapter are recreated on each answer, so a refresh resets the
            // carousel's scroll position.
            val cards = view.findViewById<RecyclerView>(R.id.rvDashPromo)
            cards.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            cards.adapter = PromoAdapter(requireContext(), progress.carousel ?: emptyList(), object : EventListeners {
                // The "InviteStudents" card: share the app's link with the institute's name.
                override fun click(pos: Int) {
                    // Only position 4 reacts; taps on every other card are ignored.
                    if (pos == 4) inviteStudents()
                }
            })
        }
        // Triggers the fetch after observation has begun, and the answer arrives through the
        // observer above.
        mainViewModel.getAdminDashboardProgress()
        // Quick links to the admin's screens that no other view opens.
        link(view, R.id.tvDashFeeDashboard, FeeDashboardActivity::class.java)
        link(view, R.id.tvDashFeeStats, com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity::class.java)
        link(view, R.id.tvDashAttendance, AdminAttendanceActivity::class.java)
        // tvDashBatches also shows the batch count set in the observer, so tapping the count opens
        // the batch list.
        link(view, R.id.tvDashBatches, BatchListActivity::class.java)
        link(view, R.id.tvDashNotifications, com.talnenia.connect.admin.views.notification.activity.NotificationsListActivity::class.java)
        link(view, R.id.tvDashGoLive, com.talnenia.connect.admin.views.golive.activity.ZoomLectureCreateActivity::class.java)
        link(view, R.id.tvDashDoubts, com.talnenia.connect.admin.views.doubts.AdminDoubtsActivity::class.java)
        link(view, R.id.tvDashLeads, com.talnenia.connect.admin.views.leads.activity.LeadsActivity::class.java)
        link(view, R.id.tvDashEnquiries, com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity::class.java)
        link(view, R.id.tvDashEvents, com.talnenia.connect.admin.views.events.activity.AdminEventsActivity::class.java)
        link(view, R.id.tvDashComplaints, com.talnenia.connect.admin.views.complaints.activity.AdminComplaintsActivity::class.java)
    }

    /**
     * Builds a plain-text share with the organisation name from Prefs and the store listing for
     * this app's package. The system chooser then lets the user pick the app that sends it.
     */
    private fun inviteStudents() {
        val text = "Join ${Prefs.getString("orgname", "")} on the app: " +
            "https://play.google.com/store/apps/details?id=${requireContext().packageName}"
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, "Invite students"))
    }

    /**
     * Each shortcut starts its screen with a fresh Intent and no extras. The id must exist in the
     * layout, or findViewById returns null and setting the listener fails.
     */
    private fun link(view: View, id: Int, screen: Class<*>) {
        view.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), screen)) }
    }
}
