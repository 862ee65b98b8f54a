/*
 * Runs one quiz attempt. onCreate reads the extras, resets the shared companion state and the
 * Prefs flags the pages read, starts the countdown and fetches the question set. showQuestions
 * then writes every answer state to ApplicationDao, builds the pages and the map, and opens the
 * first unanswered question. The pages share the companion fields with this activity and navigate
 * over EventBus while it is started. Finishing, whether from the submit button, the last page,
 * back or the timer, sends the queued answers in order, asks the view model to finish the attempt
 * and, on its answer, opens the analysis.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuestionNumber
import com.talnenia.connect.data.model.quiz.QuestionSet
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quiz.ReqQuizQuestion
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionNUMERICFragment
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionPASSAGEFragment
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionSCQFragment
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuizStatusAdapter
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import com.talnenia.connect.views.flagquestion.FlagQuestionDialog
import com.talnenia.connect.views.quiz.MainQuizActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * The new quiz engine: one page per question (single choice, numeric or passage), a countdown
 * and a map of the questions coloured by their state. Opened by [com.talnenia.connect.customviews.QuizInstructionDialog]
 * with "quiz_id" and "duration" (minutes); a resumed attempt adds "answered_list", "option_list"
 * (the answers so far), "quiz_timer" (minutes left) and "false" = "true". The attempt is the one
 * in Prefs "attempt_id".
 *
 * The question pages post [NextQueEvent] and [PreviousQueEvent] once their answer is sent; the
 * answers they could not send yet wait in [offlineAnswersMap] and are sent before the attempt is
 * finished. Finishing opens [QuizAnalysisActivity].
 */
class QuizActivity : AppCompatActivity() {

    /**
     * Static, so these fields outlive the activity and are shared with the question pages.
     * onCreate clears storeOption and the two offline collections and resets availability, while
     * the string fields keep their last values.
     */
    companion object {
        /** The question on screen and its answer as the pages last left them. */
        var storeQuestionId: String = ""
        var storeQuestionType: String = ""
        var storeAnswer: String = ""
        val storeOption: ArrayList<String> = arrayListOf()

        /** The question a flag would be about. */
        var flagQuestionId: String = ""
        var flagQuestionType: String = ""

        /** The answer being given: its question, kind and value. */
        var questionId: String = ""
        var questionType: String = ""
        var scqOption: String = ""
        var numeralsOption: String = ""

        /** Whether answers can be sent now; when false the pages keep them for later. */
        var availability: Boolean = true

        /** Answers not sent yet, by question id, each the request body to send. */
        val offlineIdList: ArrayList<String> = arrayListOf()
        /**
         * submit sends only the ids listed in offlineIdList whose entry here is a Map<String,
         * Any>, in list order, and any other value is skipped.
         */
        val offlineAnswersMap: HashMap<String, Any> = hashMapOf()
    }

    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    private val practiceRepository: PracticeRepository by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    /**
     * Taken from ApiUtils rather than injected, and used only to fetch the question set.
     */
    private val userService: UserService = ApiUtils.getUserService()
    private val disposables = CompositeDisposable()

    private var quizId = ""
    private var questions: List<Question> = listOf()
    /**
     * A resumed attempt's saved answers; keepAnswerStates reads only its first element.
     */
    private var responseList = ArrayList<RespResumeQuiz>()
    /**
     * Ids of questions or passage sub-questions already answered in a resumed attempt; they also
     * pick the page to start on.
     */
    private var answeredList = ArrayList<String>()
    private var timer: CountDownTimer? = null
    /**
     * Kept current by every tick, so resumeTimer can restart from where the countdown stopped.
     */
    private var millisLeft = 0L
    /**
     * True from the start of submit until a failure; while true, it blocks a second submission and
     * the finish dialog.
     */
    private var finishing = false
    private lateinit var pager: ViewPager
    private lateinit var statusAdapter: QuizStatusAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)
        pager = findViewById(R.id.quizPager)

        quizId = intent.getStringExtra("quiz_id") ?: ""
        val duration = intent.getLongExtra("duration", 0)
        // A resumed attempt is marked by the extra "false" holding the string "true"; any other
        // value starts a new attempt.
        val resumed = intent.getStringExtra("false") == "true"
        @Suppress("UNCHECKED_CAST")
        responseList = (intent.getSerializableExtra("option_list") as? ArrayList<RespResumeQuiz>) ?: arrayListOf()
        @Suppress("UNCHECKED_CAST")
        answeredList = (intent.getSerializableExtra("answered_list") as? ArrayList<String>) ?: arrayListOf()
        // With duration 60 and "quiz_timer" 25, a resumed attempt gets 25 minutes and a new one
        // gets 60; a resume without "quiz_timer" falls back to duration.
        val minutesLeft = if (resumed) intent.getLongExtra("quiz_timer", duration) else duration

        // The pages read these: "false" restores the answers of a resumed attempt, "resumebar"
        // colours the map from them. Both need the answers, so a new attempt clears them.
        Prefs.putBoolean("false", resumed && responseList.isNotEmpty())
        Prefs.putBoolean("resumebar", resumed && responseList.isNotEmpty())
        Prefs.putString("current_quiz_id", quizId)
        // The collections are static, so without clearing them, a previous quiz's queued answers
        // would be sent with this attempt.
        storeOption.clear()
        offlineIdList.clear()
        offlineAnswersMap.clear()
        // Set from the connection state at start, and this activity never updates it afterwards.
        availability = utils.isConnectedToInternet()

        findViewById<TextView>(R.id.tvQuizName).text = intent.getStringExtra("quiz_name") ?: ""
        findViewById<ImageView>(R.id.btQuizBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.imgQuizMap).setOnClickListener {
            val map = findViewById<RecyclerView>(R.id.rvQuizStatus)
            map.visibility = if (map.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // The map may not exist yet if the questions have not loaded.
            if (::statusAdapter.isInitialized) statusAdapter.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.imgQuizFlag).setOnClickListener {
            // The flag sheet reports the question the classic engine names.
            MainQuizActivity.queId = flagQuestionId
            MainQuizActivity.queType = flagQuestionType
            FlagQuestionDialog().show(supportFragmentManager, "flag question")
        }
        findViewById<TextView>(R.id.tvQuizSubmit).setOnClickListener { askToFinish() }

        // A non-null value arriving while not finishing is ignored, such as one the view model
        // already held when this observer attached.
        quizFetchViewModel.attemptId().observe(this, Observer {
            // Finishing answers with the server's message: the attempt is scored.
            if (it != null && finishing) openAnalysis()
        })
        // Undoes submit's changes: the countdown restarts from millisLeft, and finishing can be
        // asked for again.
        quizFetchViewModel.attemptIdError().observe(this, Observer {
            finishing = false
            resumeTimer()
            findViewById<View>(R.id.quizProgress).visibility = View.GONE
            utils.showError(it)
        })

        // The countdown starts before the questions arrive, so loading time counts against the
        // attempt.
        startTimer(minutesLeft)
        loadQuestions()
    }

    private fun loadQuestions() {
        userService.fetchQuestionSet(utils.token, ReqQuizQuestion(quizId)).enqueue(object : Callback<QuestionSet> {
            override fun onResponse(call: Call<QuestionSet>, response: Response<QuestionSet>) {
                findViewById<View>(R.id.quizProgress).visibility = View.GONE
                val body = response.body()
                // Only status 200 with a non-empty question list counts; anything else shows the
                // empty label.
                if (response.code() != 200 || body == null || body.data.isEmpty()) {
                    findViewById<TextView>(R.id.tvQuizEmpty).visibility = View.VISIBLE
                    return
                }
                showQuestions(body.data)
            }

            override fun onFailure(call: Call<QuestionSet>, t: Throwable) {
                findViewById<View>(R.id.quizProgress).visibility = View.GONE
                findViewById<TextView>(R.id.tvQuizEmpty).visibility = View.VISIBLE
                utils.showMessage("Unable to load the quiz, please check your connection")
            }
        })
    }

    private fun showQuestions(list: List<Question>) {
        // Stored before the adapter is set, because getCount and page read this field.
        questions = list
        // Written before the map is built, so the dao handed to the map already holds this
        // attempt's states.
        keepAnswerStates(list)
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = questions.size

            override fun getItem(position: Int): Fragment = page(position)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showNumber(position)
            }
        })
        statusAdapter = QuizStatusAdapter(list.map { QuestionNumber(it.id) }, applicationDao, responseList, this) { position ->
            if (position >= 0) pager.currentItem = position
            findViewById<RecyclerView>(R.id.rvQuizStatus).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rvQuizStatus).apply {
            layoutManager = GridLayoutManager(this@QuizActivity, 6)
            adapter = statusAdapter
        }
        // A resumed attempt goes on at its first question not answered yet.
        val start = if (answeredList.isEmpty()) 0 else list.indexOfFirst { question ->
            (listOf(question.id) + question.questions.map { it.id }).none { answeredList.contains(it) }
        }.let { if (it < 0) list.size - 1 else it }
        // With questions A, B and C, and answeredList holding A and one sub-question of passage B,
        // the start is C at index 2. If every question has an answered id, indexOfFirst returns -1
        // and the last page opens.
        pager.currentItem = start
        // Called directly because setting the page already current, as 0 is on a fresh adapter,
        // fires no onPageSelected.
        showNumber(start)
    }

    /**
     * Types other than exactly "Numeric" or "Passage" get the single-choice page. Pages are
     * numbered from 1 and told whether they are last.
     */
    private fun page(position: Int): Fragment {
        val question = questions[position]
        val last = position == questions.size - 1
        return when (question.questionType) {
            "Numeric" -> QuestionNUMERICFragment.newInstance(question, position + 1, last, responseList, answeredList)
            "Passage" -> QuestionPASSAGEFragment.newInstance(question, position + 1, last, responseList, answeredList)
            else -> QuestionSCQFragment.newInstance(question, position + 1, last, responseList, answeredList)
        }
    }

    private fun showNumber(position: Int) {
        findViewById<TextView>(R.id.tvQuizCount).text = "Question ${position + 1} of ${questions.size}"
        if (::statusAdapter.isInitialized) statusAdapter.notifyDataSetChanged()
    }

    /**
     * Starts the device's record of this attempt: every question (and each question of a passage)
     * unanswered, except those a resumed attempt had answered.
     */
    private fun keepAnswerStates(list: List<Question>) {
        // Cleared first so states from a previous quiz do not count toward this one.
        applicationDao.clearQuizResponses()
        val given = HashMap<String, String>()
        responseList.firstOrNull()?.responses?.forEach { response ->
            if (response?.questionId == null) return@forEach
            // The first option wins over the text answer; an empty or blank value records nothing,
            // leaving that question unanswered.
            val value = response.options?.firstOrNull() ?: response.answer ?: ""
            if (value.isNotBlank()) given[response.questionId!!] = value
        }
        for (question in list) {
            // A passage P with sub-questions P1 and P2 gives three records. Each is 1 with its
            // value if answered, else 0 with an empty value.
            for (id in listOf(question.id) + question.questions.map { it.id }) {
                val value = given[id]
                applicationDao.updateUserResponse(QuizUserResponse(id, if (value != null) 1 else 0, value ?: ""))
            }
        }
    }

    private fun startTimer(minutes: Long) {
        // With no time given, no timer is created, so resumeTimer then does nothing and the quiz
        // is never submitted by time.
        if (minutes <= 0) return
        countDown(TimeUnit.MINUTES.toMillis(minutes))
    }

    private fun resumeTimer() {
        if (timer == null || millisLeft <= 0) return
        // Cancelled first so that two countdowns never run at once.
        timer?.cancel()
        countDown(millisLeft)
    }

    private fun countDown(millis: Long) {
        val timerText = findViewById<TextView>(R.id.tvQuizTimer)
        millisLeft = millis
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                millisLeft = millisUntilFinished
                val left = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                // For example, 754 seconds left shows "12 min:34 sec".
                timerText.text = String.format("%d min:%02d sec", left / 60, left % 60)
                // Once under 300 seconds, the text turns the incorrect colour and stays so, since
                // nothing here sets it back.
                if (left < 5 * 60) timerText.setTextColor(ContextCompat.getColor(this@QuizActivity, R.color.incorrect_color))
            }

            override fun onFinish() {
                millisLeft = 0
                timerText.text = "0 min:00 sec"
                utils.showMessage("Time is up, your answers are being submitted")
                // Submits without the confirmation dialog; submit's own guard skips it if a
                // submission is already running.
                submit()
            }
        }.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNextQuestion(event: NextQueEvent) {
        if (questions.isEmpty()) return
        // On the last page, Next opens the finish dialog instead of moving.
        if (pager.currentItem < questions.size - 1) pager.currentItem = pager.currentItem + 1
        else askToFinish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviousQuestion(event: PreviousQueEvent) {
        if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
    }

    private fun askToFinish() {
        if (finishing || questions.isEmpty()) return
        // Counts top-level questions only and treats a queued offline answer as given: 10
        // questions with 3 at state 0, one of them queued, reads "2 of 10".
        val unanswered = questions.count { applicationDao.queStatus(it.id) == 0 && !offlineIdList.contains(it.id) }
        val message = if (unanswered > 0) "$unanswered of ${questions.size} questions are not answered. Do you want to finish the quiz?"
        else "Do you want to finish the quiz?"
        // Not cancelable, so only Yes or No closes it, and Yes submits.
        AlertDialog.Builder(this, R.style.AlertDialog)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Yes") { _, _ -> submit() }
            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Back leaves directly only while no questions are loaded; otherwise it goes through the
     * finish dialog.
     */
    override fun onBackPressed() {
        if (questions.isEmpty()) {
            super.onBackPressed()
            return
        }
        askToFinish()
    }

    /**
     * Sends the answers still waiting, one after another, then finishes the attempt; the
     * attempt's message arrives through the view model's attemptId and opens the analysis.
     */
    private fun submit() {
        if (finishing) return
        finishing = true
        timer?.cancel()
        findViewById<View>(R.id.quizProgress).visibility = View.VISIBLE
        // Each queued body is copied into a HashMap for the repository call.
        val waiting = offlineIdList.mapNotNull { id ->
            @Suppress("UNCHECKED_CAST")
            (offlineAnswersMap[id] as? Map<String, Any>)?.let { HashMap(it) }
        }
        // concatMapSingle sends one answer at a time in offlineIdList order, and toList waits for
        // all of them. An empty queue completes at once, while the first failure stops the rest
        // and goes to the error branch.
        disposables.add(
            Observable.fromIterable(waiting)
                .concatMapSingle { practiceRepository.saveResponseOnServer(it) }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Cleared only after every queued answer went through; the attempt is then
                    // finished, and its answer arrives through attemptId.
                    offlineIdList.clear()
                    offlineAnswersMap.clear()
                    quizFetchViewModel.finishAttempt(utils)
                }, {
                    // Nothing leaves the queue on failure, so the next try resends every queued
                    // answer, including any sent before the failing one.
                    finishing = false
                    resumeTimer()
                    findViewById<View>(R.id.quizProgress).visibility = View.GONE
                    utils.showMessage("Unable to submit your answers, please try again")
                })
        )
    }

    private fun openAnalysis() {
        val bundle = Bundle()
        // The analysis opens as a quiz result, and the resume flags are reset so later pages
        // restore nothing.
        bundle.putString("callingactivity", "Quiz")
        Prefs.putString("feedbacktype", "quiz")
        Prefs.putBoolean("false", false)
        Prefs.putBoolean("resumebar", false)
        utils.startNewActivity(this, bundle, QuizAnalysisActivity::class.java)
        // Finished so that back from the analysis does not return to the attempt.
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Page events are received only while started; any posted while stopped are not delivered
        // here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onFinish cannot submit after the activity is gone, and disposes
        // the submission chain.
        timer?.cancel()
        disposables.dispose()
        quizFetchViewModel.disposeElements()
    }
}
