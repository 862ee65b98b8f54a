/*
 * Shows one numeric-answer quiz question. It renders the question body in a WebView, restores any
 * saved answer into an edit box, and copies every edit into QuizActivity's shared offline answer
 * store. Next and Prev each build a response map that includes the seconds the page was visible.
 * When QuizActivity.availability is set, the map goes to the server through the view model;
 * otherwise it is saved locally with status 5 and queued in the activity's offline list. A
 * successful send marks the question status 1 in the DAO and posts an EventBus event so the
 * activity changes page. All pages share state through QuizActivity's class-level fields, so
 * whichever page ran last decides their values.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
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
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class QuestionNUMERICFragment : Fragment() {
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val applicationDao: ApplicationDao by inject()
    /**
     * Set in onViewCreated from the arguments; the listeners and the prep methods all read it, so
     * none of them may run before the view is created.
     */
    lateinit private var question_data: Question
    lateinit var attemptedQuestionsList: List<String>
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * One map is reused for every Next and Prev tap, and that same instance is what gets stored in
     * QuizActivity.offlineAnswersMap. A later tap therefore changes the values inside an entry
     * that is already queued.
     */
    private val map = HashMap<String, Any>()
    /**
     * Starts at 1 and grows once a second while the page is the visible menu page, and it is never
     * reset. For example, a page visible for 9 seconds sends a responseTime of 10.
     */
    private var timeTaken = 1
    /**
     * Holds only the per-second timer subscription; clearing it stops the count.
     */
    private val compositeDisposable = CompositeDisposable()
    var sendNxt: Boolean = true
    /**
     * Lets sendPrevResp post at most one PreviousQueEvent per visible period; setUserVisibleHint
     * sets it back to true.
     */
    var sendPrev: Boolean = true
    /**
     * Lets sendNextResp post at most one NextQueEvent; each Next tap resets it to 0.
     */
    var clickCount: Int = 0

    companion object {
        private const val QUESTION = "question_key"
        /**
         * Packs the question, its display position, the last-page flag, the resume responses and
         * the attempted ids into the arguments. The keys must match the reads in onViewCreated,
         * and every value must be Serializable to go through putSerializable.
         */
        fun newInstance(
            describable: Question,
            position: Int,
            lastElement: Boolean,
            respList: ArrayList<RespResumeQuiz>,
            attemptedQuestionList: ArrayList<String>
        ): QuestionNUMERICFragment {
            val fragment = QuestionNUMERICFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, describable)
            // Shown as the question number; a value of 1 hides the Prev button.
            args.putInt("no", position)
            args.putBoolean("last_element", lastElement)
            args.putSerializable("option_list", respList)
            args.putSerializable("answered_list", attemptedQuestionList)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_numeric, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses requireArguments, so a fragment created without newInstance throws here.
        question_data = requireArguments().getSerializable(QUESTION) as Question
        requireView().findViewById<TextView>(R.id.tv_queNo).text =
            requireArguments().getInt("no").toString()
        // Unchecked casts; these keys hold the ArrayLists that newInstance stored.
        responselist = requireArguments().getSerializable("option_list") as java.util.ArrayList<RespResumeQuiz>
        attemptedQuestionsList = requireArguments().getSerializable("answered_list") as java.util.ArrayList<String>

        // Both buttons are made visible again on every view creation, because their click handlers
        // hide them until a response callback finishes.
        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE


        // JavaScript is enabled so scripts in the question HTML run. Setting a plain WebViewClient
        // makes links load inside this WebView instead of going to an external browser.
        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.question_html).webViewClient =
            object : WebViewClient() {}
        // Cleared first so that, when no saved answer exists for this question, an earlier page's
        // answer does not carry over.
        QuizActivity.storeAnswer = ""


        // Tapping the number shows the locally stored answer for this question, if the DAO has a
        // row for it.
        requireView().findViewById<TextView>(R.id.tv_queNo).setOnClickListener {
            val question: QuizUserResponse? =
                applicationDao.getQuestionStatusById(question_data.id)
            if (question != null) {
                utils.showMessage(question.optionValue)
            }
        }
        // On the last page Next is only relabelled; its click handler stays the same.
        if (requireArguments().getBoolean("last_element")) {
            requireView().findViewById<TextView>(R.id.tvQueNext).text = "Finish"
        }

        if (requireArguments().getInt("no") == 1) {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.GONE
        }

        requireView().findViewById<RegularTextView>(R.id.question_type).text =
            question_data.questionType
        // These activity fields are overwritten by whichever page ran onViewCreated last.
        // storeOption is emptied because a numeric question has no options.
        QuizActivity.storeQuestionId = question_data.id
        QuizActivity.storeQuestionType = question_data.questionType

        QuizActivity.flagQuestionId = question_data.id
        QuizActivity.flagQuestionType = question_data.questionType
        QuizActivity.storeOption.clear()

        // Status 1 (sent) and status 5 (saved locally) both mean an answer exists; any other
        // status leaves the box empty.
        val question: QuizUserResponse? = applicationDao.getQuestionStatusById(question_data.id)
        if (question != null) {
            if (question.ques_status == 1 || question.ques_status == 5) {
                requireView().findViewById<EditText>(R.id.user_answer)
                    .setText(question.optionValue, TextView.BufferType.EDITABLE)
                QuizActivity.storeAnswer = question.optionValue
            }
        }
        requireView().findViewById<EditText>(R.id.user_answer).typeface =
            utils.regularFont

        // Reads the boolean preference stored under the key "false". When it is true and this
        // question is in the attempted list, the answer from the first resume response overwrites
        // the DAO value set above. This path needs responselist to have at least one element with
        // non-null responses.
        if (Prefs.getBoolean("false", false)) {
            if (attemptedQuestionsList.contains(question_data.id)) {
                for (req in responselist[0].responses!!) {
                    if (question_data.id == req!!.questionId) {
                        requireView().findViewById<EditText>(R.id.user_answer).setText(
                            req.answer.toString(),
                            TextView.BufferType.EDITABLE
                        )
                    }
                }
            }
        }



        // Registered only after the restores above, so putting saved text back into the box does
        // not queue anything. From then on every edit updates the activity fields and rewrites
        // this question's offline entry through prepFinishResponse.
        requireView().findViewById<EditText>(R.id.user_answer).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                QuizActivity.questionId = question_data.id
                // A fixed type string is used here, whatever question_data.questionType holds.
                QuizActivity.questionType = "NUMERALSQUESTION"
                QuizActivity.numeralsOption =
                    requireView().findViewById<EditText>(R.id.user_answer).text.toString()
                prepFinishResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())
                QuizActivity.storeAnswer =
                    requireView().findViewById<EditText>(R.id.user_answer).text.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Next hides itself to block repeat taps until a callback shows it again. Resetting
        // clickCount lets this tap post one NextQueEvent.
        requireView().findViewById<RelativeLayout>(R.id.que_next).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.INVISIBLE
            QuizActivity.questionId = question_data.id
            clickCount = 0
            prepNextResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())

        }

        // Prev hides itself the same way. Unlike clickCount, sendPrev is not reset here; only
        // setUserVisibleHint sets it back to true.
        requireView().findViewById<RelativeLayout>(R.id.que_prev).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.INVISIBLE
            QuizActivity.questionId = question_data.id
            prepPrevResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())
        }

        // Bodies detected as HTML are loaded unchanged; plain text is first wrapped by
        // utils.getHtmlString. No base URL is given in either case.
        if (detectHtml.isHtml(question_data.body)) {
            requireView().findViewById<WebView>(R.id.question_html)
                .loadDataWithBaseURL(null, question_data.body, "text/html", "UTF-8", null)
        } else
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(
                null, utils.getHtmlString(question_data.body),
                "text/html", "UTF-8",
                null
            )
    }

    /**
     * Starts the per-second counter each time this page becomes the visible menu page, after
     * stopping any running one, so timeTaken grows once a second.
     */
    override fun setMenuVisibility(visible: Boolean) {
        // clear (rather than dispose) keeps the container reusable. A hidden page stops counting,
        // so timeTaken keeps adding visible seconds across repeat visits.
        compositeDisposable.clear()
        if (visible) {
            compositeDisposable.add(
                Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        timeTaken++
                    }
            )
        }
        super.setMenuVisibility(visible)
    }

    /**
     * Fills the shared map with attempt, question, type, elapsed seconds, the typed answer, an
     * empty options array and the quiz id. It then sends the map or queues it offline, and finally
     * stops the timer.
     */
    private fun prepNextResponse(optionData: String) {
        // An empty list is converted to a JsonArray, so "options" is always [] for this question
        // type.
        val json = ArrayList<Any>()
        val gson = GsonBuilder().create()
        val myCustomArray: JsonArray = gson.toJsonTree(json).asJsonArray
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = myCustomArray
        map["quizId"] = utils.currentQuizId
        if (QuizActivity.availability) {
            // Works on copies, removes this question from them, then refills the activity's list
            // and map from the copies, so the question leaves the offline queue before it is sent.
            val tempIdList = ArrayList<String>()
            tempIdList.addAll(QuizActivity.offlineIdList)
            val tempOfflineMap = HashMap<String, Any>()
            tempOfflineMap.putAll(QuizActivity.offlineAnswersMap)
            // The id is usually present, because prepFinishResponse queues it on every edit. For
            // example, typing "42" queues it, and tapping Next while available dequeues it and
            // sends it. Both branches send the same map and register the same callbacks.
            if (tempIdList.contains(question_data.id)) {
                tempOfflineMap.remove(question_data.id)
                tempIdList.remove(question_data.id)
                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(tempIdList)
                QuizActivity.offlineAnswersMap.putAll(tempOfflineMap)
                quizFetchViewModel.sendResponseToServer(
                    map
                )
                // Each tap registers another observer with this fragment as owner; the clickCount
                // check in sendNextResp limits the Next event to one post per tap.
                quizFetchViewModel.submittedResponse()
                    .observe(this) { successResponse ->
                        if (successResponse != null) {
                            // On success the row takes its id from the server reply and gets
                            // status 1, and optionId holds the typed answer.
                            val question = QuizUserResponse()
                            question.ques_id = successResponse.questionId
                            question.optionId = optionData
                            question.ques_status = 1
                            applicationDao.updateUserResponse(question)
                            sendNextResp()
                            if (view?.findViewById<RelativeLayout>(R.id.que_next) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                                    View.VISIBLE
                            }
                            // Stops the timer once the answer has been sent.
                            if (!compositeDisposable.isDisposed) {
                                compositeDisposable.clear()
                            }
                        }
                    }
                // On error the answer is kept locally with status 5 and Next is shown again. No
                // event is posted, so the page stays where it is.
                quizFetchViewModel.attemptIdError().observe(this) {
                    val question = QuizUserResponse()
                    question.ques_id = question_data.id
                    question.optionId = optionData
                    question.ques_status = 5
                    applicationDao.updateUserResponse(question)
                    if (view?.findViewById<RelativeLayout>(R.id.que_next) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                            View.VISIBLE
                    }
                }

            } else {
                quizFetchViewModel.sendResponseToServer(map)
                quizFetchViewModel.submittedResponse()
                    .observe(this) { successResponse ->
                        if (successResponse != null) {
                            val question = QuizUserResponse()
                            question.ques_id = successResponse.questionId
                            question.optionId = optionData
                            question.ques_status = 1
                            applicationDao.updateUserResponse(question)
                            sendNextResp()
                            if (view?.findViewById<RelativeLayout>(R.id.que_next) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                                    View.VISIBLE
                            }
                            if (!compositeDisposable.isDisposed) {
                                compositeDisposable.clear()
                            }
                        }
                    }
                quizFetchViewModel.attemptIdError().observe(this) {
                    val question = QuizUserResponse()
                    question.ques_id = question_data.id
                    question.optionId = optionData
                    question.ques_status = 5
                    applicationDao.updateUserResponse(question)
                    if (view?.findViewById<RelativeLayout>(R.id.que_next) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility =
                            View.VISIBLE
                    }
                }
            }

        } else {
            // Offline path: the row is saved with status 5 and the map is queued under the
            // question id, then Next moves on straight away.
            val question = QuizUserResponse()
            question.ques_id = question_data.id
            question.optionId = optionData
            question.ques_status = 5
            applicationDao.updateUserResponse(question)
            // Every branch ends the same way: the id appears once in the list and its entry is
            // set. For example, list [q1] plus q2 gives [q1, q2], while saving q1 again leaves the
            // list as it is and replaces only the entry.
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
            sendNextResp()
            // The null check on view avoids touching a view that has already been destroyed when
            // this runs late.
            if (view?.findViewById<RelativeLayout>(R.id.que_next) != null) {
                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
            }
        }
        // Runs right after the request is issued, so the timer stops before any server reply
        // arrives.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    /**
     * Mirrors prepNextResponse but posts PreviousQueEvent and restores the Prev button. Its error
     * callbacks do not show Prev again, and its offline path sets status 5 only for a non-blank
     * answer.
     */
    private fun prepPrevResponse(optionData: String) {
        val json = ArrayList<Any>()
        val gson = GsonBuilder().create()
        val myCustomArray: JsonArray = gson.toJsonTree(json).asJsonArray
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = myCustomArray
        map["quizId"] = utils.currentQuizId
        if (QuizActivity.availability) {
            val tempIdList = ArrayList<String>()
            tempIdList.addAll(QuizActivity.offlineIdList)
            val tempOfflineMap = HashMap<String, Any>()
            tempOfflineMap.putAll(QuizActivity.offlineAnswersMap)
            if (tempIdList.contains(question_data.id)) {
                tempOfflineMap.remove(question_data.id)
                tempIdList.remove(question_data.id)
                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(tempIdList)
                QuizActivity.offlineAnswersMap.putAll(tempOfflineMap)
                quizFetchViewModel.sendResponseToServer(
                    map
                )
                quizFetchViewModel.submittedResponse()
                    .observe(this) { successResponse ->
                        if (successResponse != null) {

                            val question = QuizUserResponse()
                            question.ques_id = successResponse.questionId
                            question.optionId = optionData
                            question.ques_status = 1
                            applicationDao.updateUserResponse(question)
                            sendPrevResp()
                            if (view?.findViewById<RelativeLayout>(R.id.que_prev) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility =
                                    View.VISIBLE
                            }
                            if (!compositeDisposable.isDisposed) {
                                compositeDisposable.clear()
                            }
                        }
                    }
                // On error the answer is kept locally with status 5; no event is posted and the
                // Prev button is not restored here.
                quizFetchViewModel.attemptIdError().observe(this) {
                    val question = QuizUserResponse()
                    question.ques_id = question_data.id
                    question.optionId = optionData
                    question.ques_status = 5
                    applicationDao.updateUserResponse(question)
                }

            } else {
                quizFetchViewModel.sendResponseToServer(
                    map
                )

                quizFetchViewModel.submittedResponse()
                    .observe(this) {
                        if (it != null) {
                            val question = QuizUserResponse()
                            question.ques_id = it.questionId
                            question.optionId = optionData
                            question.ques_status = 1
                            applicationDao.updateUserResponse(question)
                            sendPrevResp()
                            if (view?.findViewById<RelativeLayout>(R.id.que_prev) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility =
                                    View.VISIBLE
                            }
                            if (!compositeDisposable.isDisposed) {
                                compositeDisposable.clear()
                            }
                        }
                    }
                quizFetchViewModel.attemptIdError().observe(this) {
                    val question = QuizUserResponse()
                    question.ques_id = question_data.id
                    question.optionId = optionData
                    question.ques_status = 5
                    applicationDao.updateUserResponse(question)
                }
            }
        } else {
            val question = QuizUserResponse()
            question.ques_id = question_data.id
            question.optionId = optionData
            // isNotBlank already rules out "". A blank or spaces-only answer leaves ques_status at
            // whatever QuizUserResponse starts with.
            if (requireView().findViewById<EditText>(R.id.user_answer).text.toString() != "" &&
                requireView().findViewById<EditText>(R.id.user_answer).text.toString().isNotBlank()
            ) {
                question.ques_status = 5
            }
            applicationDao.updateUserResponse(question)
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
            sendPrevResp()
            if (view?.findViewById<RelativeLayout>(R.id.que_prev) != null) {
                requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
            }
        }
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    /**
     * Builds a fresh map on every call, so entries queued from keystrokes are not shared with the
     * map field. The entry for this question is replaced on each edit, whatever the availability
     * flag says.
     */
    private fun prepFinishResponse(optionData: String) {
        val finish = HashMap<String, Any>()
        val json = ArrayList<Any>()
        val gson = GsonBuilder().create()
        val myCustomArray: JsonArray = gson.toJsonTree(json).asJsonArray
        finish["attemptId"] = utils.currentAttemptId
        finish["questionId"] = question_data.id
        finish["questionType"] = question_data.questionType
        finish["responseTime"] = timeTaken
        finish["answer"] = optionData
        finish["options"] = myCustomArray
        finish["quizId"] = utils.currentQuizId
        // Adds the id only once; later edits just replace the entry. The Next and Prev online
        // paths rely on finding it here in order to dequeue it.
        if (QuizActivity.offlineIdList.contains(question_data.id)) {
            QuizActivity.offlineAnswersMap[question_data.id] = finish
        } else {
            QuizActivity.offlineIdList.add(question_data.id)
            QuizActivity.offlineAnswersMap[question_data.id] = finish
        }
    }

    /**
     * Posts only while clickCount is 0. The Next click handler is the only place that resets it,
     * so repeated success callbacks from one tap post once.
     */
    fun sendNextResp() {
        if (clickCount == 0) {
            clickCount++
            EventBus.getDefault().post(NextQueEvent())
        }
    }

    /**
     * Posts once and then closes the gate until the page becomes visible again.
     */
    fun sendPrevResp() {
        if (sendPrev) {
            EventBus.getDefault().post(PreviousQueEvent())
            sendPrev = false
        }
    }

    /**
     * Becoming visible re-arms both flags; for Next, though, the gate actually checked is
     * clickCount, not sendNxt.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            sendNxt = true
            sendPrev = true
        }
    }
}
