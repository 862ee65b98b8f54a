/*
 * Shows one single-choice question with four options, each rendered in its own WebView, and tracks
 * which option the user has picked. The pick lives in four boolean flags and optId, and is
 * mirrored into static fields of QuizActivity (storeOption, scqOption, questionId, offlineIdList,
 * offlineAnswersMap) that other quiz screens also read. Tapping an option builds the request map
 * with prepResponse and refreshes this question's offline entry with prepFinishResponse. Tapping
 * next or previous then either sends the map through QuizFetchViewModel when
 * QuizActivity.availability is true, or stores it offline with a local ApplicationDao record of
 * status 5. A successful send writes status 1 and posts a NextQueEvent or PreviousQueEvent on
 * EventBus, and a per-second timer running while the fragment is visible supplies responseTime.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.gson.GsonBuilder
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Must be built through newInstance so that every argument key read in onViewCreated exists. The
 * question must have at least four options, because indices 0 to 3 are read directly throughout.
 */
class QuestionSCQFragment : Fragment() {

    /**
     * Selection flags for options 1 to 4. Each option tap sets its own flag and clears the other
     * three, so after a tap at most one flag is true. A second tap on the same option reads its
     * flag to decide whether to deselect.
     */
    private var setOption1: Boolean = false
    private var setOption2: Boolean = false
    private var setOption3: Boolean = false
    private var setOption4: Boolean = false
    /**
     * Gate for sendNextResp. The next handler resets it to 0 on each tap, so each tap posts at
     * most one NextQueEvent.
     */
    var clickCount: Int = 0
    /**
     * Starts at 1 and only ever goes up, once per second of visibility. It is never reset in this
     * class, so it adds up across every period the fragment is visible.
     */
    private var timeTaken: Int = 1
    private val utils: Utils by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val applicationDao: ApplicationDao by inject()
    private val detectHtml: DetectHtml by inject()
    /**
     * Holds the interval subscription. clear() keeps the container usable for the next visible
     * period, while dispose() in onDestroy ends it for good.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Request body sent to the server or stored offline. It is read only when markedResponse is
     * true, and every option tap assigns it through prepResponse.
     */
    private lateinit var map: HashMap<String, Any>
    private lateinit var question_data: Question
    /**
     * True once any prep function has run. If false, next and previous only navigate and send
     * nothing. A selection restored from the local database does not set it, so leaving such a
     * question without tapping again sends nothing.
     */
    private var markedResponse: Boolean = false
    /**
     * Resume data from the "option_list" argument. Only the responses of element 0 are read.
     */
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * Ids of questions already answered. It is checked with contains before the resume data is
     * applied.
     */
    lateinit var attemptedQuestionsList: List<String>
    /**
     * Id of the option currently picked, or "" after a deselect. It is written into the local
     * record when a send succeeds, fails or is stored offline.
     */
    var optId:String = ""
    var sendNxt:Boolean = true
    /**
     * Gate for sendPrevResp. It is set back to true in setUserVisibleHint each time the fragment
     * becomes visible to the user.
     */
    var sendPrev:Boolean = true

    /**
     * Inflates fragment_question_mcq. Every view id looked up later in this class comes from this
     * layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_mcq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was created without a Bundle. The casts below
        // are unchecked, so a wrong value type fails with ClassCastException.
        val args = requireArguments()
        question_data = args.getSerializable(QUESTION) as Question
        // The "no" argument is shown as the question number. A value of 1 also hides the previous
        // button further down.
        requireView().findViewById<TextView>(R.id.tv_queNo).text = args.getInt("no").toString()
        responselist = args.getSerializable("option_list") as ArrayList<RespResumeQuiz>
        attemptedQuestionsList = args.getSerializable("answered_list") as ArrayList<String>
        // All five WebViews get JavaScript and a bare WebViewClient. With a client set, link loads
        // stay inside the WebView instead of being handed to another app.
        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.question_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option1_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option1_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option2_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option2_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option3_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option3_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option4_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option4_html).webViewClient = object : WebViewClient() {}

        // Only the label changes on the last question. The next handler is the same one and still
        // goes through sendNextResp.
        if (args.getBoolean("last_element")) {
            requireView().findViewById<TextView>(R.id.tvQueNext).text = "Finish"
        }
        if (args.getInt("no") == 1) {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.GONE
        }
        requireView().findViewById<RegularTextView>(R.id.question_type).text =
            question_data.questionType
        // Publishes the current question into QuizActivity's shared fields. storeOption is cleared
        // so the previous question's pick does not carry over; setOptionN fills it again on a
        // restore or a tap.
        QuizActivity.storeQuestionId = question_data.id
        QuizActivity.storeQuestionType = question_data.questionType
        QuizActivity.flagQuestionId = question_data.id
        QuizActivity.flagQuestionType = question_data.questionType
        QuizActivity.storeOption.clear()
        // Restores the highlight from the local record when its status is 1 (sent) or 5 (stored
        // offline). The stored optionId is compared with the four option ids in order, and no
        // match selects nothing. For example, optionId equal to options[2].id sets setOption3 and
        // shows frame 3.
        val dbValue: QuizUserResponse? =
            applicationDao.getQuestionStatusById(question_data.id)
        if ((dbValue != null) && ((dbValue.ques_status == 1) || (dbValue.ques_status == 5))) {
            if(dbValue.optionId == question_data.options[0].id){
                setOption1 = true
                setOption1()
            }else if(dbValue.optionId == question_data.options[1].id){
                setOption2 = true
                setOption2()
            }else if(dbValue.optionId == question_data.options[2].id){
                setOption3 = true
                setOption3()
            }else if(dbValue.optionId == question_data.options[3].id){
                setOption4 = true
                setOption4()
            }
        }

        // Each option value is loaded as-is when detectHtml reports HTML, and otherwise wrapped by
        // utils.getHtmlString first. Both cases use a null base URL and a "text/html" MIME type.
        if (detectHtml.isHtml(question_data.options[0].value)) {
            requireView().findViewById<WebView>(R.id.option1_html)
                .loadDataWithBaseURL(
                    null,
                    question_data.options[0].value, "text/html", null, null
                )
        } else {
            requireView().findViewById<WebView>(R.id.option1_html)
                .loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(question_data.options[0].value),
                    "text/html",
                    null,
                    null
                )
        }

        if (detectHtml.isHtml(question_data.options[1].value)) {
            requireView().findViewById<WebView>(R.id.option2_html)
                .loadDataWithBaseURL(
                    null,
                    question_data.options[1].value, "text/html", null, null
                )
        } else {
            requireView().findViewById<WebView>(R.id.option2_html)
                .loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(question_data.options[1].value),
                    "text/html",
                    null,
                    null
                )
        }

        if (detectHtml.isHtml(question_data.options[2].value)) {
            requireView().findViewById<WebView>(R.id.option3_html)
                .loadDataWithBaseURL(
                    null,
                    question_data.options[2].value, "text/html", null, null
                )
        } else {
            requireView().findViewById<WebView>(R.id.option3_html)
                .loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(question_data.options[2].value),
                    "text/html",
                    null,
                    null
                )
        }

        if (detectHtml.isHtml(question_data.options[3].value)) {
            requireView().findViewById<WebView>(R.id.option4_html)
                .loadDataWithBaseURL(
                    null,
                    question_data.options[3].value, "text/html", null, null
                )
        } else {
            requireView().findViewById<WebView>(R.id.option4_html)
                .loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(question_data.options[3].value),
                    "text/html",
                    null,
                    null
                )
        }

        // The question body follows the same HTML-or-wrap rule as the options.
        if (detectHtml.isHtml(question_data.body)) {
            requireView().findViewById<WebView>(R.id.question_html)
                .loadDataWithBaseURL(null, question_data.body, "text/html", null, null)
        } else {
            requireView().findViewById<WebView>(R.id.question_html)
                .loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(question_data.body),
                    "text/html",
                    null,
                    null
                )
        }

        // Second restore path, driven by the resume list. It runs only when the boolean preference
        // stored under the key "false" is true, since the default is false.
        if (Prefs.getBoolean("false", false)) {
            if (attemptedQuestionsList.contains(question_data.id)) {
                for (obj in responselist[0].responses!!) {
                    obj!!.questionId
                }
                // Finds the resume entry for this question and calls the matching optionXSelected
                // for each stored option id. Each call rebuilds map and sets markedResponse, so
                // next and previous will submit. If several ids match, the last one decides both
                // the highlight and the map.
                for (respObj in responselist[0].responses!!) {
                    if ((question_data.id == respObj!!.questionId)) {
                        for (respInd in respObj.options!!) {
                            if (question_data.options[0].id == respInd) {
                                optionOneSelected()
                            } else if (question_data.options[1].id == respInd) {
                                optionTwoSelected()
                            } else if (question_data.options[2].id == respInd) {
                                optionThreeSelected()
                            } else if (question_data.options[3].id == respInd) {
                                optionFourSelected()
                            }
                        }
                    }
                }
            }
        }

        // Next handler. The button is hidden while the work runs and shown again after a
        // successful send, after a send error, or at once on the offline and no-answer paths.
        requireView().findViewById<RelativeLayout>(R.id.que_next).setOnClickListener {
            clickCount = 0
            if(requireView().findViewById<RelativeLayout>(R.id.que_next) != null) {
                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                    View.INVISIBLE
            }
            // No pick was made on this showing: skip sending and just navigate.
            if (markedResponse) {
                // An empty map is rebuilt with an empty options array before use.
                if (map.isEmpty()) {
                    prepResponse(null)
                }
                // When availability is true the answer is sent online; otherwise it is stored
                // through prepStoreResponseOffline.
                if (QuizActivity.availability) {
                    // prepFinishResponse adds this question to offlineIdList on every option tap,
                    // so after a tap this branch is normally the one taken. The copies are edited
                    // and written back, which leaves this question out of the shared list and map
                    // before the send.
                    val offlineIdCopy = arrayListOf<String>()
                    offlineIdCopy.addAll(QuizActivity.offlineIdList)
                    val arrayCopy = hashMapOf<String, Any>()
                    arrayCopy.putAll(QuizActivity.offlineAnswersMap)
                    // Drop the stored offline answer for this question before sending it online
                    if (offlineIdCopy.contains(question_data.id)) {
                        arrayCopy.remove(question_data.id)
                        offlineIdCopy.remove(question_data.id)
                        QuizActivity.offlineIdList.clear()
                        QuizActivity.offlineAnswersMap.clear()
                        QuizActivity.offlineIdList.addAll(offlineIdCopy)
                        QuizActivity.offlineAnswersMap.putAll(arrayCopy)
                        // Sends map as it was built at the last tap, including the responseTime
                        // captured then. For example, a tap at timeTaken 5 followed by next at 12
                        // still sends 5.
                        quizFetchViewModel.sendResponseToServer(map)
                        val response = quizFetchViewModel.submittedResponse()
                        // The observer is registered with the fragment as lifecycle owner, so it
                        // stays attached until the fragment is destroyed. A null emission is
                        // ignored.
                        response.observe(this) {
                            if (it != null) {
                                // On a non-null result, the local record is marked status 1 with
                                // the picked option. sendNextResp then posts the event.
                                val quizResponse = QuizUserResponse()
                                quizResponse.ques_id = question_data.id
                                quizResponse.ques_status = 1
                                quizResponse.optionId = optId
                                applicationDao.updateUserResponse(quizResponse)
                                markedResponse = true
                                sendNextResp()
                                if(requireView().findViewById<RelativeLayout>(R.id.que_next) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                                        View.VISIBLE
                                }
                                // Clearing stops the per-second timer that feeds responseTime; a
                                // later visible call starts it again.
                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.clear()
                                }
                            }
                        }
                        // On a send error, the local record is marked status 5 with the picked
                        // option and the button is shown again. No event is posted, so the user
                        // stays on this question.
                        quizFetchViewModel.attemptIdError().observe(this) {
                            val quizResponse = QuizUserResponse()
                            quizResponse.ques_id = question_data.id
                            quizResponse.optionId = optId
                            quizResponse.ques_status = 5
                            applicationDao.updateUserResponse(quizResponse)
                            if(requireView().findViewById<RelativeLayout>(R.id.que_next) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                                    View.VISIBLE
                            }
                        }
                    } else {
                        // Same online send, used when this question has no offline entry to
                        // remove.
                        quizFetchViewModel.sendResponseToServer(map)
                        val response = quizFetchViewModel.submittedResponse()
                        response.observe(this) {
                            if (it != null) {
                                val quizResponse = QuizUserResponse()
                                quizResponse.ques_id = question_data.id
                                quizResponse.ques_status = 1
                                quizResponse.optionId = optId
                                applicationDao.updateUserResponse(quizResponse)
                                markedResponse = true
                                sendNextResp()
                                if(requireView().findViewById<RelativeLayout>(R.id.que_next) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                                        View.VISIBLE
                                }
                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.clear()
                                }
                            }
                        }
                        quizFetchViewModel.attemptIdError().observe(this) {
                            val quizResponse = QuizUserResponse()
                            quizResponse.ques_id = question_data.id
                            quizResponse.optionId = optId
                            quizResponse.ques_status = 5
                            applicationDao.updateUserResponse(quizResponse)
                            if(requireView().findViewById<RelativeLayout>(R.id.que_next) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                } else {
                    // Offline path. It rebuilds map from optId, writes a status-5 record and
                    // queues the map under this question id, then navigates at once. If optId is
                    // "", the options array is empty and the record's optionId is "".
                    prepStoreResponseOffline(optId)
                    sendNextResp()
                    if(requireView().findViewById<RelativeLayout>(R.id.que_next) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
                    }
                }
            } else {
                // Nothing was marked, so navigate without any request or database write.
                sendNextResp()
                if(requireView().findViewById<RelativeLayout>(R.id.que_next) != null) {
                    requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                        View.VISIBLE
                }
            }
        }
        // Previous handler. It follows the same send, offline and no-answer paths as next, but
        // posts through sendPrevResp and leaves clickCount unchanged.
        requireView().findViewById<RelativeLayout>(R.id.que_prev).setOnClickListener {
            if(requireView().findViewById<RelativeLayout>(R.id.que_prev) != null) {
                requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility =
                    View.INVISIBLE
            }
            if (markedResponse) {
                if (map.isEmpty()) {
                    prepResponse(null)
                }
                if (QuizActivity.availability) {
                    val offlineIdCopy = arrayListOf<String>()
                    offlineIdCopy.addAll(QuizActivity.offlineIdList)
                    val arrayCopy = hashMapOf<String, Any>()
                    arrayCopy.putAll(QuizActivity.offlineAnswersMap)
                    // Same offline-entry removal as in the next handler before the online send.
                    if (offlineIdCopy.contains(question_data.id)) {
                        arrayCopy.remove(question_data.id)
                        offlineIdCopy.remove(question_data.id)
                        QuizActivity.offlineIdList.clear()
                        QuizActivity.offlineAnswersMap.clear()
                        QuizActivity.offlineIdList.addAll(offlineIdCopy)
                        QuizActivity.offlineAnswersMap.putAll(arrayCopy)
                        quizFetchViewModel.sendResponseToServer(map)
                        val response = quizFetchViewModel.submittedResponse()
                        response.observe(this) {
                            if (it != null) {
                                val quizResponse = QuizUserResponse()
                                quizResponse.ques_id = question_data.id
                                quizResponse.ques_status = 1
                                quizResponse.optionId = optId
                                applicationDao.updateUserResponse(quizResponse)
                                markedResponse = true
                                // Posts PreviousQueEvent only if sendPrev is still true on this
                                // showing.
                                sendPrevResp()
                                if(requireView().findViewById<RelativeLayout>(R.id.que_prev) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility =
                                        View.VISIBLE
                                }
                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.clear()
                                }
                            }
                        }
                        // On error, only the local status-5 record is written here.
                        quizFetchViewModel.attemptIdError().observe(this) {
                            val quizResponse = QuizUserResponse()
                            quizResponse.ques_id = question_data.id
                            quizResponse.optionId = optId
                            quizResponse.ques_status = 5
                            applicationDao.updateUserResponse(quizResponse)
                        }
                    } else {
                        quizFetchViewModel.sendResponseToServer(map)
                        val response = quizFetchViewModel.submittedResponse()
                        response.observe(this) {
                            if (it != null) {
                                val quizResponse = QuizUserResponse()
                                quizResponse.ques_id = question_data.id
                                quizResponse.ques_status = 1
                                quizResponse.optionId = optId
                                applicationDao.updateUserResponse(quizResponse)
                                markedResponse = true
                                sendPrevResp()
                                if(requireView().findViewById<RelativeLayout>(R.id.que_prev) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility =
                                        View.VISIBLE
                                }
                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.clear()
                                }
                            }
                        }
                        quizFetchViewModel.attemptIdError().observe(this) {
                            val quizResponse = QuizUserResponse()
                            quizResponse.ques_id = question_data.id
                            quizResponse.optionId = optId
                            quizResponse.ques_status = 5
                            applicationDao.updateUserResponse(quizResponse)
                        }
                    }
                } else {
                    // Offline path: stores the answer and moves back at once.
                    prepStoreResponseOffline(optId)
                    sendPrevResp()
                    if(requireView().findViewById<RelativeLayout>(R.id.que_prev) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
                    }
                }
            } else {
                sendPrevResp()
                if(requireView().findViewById<RelativeLayout>(R.id.que_prev) != null) {
                    requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
                }
            }
        }

        // Tapping an unselected option picks it, clears the other flags and publishes type, option
        // and question id to QuizActivity. Tapping the option that is already selected deselects
        // it: optId becomes "" and both maps are rebuilt with an empty options array. For example,
        // tap option 1 and then tap it again, and the queued offline entry ends up with options
        // [].
        requireView().findViewById<LinearLayout>(R.id.option1_click_web).setOnClickListener {
            if(!setOption1){
                setOption1 = true
                setOption2 = false
                setOption3 = false
                setOption4 = false
                setOption1()
                optId = question_data.options[0].id
                QuizActivity.questionType = "scqquestion"
                QuizActivity.scqOption = optId
                QuizActivity.questionId = question_data.id
                // prepFinishResponse updates the shared offline entry first. prepResponse then
                // rebuilds map and sets markedResponse. Both calls take the current timeTaken.
                prepFinishResponse(question_data.options[0].id)
                prepResponse(question_data.options[0].id)
            } else {
                deSelectOption()
                setOption1= false
                optId = ""
                prepFinishResponse("")
                prepResponse("")
            }
        }
        // Same toggle logic as option 1, for options[1].
        requireView().findViewById<LinearLayout>(R.id.option2_click_web).setOnClickListener {
            if(!setOption2){
                setOption1 = false
                setOption2 = true
                setOption3 = false
                setOption4 = false
                setOption2()
                optId = question_data.options[1].id
                QuizActivity.questionType = "scqquestion"
                QuizActivity.scqOption = optId
                QuizActivity.questionId = question_data.id
                prepFinishResponse(question_data.options[1].id)
                prepResponse(question_data.options[1].id)
            } else {
                deSelectOption()
                setOption2= false
                optId = ""
                prepFinishResponse("")
                prepResponse("")
            }
        }
        // Same toggle logic as option 1, for options[2].
        requireView().findViewById<LinearLayout>(R.id.option3_click_web).setOnClickListener {
            if(!setOption3){
                setOption1 = false
                setOption2 = false
                setOption3 = true
                setOption4 = false
                setOption3()
                optId = question_data.options[2].id
                QuizActivity.questionType = "scqquestion"
                QuizActivity.scqOption = optId
                QuizActivity.questionId = question_data.id
                prepFinishResponse(question_data.options[2].id)
                prepResponse(question_data.options[2].id)
            } else {
                deSelectOption()
                setOption3= false
                optId = ""
                prepFinishResponse("")
                prepResponse("")
            }
        }
        // Same toggle logic as option 1, for options[3].
        requireView().findViewById<LinearLayout>(R.id.option4_click_web).setOnClickListener {
            if(!setOption4){
                setOption1 = false
                setOption2 = false
                setOption3 = false
                setOption4 = true
                setOption4()
                optId = question_data.options[3].id
                QuizActivity.questionType = "scqquestion"
                QuizActivity.scqOption = optId
                QuizActivity.questionId = question_data.id
                prepFinishResponse(question_data.options[3].id)
                prepResponse(question_data.options[3].id)
            } else {
                deSelectOption()
                setOption4= false
                optId = ""
                prepFinishResponse("")
                prepResponse("")
            }
        }

    }

    /**
     * Each call stops any running interval, and a visible call starts a new 1-second one, so
     * timeTaken goes up by 1 each second while the fragment is visible.
     */
    override fun setMenuVisibility(visible: Boolean) {
        // clear() rather than dispose(), so a new interval can be added. After onDestroy has
        // disposed the container, RxJava disposes anything added to it right away.
        compositeDisposable.clear()
        if (visible) {
            // The interval ticks on a background scheduler. observeOn moves each increment to the
            // main thread, where the click handlers read timeTaken.
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    timeTaken++
                }
            compositeDisposable.add(disposable)
        }
        super.setMenuVisibility(visible)
    }

    /**
     * Ends any running interval permanently once the fragment is destroyed.
     */
    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        super.onDestroy()
    }

    /**
     * Builds the request map: the option id wrapped in a JSON array, where null or blank gives [].
     * For example, "abc" gives ["abc"]. The map also carries the attempt, quiz and question ids,
     * the question type and timeTaken as it is at the moment of the call.
     */
    private fun prepResponse(optionId: String?) {
        map = hashMapOf()
        val optionIds = arrayListOf<String>()
        if (!optionId.isNullOrBlank()) {
            optionIds.add(optionId)
        }
        val jsonArray =
            GsonBuilder().create().toJsonTree(optionIds).asJsonArray
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["options"] = jsonArray
        map["quizId"] = utils.currentQuizId
        markedResponse = true
    }

    /**
     * Builds the same map as prepResponse and also writes a local record with status 5. A null
     * optionId is stored as the text "null". The map is then queued in QuizActivity's offline list
     * and map under this question id.
     */
    private fun prepStoreResponseOffline(optionId: String?) {
        map = hashMapOf()
        val optionIds = arrayListOf<String>()
        if (!optionId.isNullOrBlank()) {
            optionIds.add(optionId)
        }
        val jsonArray =
            GsonBuilder().create().toJsonTree(optionIds).asJsonArray
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["options"] = jsonArray
        map["quizId"] = utils.currentQuizId
        val quizResponse = QuizUserResponse()
        quizResponse.ques_id = question_data.id
        quizResponse.ques_status = 5
        quizResponse.optionId = optionId ?: "null"
        applicationDao.updateUserResponse(quizResponse)
        markedResponse = true
        // Both branches end with the same map assignment. The id is added only when it is absent,
        // so each question appears at most once in offlineIdList and keeps only its newest answer.
        if (QuizActivity.offlineIdList.isNotEmpty()) {
            if (QuizActivity.offlineIdList.contains(question_data.id)) {
                QuizActivity.offlineAnswersMap[question_data.id] = map
            } else {
                QuizActivity.offlineIdList.add(question_data.id)
                QuizActivity.offlineAnswersMap[question_data.id] = map
            }
        } else {
            QuizActivity.offlineIdList.add(question_data.id)
            QuizActivity.offlineAnswersMap[question_data.id] = map
        }
    }

    /**
     * setBackgroundResource can replace the view's padding with the drawable's padding. The four
     * values are saved beforehand and written back afterwards.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * storeOption keeps at most one id. It is replaced only when it does not already hold this
     * option. The method then shows option 1's frame and hides the other three.
     */
    private fun setOption1() {
        if(!QuizActivity.storeOption.contains(question_data.options[0].id)) {
            QuizActivity.storeOption.clear()
            QuizActivity.storeOption.add(question_data.options[0].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }

    /**
     * Same as setOption1, for options[1] and frame 2.
     */
    private fun setOption2() {
        if(!QuizActivity.storeOption.contains(question_data.options[1].id)) {
            QuizActivity.storeOption.clear()
            QuizActivity.storeOption.add(question_data.options[1].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }

    /**
     * Same as setOption1, for options[2] and frame 3.
     */
    private fun setOption3() {
        if(!QuizActivity.storeOption.contains(question_data.options[2].id)) {
            QuizActivity.storeOption.clear()
            QuizActivity.storeOption.add(question_data.options[2].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }

    /**
     * Same as setOption1, for options[3] and frame 4.
     */
    private fun setOption4() {
        if(!QuizActivity.storeOption.contains(question_data.options[3].id)) {
            QuizActivity.storeOption.clear()
            QuizActivity.storeOption.add(question_data.options[3].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.VISIBLE
    }

    /**
     * Clears storeOption and hides all four frames. Resetting the setOption flag is left to the
     * caller.
     */
    private fun deSelectOption() {
        QuizActivity.storeOption.clear()
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }

    /**
     * Used by the resume path. It only highlights option 1 and rebuilds map; the setOption flags,
     * optId and the offline entry are left as they are.
     */
    fun optionOneSelected() {
        setOption1()
        prepResponse(question_data.options[0].id)
    }

    /**
     * Same as optionOneSelected, for options[1].
     */
    fun optionTwoSelected() {
        setOption2()
        prepResponse(question_data.options[1].id)
    }

    /**
     * Same as optionOneSelected, for options[2].
     */
    fun optionThreeSelected() {
        setOption3()
        prepResponse(question_data.options[2].id)
    }

    /**
     * Same as optionOneSelected, for options[3].
     */
    fun optionFourSelected() {
        setOption4()
        prepResponse(question_data.options[3].id)
    }

    /**
     * Tints the WebView with quiz_color when the fragment has a context, then reloads its content
     * under a fresh WebViewClient.
     */
    fun makeSelection(webview: WebView) {
        context?.let { webview.setBackgroundColor(ContextCompat.getColor(it,R.color.quiz_color)) }
        webview.webViewClient =
            object : WebViewClient() {}
        webview.reload()
    }

    /**
     * Same as makeSelection, but restores a white background.
     */
    fun makeDeselection(webView: WebView) {
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it,R.color.white)) }
        webView.webViewClient =
            object : WebViewClient() {}
        webView.reload()

    }

    /**
     * Builds the same payload as prepResponse into a new map and stores it as this question's
     * offline entry, adding the id to offlineIdList if it is missing. It neither assigns map nor
     * writes to the database.
     */
    private fun prepFinishResponse(optionId: String?) {
        val mapFinish = hashMapOf<String, Any>()
        val optionIds = arrayListOf<String>()
        if (!optionId.isNullOrBlank()) {
            optionIds.add(optionId)
        }
        val jsonArray =
            GsonBuilder().create().toJsonTree(optionIds).asJsonArray
        mapFinish["attemptId"] = utils.currentAttemptId
        mapFinish["questionId"] = question_data.id
        mapFinish["questionType"] = question_data.questionType
        mapFinish["responseTime"] = timeTaken
        mapFinish["options"] = jsonArray
        mapFinish["quizId"] = utils.currentQuizId
        if (QuizActivity.offlineIdList.contains(question_data.id)) {
            QuizActivity.offlineAnswersMap[question_data.id] = mapFinish
        } else {
            QuizActivity.offlineIdList.add(question_data.id)
            QuizActivity.offlineAnswersMap[question_data.id] = mapFinish
        }
        markedResponse = true
    }

    /**
     * Only the question key is a constant. "no", "last_element", "option_list" and "answered_list"
     * are repeated as literals in onViewCreated and must match these.
     */
    companion object {
        private const val QUESTION = "question_key"
        /**
         * position becomes the displayed number, and a value of 1 hides the previous button. Both
         * lists are stored as Serializable arguments.
         */
        fun newInstance(describable: Question,position:Int,lastElement:Boolean,respList:ArrayList<RespResumeQuiz>,attemptedQuestionList:ArrayList<String>): QuestionSCQFragment =
            QuestionSCQFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(QUESTION, describable)
                    putInt("no",position)
                    putBoolean("last_element",lastElement)
                    putSerializable(
                        "option_list",
                        respList
                    )
                    putSerializable(
                        "answered_list",
                        attemptedQuestionList
                    )
                }
            }


    }

    // Posts the next-question event only once until clickCount is reset
    fun sendNextResp(){
        // clickCount goes back to 0 only at the start of a next tap. Any later call during the
        // same tap, such as another observer emission, is ignored.
        if(clickCount == 0){
            clickCount++
            EventBus.getDefault().post(NextQueEvent())
        }
    }

    /**
     * Posts PreviousQueEvent at most once per showing. Later calls do nothing until
     * setUserVisibleHint(true) re-arms sendPrev.
     */
    fun sendPrevResp(){
        if(sendPrev){
            EventBus.getDefault().post(PreviousQueEvent())
            sendPrev = false
        }
    }

    /**
     * Each time the fragment becomes visible to the user, both navigation gates are re-armed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            sendNxt = true
            sendPrev = true
        }
    }
}
