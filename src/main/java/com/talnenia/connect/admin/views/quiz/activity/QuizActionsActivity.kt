/*
 * Shows the management options for one quiz and routes to the screen each option opens. onCreate
 * reads the quiz type and the serialized OngoingItem from the intent extras, then shows or hides
 * option rows to match that type. It also fills the title and instructions, registers toast
 * observers for cloning, and wires click listeners. Most options start another activity through
 * RouteManager with a Bundle, while clone calls the view model and reports its result through
 * LiveData.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.data.route.RouteManager
import org.koin.android.ext.android.inject

class QuizActionsActivity : AppCompatActivity() {
    /**
     * Filled from the "type" extra. Only "ongoing" and "completed" change the layout below; any
     * other value leaves every option row as the layout file sets it.
     */
    var type = ""
    /**
     * Assigned only when type is "completed" and empty otherwise. Only the report and unattempted
     * options read it, and both are visible only in the completed case.
     */
    private var quizId=""
    var item = OngoingItem()
    private val routeManager: RouteManager by inject()
    private val adminQuizViewModel: AdminQuizViewModel by inject()


    companion object {
        const val KEY_BATCH_ID: String = "Batch_id"
        // QuizBatchActivity reads the quiz id back under this same key. The report and unattempted
        // screens receive it under this key too.
        const val KEY_QUIZ_ID: String = "quiz id"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_actions)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Manage Quiz"
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { onBackPressed() }


        intent.extras?.let {
            type = it.getString("type", "")
            if (type == "completed") {
                quizId = it.getString("quizId", "")
            }

            item = it.getSerializable("quizitem") as OngoingItem
        }

        // Ongoing shows four options (edit, live track, resume attempts, clone), so a weightSum of
        // 4 gives each a quarter of the row. Completed shows three (clone, report, unattempted),
        // so its weightSum is 3.
        if (type == "ongoing") {
            findViewById<ImageView>(R.id.imgDelete).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llOptionContainerQuizAction).weightSum = 4f
            findViewById<LinearLayout>(R.id.llEditQuiz).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llLiveTrack).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llResumeAttempts).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCloneQuiz).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llQuizUnattempted).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llQuizReport).visibility = View.GONE
        } else if (type == "completed") {
            findViewById<ImageView>(R.id.imgDelete).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llEditQuiz).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLiveTrack).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llResumeAttempts).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llCloneQuiz).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llQuizReport).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llQuizUnattempted).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llOptionContainerQuizAction).weightSum = 3f
        }
        // When the instructions string is empty, the view's text is set to an empty string
        // explicitly.
        if (item.quizDetails?.instructions!!.isNotEmpty()) {
            findViewById<TextView>(R.id.tvInstruction).text =
                item.quizDetails!!.instructions.toString()
        } else {
            findViewById<TextView>(R.id.tvInstruction).text = ""
        }
        findViewById<TextView>(R.id.tvQuizTitle).text = item.quizDetails!!.name

        // These observers are bound to this activity's lifecycle. A successful clone shows the
        // message the view model returns, and any error shows a fixed text.
        adminQuizViewModel.quizCloneSuccess()
            .observe(this) { quiz -> Toast.makeText(this, quiz.message, Toast.LENGTH_SHORT).show() }

        adminQuizViewModel.quizCloneError()
            .observe(this) { Toast.makeText(this, "Error while cloning quiz", Toast.LENGTH_SHORT).show() }


        // Live track gets the item, a type fixed to "ongoing" and the quiz's own _id as "quizId".
        // The quizId field is not set for ongoing quizzes, which are the only ones that show this
        // option.
        findViewById<LinearLayout>(R.id.llLiveTrack).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("quizitem", item)
            bundle.putString("type", "ongoing")
            bundle.putString("quizId", item.quizDetails!!._id)
            routeManager.startRoute(this, bundle, QuizLiveTrackActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.llResumeAttempts).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("quizitem", item)
            bundle.putString("type", "ongoing")
            routeManager.startRoute(this, bundle, ResumeAttemptsActivity::class.java)
        }

        // This only starts the clone in the view model; the observers registered above report the
        // outcome.
        findViewById<LinearLayout>(R.id.llCloneQuiz).setOnClickListener {
            adminQuizViewModel.cloneQuiz(item.quizDetails?._id!!)
        }

        // Opens the batch list for this quiz, passing the id under KEY_QUIZ_ID.
        findViewById<LinearLayout>(R.id.llEditQuiz).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(KEY_QUIZ_ID, item.quizDetails!!._id)
            routeManager.startRoute(this, bundle, QuizBatchActivity::class.java)
        }

        // Passes the quizId extra instead of item.quizDetails._id. That field is set only for
        // completed quizzes, which are the only ones that show this option.
        findViewById<LinearLayout>(R.id.llQuizReport).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(KEY_QUIZ_ID, quizId)
            routeManager.startRoute(this, bundle, QuizSummaryReportActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.llQuizUnattempted).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(KEY_QUIZ_ID, quizId)
            routeManager.startRoute(this, bundle, UnattemptedResultActivity::class.java)
        }
    }
}
