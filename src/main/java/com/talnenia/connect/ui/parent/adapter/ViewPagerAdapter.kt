/*
 * Three fixed tabs, each built fresh by getItem whenever the state adapter needs a page, with the
 * titles and the count taken from one list.
 */
package com.talnenia.connect.ui.parent.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talnenia.connect.ui.parent.quiz.CompletedFfragment
import com.talnenia.connect.ui.parent.quiz.OngoingFragment
import com.talnenia.connect.ui.parent.quiz.UpcomingFragment

/** The quiz list's tabs: ongoing, upcoming and completed quizzes of the current batch. */
class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles = listOf("Ongoing", "Upcoming", "Completed")

    /**
     * Any position past 1 yields the completed tab, and getCount keeps positions within 0 to 2.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> OngoingFragment()
        1 -> UpcomingFragment()
        else -> CompletedFfragment()
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
