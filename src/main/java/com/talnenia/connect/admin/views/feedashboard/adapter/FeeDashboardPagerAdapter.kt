/*
 * Two fixed pages: position 0 builds FeeWeekFragment and any other position FeeYearFragment.
 * Adding a page means changing getItemCount and the branch together.
 */
package com.talnenia.connect.admin.views.feedashboard.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.views.feedashboard.fragment.FeeWeekFragment
import com.talnenia.connect.admin.views.feedashboard.fragment.FeeYearFragment

/** The fee dashboard's pages: this week, then this year. */
class FeeDashboardPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) FeeWeekFragment() else FeeYearFragment()
}
