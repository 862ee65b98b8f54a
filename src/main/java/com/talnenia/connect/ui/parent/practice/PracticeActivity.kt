/*
 * Runs one practice session through the shared DashBoardViewModel. beginPracticeAttempt yields an
 * attempt id, which is saved in Prefs and used to fetch the first question. Each answer is posted
 * directly through UserService; on a response it is counted in Constants and the next question is
 * fetched. A question without questionId ends the session: the elapsed seconds go to
 * Constants.TIME_TAKEN and PracticeAnalysisActivity opens. A one-second timer advances the
 * companion runningTym, and the gap since sendingTym becomes each answer's response time.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.QuestionId
import com.talnenia.connect.model.practice.ReqStoreChallengeAnswer
import com.talnenia.connect.model.practice.RespStoreChallengeAnswer
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A practice session of a chapter or sub-topic ("practice_topic_id", "practice_type"): begins an
 * attempt, shows its questions one by one, sends each answer and counts right and wrong ones in
 * Constants; after the last it opens PracticeAnalysisActivity.
 */
class PracticeActivity : AppCompatActivity() {
    private val dashBoardViewModel: DashBoardViewModel by inject()
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.userService
    /**
     * The question on screen; submit does nothing until the first one arrives.
     */
    private var question: QuestionId? = null
    /**
     * -1 means no option chosen. getOrNull(-1) gives null, so such an answer is sent with no
     * option ids and counted neither right nor wrong.
     */
    private var selected = -1
    private var timer: Disposable? = null
    /**
     * An index into this array is also the index into the question's options, so at most four
     * options can be shown.
     */
    private val optionIds = intArrayOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Practice"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        val topicId = intent.getStringExtra("practice_topic_id")!!
        val type = intent.getStringExtra("practice_type")!!

        // The counts and clocks are reset only on a fresh start, so a rotation keeps the session's
        // tallies and elapsed time.
        if (savedInstanceState == null) {
            Constants.RIGHT_COUNT = 0
            Constants.INCORRECT_COUNT = 0
            runningTym = 0
            sendingTym = 0
        }
        // The timer restarts with each creation and is disposed in onDestroy. Its ticks arrive on
        // the main thread, where submit also reads the counter.
        timer = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { runningTym++ }

        // The view model is shared: answers of an earlier session are still in its LiveData.
        val oldAttempt = dashBoardViewModel.attemptIdData().value
        // After recreation this is null, so the current question is shown again when the observer
        // attaches.
        val oldQuestion = if (savedInstanceState == null) dashBoardViewModel.getPracticeQuestionData().value else null
        dashBoardViewModel.attemptIdData().observe(this, Observer {
            // LiveData hands a new observer its current value. Skipping that value by identity
            // keeps an earlier attempt from triggering a fetch; after recreation it also stops a
            // second fetch of the running attempt.
            if (it === oldAttempt) return@Observer
            Prefs.putString("practiceattemptid", it.practiceAttemptId)
            dashBoardViewModel.fetchPracticeQuestion(it.practiceAttemptId!!)
        })
        dashBoardViewModel.getPracticeQuestionData().observe(this, Observer {
            if (it === oldQuestion) return@Observer
            findViewById<ProgressBar>(R.id.progress_practice).visibility = View.GONE
            // A null questionId is the end of the attempt, not an error.
            if (it.questionId == null) {
                Constants.TIME_TAKEN = runningTym
                utils.startNewActivity(this, null, PracticeAnalysisActivity::class.java)
                finish()
            } else {
                // Missing counters default to 1, which shows "1 / 1".
                showQuestion(it.questionId, it.number ?: 1, it.total ?: 1)
            }
        })
        dashBoardViewModel.subjectError().observe(this, Observer { utils.showError(it) })

        optionIds.forEachIndexed { index, id ->
            findViewById<TextView>(id).setOnClickListener { select(index) }
        }
        findViewById<Button>(R.id.btSubmitPractice).setOnClickListener { submit() }
        // Only a fresh start begins an attempt; a recreated activity carries on with the one
        // already in the view model.
        if (savedInstanceState == null) dashBoardViewModel.beginPracticeAttempt(type, topicId)
    }

    /**
     * Each new question clears the selection, resets every option to white, and re-enables the
     * submit button that submit disabled.
     */
    private fun showQuestion(q: QuestionId, number: Int, total: Int) {
        question = q
        selected = -1
        findViewById<TextView>(R.id.tvQuestionNo).text = "$number / $total"
        findViewById<TextView>(R.id.tvQuestion).text = HtmlCompat.fromHtml(q.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        optionIds.forEachIndexed { index, id ->
            val option = q.options?.getOrNull(index)
            val view = findViewById<TextView>(id)
            // Options beyond the list are hidden; two options hide option3 and option4.
            view.visibility = if (option == null) View.GONE else View.VISIBLE
            view.text = HtmlCompat.fromHtml(option?.value ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }
        findViewById<Button>(R.id.btSubmitPractice).isEnabled = true
    }

    /**
     * Only the tapped option is highlighted; choosing again simply moves the mark.
     */
    private fun select(index: Int) {
        selected = index
        optionIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).setBackgroundColor(
                ContextCompat.getColor(this, if (i == index) R.color.selected_pratice_color else R.color.white)
            )
        }
    }

    /** Counts the chosen option as right or wrong, sends it, then asks for the next question. */
    private fun submit() {
        // No question is shown yet, so there is nothing to send.
        val q = question ?: return
        val option = q.options?.getOrNull(selected)
        // The button is disabled to keep the same question from being sent twice; showQuestion or
        // a failed send turns it back on.
        findViewById<Button>(R.id.btSubmitPractice).isEnabled = false
        val answer = ReqStoreChallengeAnswer()
        answer.practiceAttemptId = Prefs.getString("practiceattemptid", "")
        answer.questionId = q._id!!
        answer.options = listOfNotNull(option?._id)
        // For example, runningTym 47 and sendingTym 30 give a response time of 17 seconds.
        answer.responseTime = (runningTym - sendingTym).toLong()
        answer.questionType = "SCQ"
        // sendingTym moves forward before the call, so a resend after a failure measures from this
        // point; failing at 47 and resending at 52 gives 5.
        sendingTym = runningTym
        userService.setChallengeAnswers("Bearer " + Prefs.getString("token", " "), answer)
            .enqueue(object : Callback<RespStoreChallengeAnswer> {
                override fun onResponse(call: Call<RespStoreChallengeAnswer>, response: Response<RespStoreChallengeAnswer>) {
                    // Retrofit calls onResponse for any HTTP status, so the answer is counted and
                    // the next question is fetched even when the server rejects it.
                    if (option != null) {
                        if (option.correct == true) Constants.RIGHT_COUNT++ else Constants.INCORRECT_COUNT++
                    }
                    dashBoardViewModel.fetchPracticeQuestion(answer.practiceAttemptId)
                }

                override fun onFailure(call: Call<RespStoreChallengeAnswer>, t: Throwable) {
                    // A failure changes no count and re-enables the button, so the same answer can
                    // be sent again.
                    findViewById<Button>(R.id.btSubmitPractice).isEnabled = true
                    utils.showError("Your internet connection seems lost or weak.Please check.")
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.dispose()
    }

    /**
     * Companion state is shared by every instance. ChallengeActivity also resets it and ticks it.
     */
    companion object {
        /** Seconds since the session (or challenge) began, and at the last answer sent. */
        var runningTym = 0
        var sendingTym = 0
    }
}
