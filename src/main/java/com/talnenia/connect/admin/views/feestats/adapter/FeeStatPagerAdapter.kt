/*
 * Supplies a two-page pager for fee statistics, building a new fragment for whichever position the
 * pager asks for: collected payments first, then pending fees.
 */
package com.talnenia.connect.admin.views.feestats.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.views.feestats.fragments.CollectedPaymentStatFragment
import com.talnenia.connect.admin.views.feestats.fragments.PendingPaymentStatFragment

private const val NUM_PAGES = 2

/** The fee statistics pages: collected payments, then pending fees. */
class FeeStatPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = NUM_PAGES

    /**
     * Any position other than 0 yields the pending page, so with two pages position 1 maps there.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) CollectedPaymentStatFragment() else PendingPaymentStatFragment()
}
