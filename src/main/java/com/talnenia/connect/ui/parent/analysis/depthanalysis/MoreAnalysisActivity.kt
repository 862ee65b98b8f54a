/*
 * Shows in-depth analysis for one chapter, whose id comes from the intent extra "chapter_name".
 * onCreate sets the toolbar and puts a ConceptAnalysisFragment for that chapter into
 * fragment_container. setTabsForAnalysis builds a two-page pager, conceptual and recommendations,
 * and gives both pages the chapter id under "analysis_data". It then hides the progress view.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talnenia.connect.utils.ToolbarHelper
import org.koin.android.ext.android.inject

class MoreAnalysisActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * This key must match the argument key that RecommendationsFragment reads.
     */
    private val ARG_CAUGHT= "analysis_data"
    private val chapterName = "chapter_name"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_analysis)

        toolbarHelper.setToolbarBackButton(this,"More Analysis",false)
        val name = intent.getStringExtra(chapterName)
        // When the extra is absent, no fragment is added and the container stays empty.
        if (name != null) {
            // The ?.let means replaceFragment runs only when newInstance returns a fragment.
            ConceptAnalysisFragment.newInstance(name)?.let { replaceFragment(it) }
        }
    }

    private fun replaceFragment(someFragment : Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment the container already holds. commit schedules the
        // change rather than applying it at once.
        transaction.replace(R.id.fragment_container, someFragment)
        transaction.commit()
    }

    private fun setTabsForAnalysis(){
        // Both pages get the same chapter id, each in its own Bundle, so each fragment can find it
        // through its arguments.
        val pages = FragmentPagerItems.with(this)
            .add(R.string.conceptual, ConceptAnalysisFragment::class.java, Bundler()
                .putString(ARG_CAUGHT, intent.getStringExtra(chapterName))
                .get())
            .add(R.string.recommendations, RecommendationsFragment::class.java,Bundler()
                .putString(ARG_CAUGHT, intent.getStringExtra(chapterName))
                .get())
            .create()

        val adapter = FragmentPagerItemAdapter(supportFragmentManager,pages)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = adapter

        findViewById<ProgressBar>(R.id.progress_view).visibility = View.GONE
    }
}
