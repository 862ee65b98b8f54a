package com.talnenia.connect.views.content

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The content screen's two pages: the batch's folders, then its video classes. */
class ContentPager(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = if (position == 0) MyContentFragment() else VideoLibraryFragment()

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) "Contents" else "Videos"
}
