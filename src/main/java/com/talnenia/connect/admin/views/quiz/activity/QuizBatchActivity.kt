/*
 * Lists the batches a quiz is assigned to and lets the admin unpublish the quiz from a batch. The
 * quiz id comes from the intent, and the view model reloads batches on every resume. The adapter
 * sends unpublish requests back through QuizUnpublishListener. Batch lists arrive as LiveData and
 * replace the adapter, while errors and unpublish results appear as toasts.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizBatchAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import org.koin.android.ext.android.inject

class QuizBatchActivity : AppCompatActivity(), AdminQuizBatchAdapter.QuizUnpublishListener {
    /**
     * Set in onCreate from the KEY_QUIZ_ID extra and read in onResume, which the lifecycle runs
     * after onCreate.
     */
    private lateinit var quiId: String
    private val quizViewModel: AdminQuizViewModel by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_batch)
        findViewById<View>(R.id.toolbarEditQuiz).findViewById<TextView>(
            R.id.tvAdminToolbarHeading
        ).text = "Quiz Batches"
        findViewById<View>(R.id.toolbarEditQuiz).findViewById<ImageView>(
            R.id.button_back_toolbar
        ).setOnClickListener {
            onBackPressed()
        }

        if (intent != null) {
            quiId = intent.getStringExtra(QuizActionsActivity.KEY_QUIZ_ID)!!
        }

        setupViews()

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from another screen. A
        // blank id skips the request.
        if (quiId.isNotBlank()) quizViewModel.getBatchByQuiz(quiId)
    }


    private fun setupViews() {

        findViewById<RecyclerView>(R.id.rvQuizBatchList).layoutManager = LinearLayoutManager(this)
        // An empty list gives the RecyclerView an adapter before any data arrives.
        findViewById<RecyclerView>(R.id.rvQuizBatchList).adapter =
            AdminQuizBatchAdapter(this, listOf(), this)


        // Each emission builds a new adapter from the full list instead of updating the existing
        // one.
        quizViewModel.batchbyQuizLiveData.observe(this) {
            findViewById<RecyclerView>(R.id.rvQuizBatchList).adapter =
                AdminQuizBatchAdapter(this, it, this)

        }

        quizViewModel.batchByQuizError.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }

        quizViewModel.unpublishLiveData.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Called by the adapter. The view model takes batchId first and quizId second, the reverse of
     * this callback's order.
     */
    override fun onQuizUnpublish(quizId: String, batchId: String) {
        quizViewModel.unPublishQuiz(batchId, quizId)

    }
}
