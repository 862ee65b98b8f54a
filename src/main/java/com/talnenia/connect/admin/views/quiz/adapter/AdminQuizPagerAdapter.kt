/*
 * Gives ViewPager2 its pages and builds each tab's fragment from its position. Positions 0 to 3
 * map to the ongoing, upcoming, completed and deleted fragments.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.views.quiz.fragment.QuizCompletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizDeletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizOngoingFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizUpcomingFragment

/**
 * The quiz list's tabs: Ongoing, Upcoming, Completed, Deleted, Draft. The tree has no list of
 * draft quizzes (nothing makes one), so that tab stays empty.
 */
class AdminQuizPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * There are five positions, 0 to 4, and position 4 falls through to the else branch.
     */
    override fun getItemCount(): Int = 5

    /**
     * FragmentStateAdapter expects a new fragment on every call, and each branch builds one.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> QuizOngoingFragment()
        1 -> QuizUpcomingFragment()
        2 -> QuizCompletedFragment()
        3 -> QuizDeletedFragment()
        else -> Fragment()
    }
}
