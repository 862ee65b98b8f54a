/*
 * Hands the same StudentLive list to both live-track fragments through their constructors: the web
 * fragment at position 0 and the mobile fragment at 1.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.fragment.MobileLiveTrackFragment
import com.talnenia.connect.admin.views.quiz.fragment.WebLiveTrackFragment

/** The live-track tabs: students taking the quiz on the web, then on mobile. */
class LiveTrackPager(activity: FragmentActivity, private val list: List<StudentLive>) : FragmentStateAdapter(activity) {
    /**
     * There are two pages, and any position other than 0 yields the mobile fragment.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) WebLiveTrackFragment(list) else MobileLiveTrackFragment(list)
}
