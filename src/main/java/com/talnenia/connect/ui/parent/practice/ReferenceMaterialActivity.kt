/*
 * Shows reference material for one subtopic as swipeable tabs. The subtopic id comes from the
 * "subtopic" extra and is passed to ReferenceMaterialPager, which supplies the pages. The
 * ViewPager is linked to a TabLayout so tapping a tab and swiping stay in step. Nothing here waits
 * on the network, so the progress bar is hidden as soon as the pager is set.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentFragment
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentVideosFragment
import com.talnenia.connect.views.practice.ReferenceMaterialPager

class ReferenceMaterialActivity : AppCompatActivity() {

    /**
     * Used both as the intent extra key and as the fragment argument key; it must match what
     * PracticeSubTopicAdapter puts in the bundle.
     */
    private val ARG_CAUGHT: String = "subtopic"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_parent)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Reference Material"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // Opening this screen without the "subtopic" extra throws a NullPointerException because
        // of the !!.
        val subtopicId = intent.getStringExtra(ARG_CAUGHT)!!

        setTabsForAnalysis(subtopicId)

    }

    private fun setTabsForAnalysis(subtopic:String) {
        val pages = FragmentPagerItems.with(this)

        pages.add(
            R.string.videos,
            ContentVideosFragment::class.java,
            Bundler().putString(ARG_CAUGHT, subtopic).get()
        )

        pages.add(
            R.string.contents,
            ContentFragment::class.java,
            Bundler().putString(ARG_CAUGHT, subtopic).get()
        )

        val adapter = ReferenceMaterialPager(supportFragmentManager, subtopic)

        findViewById<ViewPager>(R.id.viewpager).adapter = adapter

        // setupWithViewPager builds the tabs from the pager adapter's page titles, so it has to
        // run after the adapter is assigned.
        findViewById<TabLayout>(R.id.vpRefTabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        findViewById<ProgressBar>(R.id.progress_view).visibility = View.GONE

    }
}
