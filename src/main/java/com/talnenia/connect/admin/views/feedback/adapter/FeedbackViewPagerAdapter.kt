/*
 * Feeds ViewPager2 its eleven survey pages and builds each page's fragment from its position. The
 * welcome and finish pages defined here do not page or submit anything themselves. Their buttons
 * call AdminFeedbackActivity's static adminFeedbackInterface, which must be set before either
 * button is tapped. That activity decides when to move pages and when to send answers.
 */
package com.talnenia.connect.admin.views.feedback.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentEight
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentFive
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentFour
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentNine
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentOne
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentSeven
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentSix
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentThree
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentTwo

/** The survey's pages: a welcome page (0), the nine questions (1 to 9), then the page that submits (10). */
class FeedbackViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * Welcome page, nine questions and the finish page; this count must match the positions the
     * when handles.
     */
    override fun getItemCount() = 11

    /**
     * The else branch covers position 10 and anything beyond it, so a new question needs both a
     * new branch and a higher count.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> FeedbackStartFragment()
        1 -> FeedbackFragmentOne()
        2 -> FeedbackFragmentTwo()
        3 -> FeedbackFragmentThree()
        4 -> FeedbackFragmentFour()
        5 -> FeedbackFragmentFive()
        6 -> FeedbackFragmentSix()
        7 -> FeedbackFragmentSeven()
        8 -> FeedbackFragmentEight()
        9 -> FeedbackFragmentNine()
        else -> FeedbackFinishFragment()
    }
}

/** The survey's welcome page: starts the questions. */
class FeedbackStartFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feedback_start, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnStartFeedback).setOnClickListener {
            // Moving on to the first question is up to the activity's handler.
            AdminFeedbackActivity.adminFeedbackInterface.onStartFeedback()
        }
    }
}

/** The survey's last page: sends the answers. */
class FeedbackFinishFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feedback_finish, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnSubmitFeedback).setOnClickListener {
            // Sending the answers is up to the activity's handler; this page holds no answers of
            // its own.
            AdminFeedbackActivity.adminFeedbackInterface.onFinishFeedback()
        }
    }
}
