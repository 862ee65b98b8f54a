/*
 * Shows the user's scores on two tabs, quizzes and practice. A single list of title and factory
 * pairs feeds the pager adapter and the tab strip, so a tab's label and its page always stay
 * matched.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout

/** My scores: the quizzes taken (each opening its attempts) and the practice scores, one tab each. */
class MyScoreActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_score)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "My Scores"
        findViewById<View>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }

        // Each page is held as a factory, so getItem builds a new fragment each time the pager
        // asks for one. Adding a pair here adds a tab, with no other change needed.
        val pages = listOf<Pair<String, () -> Fragment>>("Quiz" to { QuizListFragment() }, "Practice" to { PracticeScoreFragment() })
        val pager = findViewById<ViewPager>(R.id.vpMyScore)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible tab's fragment, and keeps
        // any other tab no further along than started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position].second()
            override fun getPageTitle(position: Int) = pages[position].first
        }
        // The tabs take their labels from getPageTitle, which gives the pair's first value.
        findViewById<TabLayout>(R.id.tlMyScore).setupWithViewPager(pager)
    }
}
