/*
 * Supplies the content screen's three pages. Positions 0 and 1 get their own fragment and title,
 * and every other position falls to the old-papers branch, so getItem and getPageTitle have to
 * stay in step with getCount. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen
 * reaches the resumed state.
 */
package com.talnenia.connect.views.content

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.talnenia.connect.ui.oldpapers.OldPapersFragment

/** The content screen's pages: the batch's folders, its video classes, and the institute's old exam papers. */
class ContentPager(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * The else branches of getItem and getPageTitle cover position 2.
     */
    override fun getCount(): Int = 3

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> MyContentFragment()
        1 -> VideoLibraryFragment()
        else -> OldPapersFragment()
    }

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> "Contents"
        1 -> "Videos"
        else -> "Old papers"
    }
}
