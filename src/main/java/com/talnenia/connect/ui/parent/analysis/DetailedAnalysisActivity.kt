/*
 * Shows a detailed analysis screen with a single pager tab. onCreate starts the detailed analysis
 * fetch on the injected QuizFetchViewModel and observes two LiveData streams tied to this
 * activity's lifecycle. Each successful result shows any non-blank message as a toast, is saved in
 * Hawk under "current_user_response", and then the tabs are built. Errors go to utils.showError.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.ui.parent.analysis.fullanalysis.fragments.IndividualAnalysisFragment
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class DetailedAnalysisActivity : AppCompatActivity() {
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val utils by inject<Utils>()
    private val ARG_CAUGHT = "analysis_data"
    private val analysisData = "subject_analysis_data"
    private val toolbarHelper by inject<ToolbarHelper>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_analysis)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Detailed Analysis"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        // Starts the request; results come back through the observers registered below rather than
        // as a return value.
        quizFetchViewModel.getDetailedAnalysis()
        quizFetchViewModel.getDetailedData().observe(this) {
            if (it.message.isNotBlank()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            // Saved before setTabsForAnalysis runs, so the value is already stored when the pager
            // creates its fragment.
            Hawk.put("current_user_response", it)

            // Every emission rebuilds the pager with a fresh adapter, so repeated results replace
            // the tab rather than adding more.
            setTabsForAnalysis()
        }
        quizFetchViewModel.subjectAnalysisError().observe(this){
            // On error the progress bar stays visible, since only setTabsForAnalysis hides it.
            utils.showError(it)
        }
    }

    private fun setTabsForAnalysis() {
        val tabBuilder = FragmentPagerItems.with(this)
        // The fragment receives "humans" under the "analysis_data" argument key.
        tabBuilder.add(
            R.string.all_question_view,
            IndividualAnalysisFragment::class.java,
            Bundler().putString(ARG_CAUGHT, "humans").get()
        )
        val analysisResponse: List<*>? =
            Hawk.get<List<*>>(analysisData)
        val pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, tabBuilder.create())
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        findViewById<SmartTabLayout>(R.id.viewpagerTab)
            .setViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<ProgressBar>(R.id.progress_view).visibility = View.GONE
    }
}
