/*
 * Serves a fixed list of title and fragment pairs to a ViewPager. The position picks the pair; its
 * first half is the tab title and its second is the page.
 */
package com.talnenia.connect.admin.views.store.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of the admin store, one fragment each, with their titles. */
class AdminStorePager(fm: FragmentManager, private val pages: List<Pair<String, Fragment>>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Returns the instance from the list, so the caller creates every page up front.
     */
    override fun getItem(position: Int): Fragment = pages[position].second

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].first
}
