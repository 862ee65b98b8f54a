/*
 * Shows the organisation's batches split over two tabs, plus a card that opens BatchCreateActivity
 * in add mode. Every onResume refetches the list for the organisation id kept in Prefs. The
 * observer caches the answer in batches and rebuilds the selected tab's child page from it, while
 * a tab switch rebuilds from the same cache without a new request. Coming back from creating or
 * editing a batch therefore reloads the list.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.batch.fragment.DeletedBatchesFragment
import com.talnenia.connect.admin.views.batch.fragment.RegisteredBatchesFragment
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The admin home's Batch tab: the institute's batches, active ones under "Registered" and archived
 * ones under "Deleted", reloaded each time the tab comes back into view; the card creates a batch.
 */
class AdminBatchFragment : Fragment() {

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * The last list received; it stays empty until the first answer, so a tab switched before then
     * shows an empty page.
     */
    private var batches: List<RespBatchesInOrganisation.Batche> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_batch, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.cardCreateBatch).setOnClickListener {
            startActivity(Intent(requireContext(), BatchCreateActivity::class.java).putExtra("mode", "add"))
        }
        val tabs = view.findViewById<TabLayout>(R.id.tabLayoutBatches)
        tabs.addTab(tabs.newTab().setText("Registered"))
        tabs.addTab(tabs.newTab().setText("Deleted"))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        batchViewModel.getBatchesInOrganisation().observe(viewLifecycleOwner) {
            view.findViewById<ProgressBar>(R.id.pbAdminBatches).visibility = View.GONE
            batches = it.batches.orEmpty()
            // TabLayout selects the first tab it is given, so this is 0 on the first answer unless
            // the user has already switched tabs.
            showTab(tabs.selectedTabPosition)
        }
        batchViewModel.batchError().observe(viewLifecycleOwner) { utils.showError(it) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, so returning from another screen shows fresh data.
        batchViewModel.fetchAllBatchesInOrganisation(ReqBatchesInOrganisation(Prefs.getString("my_organization", "")))
    }

    private fun showTab(position: Int) {
        // Index 1 is Deleted; any other value, including -1 when no tab is selected, falls back to
        // Registered. A new page is built each time from the current list.
        val page = if (position == 1) DeletedBatchesFragment(batches) else RegisteredBatchesFragment(batches)
        childFragmentManager.beginTransaction().replace(R.id.flBatchList, page).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
    }
}
