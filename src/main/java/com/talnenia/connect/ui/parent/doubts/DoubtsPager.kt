/*
 * Only position 0 is the ask page; every other position, up to the count the caller passes, is a
 * browse page titled to match.
 */
package com.talnenia.connect.ui.parent.doubts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.talnenia.connect.views.doubt.BrowseDoubtsFragment
import com.talnenia.connect.views.doubt.NewAskDoubtFragment

/** The doubts tab's fixed pages, asking and browsing, shown until the subject pages are built. */
class DoubtsPager(fm: FragmentManager, private val count: Int) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment =
        if (position == 0) NewAskDoubtFragment() else BrowseDoubtsFragment()

    /**
     * With a count of 1, only the ask page shows; with more than 2, the extra pages are further
     * browse pages.
     */
    override fun getCount(): Int = count

    override fun getPageTitle(position: Int): CharSequence =
        if (position == 0) "Ask a doubt" else "Browse Doubts"
}
