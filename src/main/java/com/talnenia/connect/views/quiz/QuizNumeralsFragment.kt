/*
 * Shows one numeric question, keeps the typed value in MainQuizActivity's shared answer map, and
 * sends it to the server on a next, previous or finish event. onViewCreated marks the question as
 * the activity's current one and restores an earlier answer. onResume starts the timer that
 * postResponse turns into a response time. Events arrive only between onStart and onStop, while
 * the fragment is registered on the default EventBus. Finishing chains two calls: the answer is
 * stored, and only a 200 reply leads to finishQuiz, whose own 200 reply opens the analysis screen
 * and closes the quiz.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import katex.hourglass.`in`.mathlib.MathView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.TimeUnit

/** A numeric question of the classic quiz: the typed value is the answer, sent on moving on. */
class QuizNumeralsFragment : Fragment() {
    @BindView(R.id.wbMathQue)
    lateinit var wbMathQue: MathView

    @BindView(R.id.question_html)
    lateinit var question_html: WebView

    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    private val userService: UserService = ApiUtils.getUserService()
    private var data = DataItem()
    /**
     * Set on every resume, so the response time counts from the latest return to this question,
     * not from when it was first shown.
     */
    private var startTym = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quiz_numerals, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the "quizquestion" argument is missing or is not a DataItem; the !! on the
        // next two lines also throw when the id or type is null.
        data = requireArguments().getSerializable("quizquestion") as DataItem
        // The activity keeps the shown question's id and type in shared state, so the fragment
        // whose view was created last counts as the current one.
        MainQuizActivity.queId = data.id!!
        MainQuizActivity.queType = data.questionType!!
        view.findViewById<TextView>(R.id.tvQno).text = requireArguments().getInt("QUENO").toString()
        // A body already in HTML is shown as is; plain text goes through utils.getHtmlString
        // first, and a null body is passed to it as an empty string.
        wbMathQue.setDisplayText(if (detectHtml.isHtml(data.body)) data.body else utils.getHtmlString(data.body ?: ""))
        val answer = view.findViewById<EditText>(R.id.etAnswer)
        // The saved answer is put back before the watcher is added, so restoring it does not
        // rewrite the map entry.
        answer.setText(MainQuizActivity.answerMap[data.id]?.answer?.firstOrNull() ?: "")
        answer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString().trim()
                // Each edit replaces the whole entry. For "  42 " the answer becomes ["42"], with
                // status 1 if MainQuizActivity.availability is true and 2 otherwise; clearing the
                // field stores an empty list with status 0.
                MainQuizActivity.answerMap[data.id] = AnswersType(
                    status = if (text.isEmpty()) 0 else if (MainQuizActivity.availability) 1 else 2,
                    answer = if (text.isEmpty()) listOf() else listOf(text),
                    type = data.questionType
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        startTym = System.currentTimeMillis()
    }

    /**
     * Moving either way stores the answer without finishing; only FinishEvent also ends the
     * attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) = postResponse(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) = postResponse(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) = postResponse(true)

    private fun postResponse(finish: Boolean) {
        // The token is read from preferences under "token" and sent with the Bearer scheme.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        // The answer is re-read from the map, so it is the last trimmed text, or an empty string
        // if nothing was typed. Elapsed milliseconds are cut down to whole seconds: 95,400 ms
        // since the last resume gives 95.
        val request = ReqStoreQuizAnswer(
            answer = MainQuizActivity.answerMap[data.id]?.answer?.firstOrNull() ?: "",
            attemptId = utils.currentAttemptId,
            questionId = data.id,
            questionType = data.questionType,
            responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym),
            quizId = utils.currentQuizId,
            options = listOf()
        )
        // The time is kept only if the question already has a map entry, which means the user
        // typed something.
        MainQuizActivity.answerMap[data.id]?.time = request.responseTime
        // Retrofit delivers these callbacks on the main thread on Android, so they can show a
        // toast and start the next request directly.
        userService.storeQuizAnswer(token, request).enqueue(object : Callback<RespStoreQuizAnswer> {
            override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                // A failed store is reported only when finishing; while moving between questions
                // it fails silently.
                if (finish) context?.let { Toast.makeText(it, "Could not finish the quiz. Please check your connection and try again.", Toast.LENGTH_LONG).show() }
            }
            override fun onResponse(call: Call<RespStoreQuizAnswer>, response: Response<RespStoreQuizAnswer>) {
                // Non-200 replies are ignored. The finish request is built from the same values
                // that were just stored.
                if (response.code() == 200 && finish) finishQuiz(request)
            }
        })
    }

    private fun finishQuiz(last: ReqStoreQuizAnswer) {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        // The finish request repeats the stored answer's fields and adds "mobile" as its last
        // value.
        val request = ReqFinishQuiz(last.answer, last.attemptId, last.questionId, last.questionType, last.responseTime, last.quizId, last.options, "mobile")
        userService.finishQuiz(token, request).enqueue(object : Callback<RespFinishQuiz> {
            override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                context?.let { Toast.makeText(it, "Could not finish the quiz. Please check your connection and try again.", Toast.LENGTH_LONG).show() }
            }
            override fun onResponse(call: Call<RespFinishQuiz>, response: Response<RespFinishQuiz>) {
                // Any reply other than 200 leaves the quiz open and shows no message.
                if (response.code() == 200) {
                    val bundle = Bundle()
                    bundle.putString("callingactivity", "Quiz")
                    // The analysis screen starts only while the fragment still has a context, but
                    // the quiz activity is finished either way.
                    context?.let { utils.startNewActivity(it, bundle, QuizAnalysisActivity::class.java) }
                    MainQuizActivity.instance.finish()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Because the fragment registers here and unregisters in onStop, only a started fragment
        // posts answers for these events.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
