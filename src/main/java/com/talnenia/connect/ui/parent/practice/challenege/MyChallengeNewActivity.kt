/*
 * Shows two tabs backed by a ViewPager. Each page is a MyChallengeFragment that receives its kind
 * as the "type" argument.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout

/** The student's challenges: those waiting for their turn, and those taken (with their analysis). */
class MyChallengeNewActivity : AppCompatActivity() {
    /**
     * The order of this list sets the tab order, and each string is passed unchanged as the
     * fragment's "type".
     */
    private val types = listOf("challenges", "completed")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_challenge_new)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "My Challenges"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        val pager = findViewById<ViewPager>(R.id.vpMyChallenge)
        // With this behavior, only the page on screen reaches the resumed state; pages off screen
        // stay started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = types.size
            override fun getItem(position: Int): Fragment =
                MyChallengeFragment().apply { arguments = Bundle().apply { putString("type", types[position]) } }
            // Every position other than 0 is titled "Completed", which is correct while there are
            // exactly two types.
            override fun getPageTitle(position: Int): CharSequence = if (position == 0) "Challenges" else "Completed"
        }
        findViewById<TabLayout>(R.id.tabsMyChallenge).setupWithViewPager(pager)
    }
}
