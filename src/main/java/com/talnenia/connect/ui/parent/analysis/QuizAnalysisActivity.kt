/*
 * Builds the analysis screen from three independent fetches on QuizFetchViewModel, started
 * together at the end of onCreate. The detailed result fills the score card and hides the progress
 * view, the subject results fill a list, and the chapter results become one tab per entry. Nothing
 * is passed between the three. The buttons only open other analysis screens, without extras.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.ui.parent.analysis.depthanalysis.IndividualChapterAnalysisFragment
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.SubjectAnalysisAdapter
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The result of a finished attempt, the one in Prefs "attempt_id": the score and counts, each
 * subject's right, wrong and left questions, each subject's chapters (a chapter opens its
 * concepts), and the ways to the question-wise review, the chapter scores and the comparison with
 * the toppers. Opened after finishing a quiz ("callingactivity" = "Quiz") and from the list of a
 * quiz's attempts.
 */
class QuizAnalysisActivity : AppCompatActivity() {
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val utils by inject<Utils>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_analysis)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Quiz Analysis"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        // An attempt id missing from Prefs shows as "Attempt " followed by nothing.
        findViewById<TextView>(R.id.tvAnalysisAttempt).text = "Attempt ${Prefs.getString("attempt_id", "")}"

        findViewById<TextView>(R.id.btDetailedAnalysis).setOnClickListener {
            // A null bundle starts each of these screens with no extras.
            utils.startNewActivity(this, null, DetailedAnalysisActivity::class.java)
        }
        findViewById<TextView>(R.id.btChapterAnalysis).setOnClickListener {
            utils.startNewActivity(this, null, ChapterAnalysisActivity::class.java)
        }
        findViewById<TextView>(R.id.btComparison).setOnClickListener {
            utils.startNewActivity(this, null, ComparisonActivity::class.java)
        }
        findViewById<TextView>(R.id.btHowToRead).setOnClickListener {
            utils.startNewActivity(this, null, ChapterDetailAnalysis::class.java)
        }

        quizFetchViewModel.getDetailedData().observe(this, Observer { showScore(it) })
        quizFetchViewModel.subjectAnalysis().observe(this, Observer { subjects ->
            findViewById<RecyclerView>(R.id.rvSubjectAnalysis).apply {
                layoutManager = LinearLayoutManager(this@QuizAnalysisActivity)
                // The rows take an empty click action, so tapping a subject does nothing.
                adapter = SubjectAnalysisAdapter(subjects) {}
            }
        })
        quizFetchViewModel.chapterAnalysisData().observe(this, Observer { showChapters(it) })
        // Only this error observer or showScore hides the progress view; the subject and chapter
        // results leave it as it is.
        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {
            findViewById<View>(R.id.analysisProgress).visibility = View.GONE
            utils.showError(it)
        })

        // Each request answers through its own observer above, in whatever order the server
        // replies.
        quizFetchViewModel.getDetailedAnalysis()
        quizFetchViewModel.getSubjectAnalysis()
        quizFetchViewModel.getChapterAnalysis()
    }

    private fun showScore(analysis: DetailedAnalysis) {
        findViewById<View>(R.id.analysisProgress).visibility = View.GONE
        findViewById<TextView>(R.id.tvAnalysisQuizName).text = analysis.quizName
        findViewById<TextView>(R.id.tvAnalysisScore).text = "${analysis.score} / ${analysis.maxScore}"
        findViewById<TextView>(R.id.tvAnalysisCounts).text =
            "${analysis.correct} correct, ${analysis.incorrect} incorrect, ${analysis.unattempted} unattempted"
        // totalTime is split as seconds, so 754 gives "Time taken: 12 min 34 sec".
        findViewById<TextView>(R.id.tvAnalysisTime).text = "Time taken: ${analysis.totalTime / 60} min ${analysis.totalTime % 60} sec"
    }

    /** One tab per subject; the chapters' screen reads the list under "current_user_chapter". */
    private fun showChapters(chapters: List<ChapterAnalysis>) {
        // Stored before the tabs are built, so the list is in place before any chapter page is
        // created.
        Hawk.put("current_user_chapter", chapters)
        val pages = FragmentPagerItems.with(this)
        chapters.forEach {
            // Each entry gives one tab titled by its subject, and its page receives that subject
            // as "subject_name". Two entries with the same subject give two tabs.
            pages.add(it.subject, IndividualChapterAnalysisFragment::class.java, Bundler().putString("subject_name", it.subject).get())
        }
        val pager = findViewById<ViewPager>(R.id.chapterPager)
        // Each chapter result builds a new adapter, replacing any tabs shown before.
        pager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages.create())
        findViewById<SmartTabLayout>(R.id.chapterTabs).setViewPager(pager)
    }
}
