/*
 * Shows the unattempted report for one quiz, whose id comes from the launching intent. onCreate
 * sets the layout, reads the quiz id and registers the LiveData observer before any request is
 * made. onResume then asks the view model for the report, so the list is fetched again on every
 * return to this screen. Each result either shows the RecyclerView with a fresh adapter or hides
 * it and shows the empty-state layout.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.RespUnattemptedQuiz
import com.talnenia.connect.admin.views.quiz.adapter.UnAttemptedAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel

import org.koin.android.ext.android.inject

class UnattemptedResultActivity : AppCompatActivity() {

    /**
     * Starts empty and is set in initData during onCreate, which always runs before onResume sends
     * it to the view model.
     */
    private var quizId = ""
    private val quizViewModel: AdminQuizViewModel by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unattempted_result)
        initData()
        initListeners()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the report is reloaded after coming back
        // from another screen; results reach the UI only through the observer set in
        // initListeners.
        quizViewModel.getUnattemptedReport(quizId)
    }

    private fun initData() {
        findViewById<View>(R.id.toolbar_unattempted_result).findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .text = "Unattempted Result"
        if (intent != null) {
            // The launching intent must carry the "quiz id" string extra; the !! throws when it is
            // absent.
            val nid = intent.getStringExtra("quiz id")!!
            quizId = nid
        }
    }

    private fun initListeners() {
        findViewById<View>(R.id.toolbar_unattempted_result).findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener {
            onBackPressed()
        }


        // The observer is tied to this activity's lifecycle, so it stops delivering when the
        // activity is destroyed.
        quizViewModel.quizUnattemptedLiveData.observe(this, Observer<RespUnattemptedQuiz> {
            if (it.isEmpty()) showEmptyData()
            else {
                findViewById<RecyclerView>(R.id.rv_unattempted_result).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llnoUnattemptedQuiz).visibility = View.GONE

                findViewById<RecyclerView>(R.id.rv_unattempted_result).apply {
                    layoutManager = LinearLayoutManager(this@UnattemptedResultActivity)
                    // Every emission builds a new layout manager and adapter rather than updating
                    // the existing ones.
                    adapter = UnAttemptedAdapter(this@UnattemptedResultActivity, it)
                }
            }
        })

    }

    private fun showEmptyData() {
        findViewById<RecyclerView>(R.id.rv_unattempted_result).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llnoUnattemptedQuiz).visibility = View.VISIBLE

    }
}
