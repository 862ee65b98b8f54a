package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.attendance.activity.AdminAttendanceActivity
import com.talnenia.connect.admin.views.batch.activity.BatchListActivity
import com.talnenia.connect.admin.views.feedashboard.activity.FeeDashboardActivity
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import org.koin.android.ext.android.inject

/** The admin home's Dashboard tab: how many batches, students and store products the institute has. */
class AdminDashboardFragment : Fragment() {
    private val mainViewModel: MainViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_dashboard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel.adminDashboardProgressSuccess().observe(viewLifecycleOwner) { progress ->
            view.findViewById<TextView>(R.id.tvDashBatches).text = (progress.batches ?: 0).toString()
            view.findViewById<TextView>(R.id.tvDashStudents).text = (progress.students ?: 0).toString()
            view.findViewById<TextView>(R.id.tvDashProducts).text = (progress.products ?: 0).toString()
        }
        mainViewModel.getAdminDashboardProgress()
        // Quick links to the admin's screens that no other view opens.
        link(view, R.id.tvDashFeeDashboard, FeeDashboardActivity::class.java)
        link(view, R.id.tvDashFeeStats, com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity::class.java)
        link(view, R.id.tvDashAttendance, AdminAttendanceActivity::class.java)
        link(view, R.id.tvDashBatches, BatchListActivity::class.java)
    }

    private fun link(view: View, id: Int, screen: Class<*>) {
        view.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), screen)) }
    }
}
