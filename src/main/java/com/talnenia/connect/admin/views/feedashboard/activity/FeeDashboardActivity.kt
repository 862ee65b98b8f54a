/*
 * Hosts the fee dashboard screen. It sets the toolbar heading, makes a toolbar tap run back
 * handling, and connects a ViewPager2 that uses FeeDashboardPagerAdapter to a TabLayout. Each
 * tab's label is taken from tabTitles at that page's position.
 */
package com.talnenia.connect.admin.views.feedashboard.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.feedashboard.adapter.FeeDashboardPagerAdapter

class FeeDashboardActivity : AppCompatActivity() {
    /**
     * TabLayoutMediator reads these labels by page position. The list needs one entry for every
     * page the adapter reports, or indexing throws.
     */
    private val tabTitles = listOf("Week","Year")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_dashboard)
        setupUI()
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(
            R.string.fee_dashboard)
        // A tap anywhere on the toolbar runs the activity's default back behaviour, which closes
        // this screen.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<ViewPager2>(R.id.viewPagerFee).adapter = FeeDashboardPagerAdapter(this)
        findViewById<ViewPager2>(R.id.viewPagerFee).offscreenPageLimit = 3
        // The mediator builds one tab per adapter page and keeps the tab and page selection in
        // step. attach() throws if the pager has no adapter, so the adapter has to be set first,
        // as it is above.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayoutFee),
            findViewById<ViewPager2>(R.id.viewPagerFee)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }
}
