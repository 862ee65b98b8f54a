/*
 * Shows a quiz's summary report as a RecyclerView of its questions, backed by an
 * AdminQuizViewModel injected by Koin. Observers for the report and for errors are registered once
 * in onCreate. The fetch starts from onResume with the id read from the intent extra "quiz id", so
 * the report is requested again each time the screen returns to the foreground.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.quiz.adapter.QuizReportAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import org.koin.android.ext.android.inject

class QuizSummaryReportActivity : AppCompatActivity() {
    private val quizViewModel: AdminQuizViewModel by inject()
    private var quizId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_summary_report)

        if (intent != null) {
            quizId = intent.getStringExtra("quiz id")!!
        }


        findViewById<View>(R.id.toolbar_quizReport).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Summary Report"
        findViewById<View>(R.id.toolbar_quizReport).findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }


        quizViewModel.quizSummaryLiveData.observe(this) {
            // Each emission replaces the adapter, and a null question list is shown as empty.
            findViewById<RecyclerView>(R.id.rvQuizReport).adapter = QuizReportAdapter(this, it.questions.orEmpty())
        }

        // Errors appear as a short toast, and the list keeps whatever it last displayed.
        quizViewModel.quizSummaryErrorLiveData.observe(this) { error ->
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        quizViewModel.getQuizSummaryReport(quizId)
    }
}
