/*
 * Shows one single-choice challenge question and its four options as HTML in WebViews, and sends
 * the chosen answer to the server. Tapping an option container highlights that option's WebView,
 * clears the other three and records its index and id. The submit button works in two phases,
 * switched by loadNextQue. The first tap reveals the solution and marks the correct and incorrect
 * options, then relabels the button Next or Finish. The second tap posts an EventBus event to
 * advance or finish, then submits the recorded option id, with a response time read from
 * PracticeActivity's shared counters.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.gson.GsonBuilder
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.practice.QuestionsItem
import com.talnenia.connect.model.practice.ReqStoreChallengeAnswer
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.PracticeActivity
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ChallengeQuestionsEvents
import com.talnenia.connect.utils.events.FinishChallengeQuestionEvents
import com.talnenia.connect.utils.events.PauseTimer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class ChallengeFragment : Fragment() {

    /**
     * Filled from the arguments in onViewCreated, so every method that reads it must run after the
     * view is created.
     */
    private lateinit var question_data: QuestionsItem
    private val utils: Utils by inject()
    /**
     * Starts at 1 and is raised once a second by the tickers started in setMenuVisibility; only
     * prepResponse reads it.
     */
    private var timeTaken = 1
    private val detectHtml: DetectHtml by inject()
    private val compositeDisposable = CompositeDisposable()
    private val applicationDao: ApplicationDao by inject()
    /**
     * False until the first submit tap reveals the answer; after that, the next tap advances or
     * finishes instead of revealing again.
     */
    private var loadNextQue= false
     private var userResponseId = ""
    private var optId =""
    private lateinit var map:HashMap<String,Any>
    /**
     * Index of the tapped option, 0 to 3, or -1 while nothing has been picked; the reveal step
     * uses -1 to skip marking a wrong choice.
     */
    private var setselected=-1
    /**
     * pos and tot keep -1 until onViewCreated copies the "no" and "total" arguments into them.
     */
    private var pos=-1
    private var tot=-1


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_challenge, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must come from newInstance; a missing bundle or question makes this throw.
        question_data = requireArguments().getSerializable(QUESTION) as QuestionsItem
       requireView().findViewById<TextView>(R.id.tv_queNo).text = requireArguments().getInt("no").toString()
        pos = requireArguments().getInt("no")
        tot = requireArguments().getInt("total")

        // Stores the current question id in shared preferences, where prepResponse later reads it
        // back under the same key.
        Prefs.putString(
            "questionid",
            question_data.questionId!!._id
        )
        requireView().findViewById<Button>(R.id.challenge_submit_answer).setTypeface(utils.getRegularFont())

        // The layout has four fixed options, so the question needs at least four entries in
        // options; a shorter or null list throws here. Each value is loaded as is when detectHtml
        // reports HTML, and otherwise goes through utils.getHtmlString first.
        val value1= question_data.questionId!!.options!![0]!!.value
        if (detectHtml.isHtml(value1)){
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, value1!!,"text/html", "UTF-8", null)
        }else
        {
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, utils.getHtmlString(value1!!),"text/html", "UTF-8", null)
        }
        val value2= question_data.questionId!!.options!![1]!!.value
        if (detectHtml.isHtml(value2)){
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, value2!!,"text/html", "UTF-8", null)
        }else
        {
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, utils.getHtmlString(value2!!),"text/html", "UTF-8", null)
        }
        val value3= question_data.questionId!!.options!![2]!!.value
        if (detectHtml.isHtml(value3)){
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, value3!!,"text/html", "UTF-8", null)
        }else
        {
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, utils.getHtmlString(value3!!),"text/html", "UTF-8", null)
        }
        val value4= question_data.questionId!!.options!![3]!!.value
        if (detectHtml.isHtml(value4)){
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, value4!!,"text/html", "UTF-8", null)
        }else
        {
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, utils.getHtmlString(value4!!),"text/html", "UTF-8", null)
        }

        // The body follows the same rule as the options: raw if it is detected as HTML, otherwise
        // passed through getHtmlString, loaded with a null base URL.
        val body= question_data.questionId!!.body
        if(detectHtml.isHtml(body)){
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, body!!,"text/html", "UTF-8", null)
        }else
        {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, utils.getHtmlString(body!!),"text/html", "UTF-8", null)
        }


       // A single button serves both phases. The first tap reveals, and any later tap advances or
       // finishes, depending on loadNextQue and the label set during the reveal.
       requireView().findViewById<Button>(R.id.challenge_submit_answer).setOnClickListener {
            if (loadNextQue){
                // The label is the only thing that separates the last question from the others
                // here; it was set to Finish during the reveal when pos equalled tot.
                if (requireView().findViewById<Button>(R.id.challenge_submit_answer).text.equals("Finish")){
                    EventBus.getDefault().post(FinishChallengeQuestionEvents())
                    callSetChallengeApi()
                } else {
                    EventBus.getDefault().post(ChallengeQuestionsEvents())
                    callSetChallengeApi()
                    // The button is disabled after the first Next tap, so the advance event and
                    // the API call happen only once.
                    loadNextQue=true
                    requireView().findViewById<Button>(R.id.challenge_submit_answer).isEnabled = false
                }
            } else {
                // The solution is loaded straight as HTML, without the isHtml check used for the
                // body and options.
                requireView().findViewById<RegularTextView>(R.id.solution_textView).visibility =View.VISIBLE
                requireView().findViewById<WebView>(R.id.load_answer).loadDataWithBaseURL(null, question_data.questionId!!.solution!!,"text/html", "UTF-8", null)
                // The correct options are marked first, then the user's choice is marked wrong
                // only if one was made. With setselected at -1, no option is tinted incorrect and
                // INCORRECT_COUNT is not raised.
                setRightAnswer()
                if (setselected>-1){
                    setWrongAnswer()
                }
                loadNextQue=true
                // For example, with pos 5 and tot 5 the button reads Finish, and with pos 3 and
                // tot 5 it reads Next.
                if (pos==tot){
                    requireView().findViewById<Button>(R.id.challenge_submit_answer).text="Finish"
                } else{
                    requireView().findViewById<Button>(R.id.challenge_submit_answer).text="Next"
                }
            }
        }

        // The four option handlers share one pattern: highlight the tapped option's WebView, clear
        // the other three, then record its option id in optId and its index in setselected.
        // Tapping another option simply overwrites both.
        requireView().findViewById<LinearLayout>(R.id.option1_click_web).setOnClickListener {
            makeSelection(requireView().findViewById<WebView>(R.id.option1_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option2_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option3_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option4_html))
            optId = question_data.questionId!!.options!![0]!!._id!!
            setselected=0

        }
        requireView().findViewById<LinearLayout>(R.id.option2_click_web).setOnClickListener {
            makeDeselection(requireView().findViewById<WebView>(R.id.option1_html))
            makeSelection(requireView().findViewById<WebView>(R.id.option2_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option3_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option4_html))
            optId = question_data.questionId!!.options!![1]!!._id!!
            setselected=1
        }
        requireView().findViewById<LinearLayout>(R.id.option3_click_web).setOnClickListener {
            makeDeselection(requireView().findViewById<WebView>(R.id.option1_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option2_html))
            makeSelection(requireView().findViewById<WebView>(R.id.option3_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option4_html))
            optId = question_data.questionId!!.options!![2]!!._id!!
            setselected=2
        }
        requireView().findViewById<LinearLayout>(R.id.option4_click_web).setOnClickListener {
            makeDeselection(requireView().findViewById<WebView>(R.id.option1_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option2_html))
            makeDeselection(requireView().findViewById<WebView>(R.id.option3_html))
            makeSelection(requireView().findViewById<WebView>(R.id.option4_html))
            optId = question_data.questionId!!.options!![3]!!._id!!
            setselected=3
        }

    }


    /**
     * Each time the fragment becomes visible a new one-second ticker is added to
     * compositeDisposable. Tickers are cleared when the fragment is hidden or destroyed.
     */
    override fun setMenuVisibility(visible: Boolean) {

        if (visible) {
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { timeTaken++ }
            compositeDisposable.add(disposable)

        } else {
            compositeDisposable.clear()
        }
        super.setMenuVisibility(visible)
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's own
     * padding. The four values are saved first and put back afterwards, so the option layout keeps
     * its spacing.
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
     * setOption1 to setOption4 give the named option container the option_clicked background and
     * give the other three rounded_border_textview.
     */
    private fun setOption1() {
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option1_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option4_click_web), R.drawable.rounded_border_textview)
    }

    private fun setOption2() {
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option2_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option4_click_web), R.drawable.rounded_border_textview)
    }

    private fun setOption3() {
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option3_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option4_click_web), R.drawable.rounded_border_textview)
    }

    private fun setOption4() {
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option4_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById(R.id.option1_click_web), R.drawable.rounded_border_textview)
    }

    /**
     * Checks only the selected option. If its correct flag is false, its WebView gets the
     * incorrect tint and the shared Constants.INCORRECT_COUNT goes up by one. A correct choice, or
     * setselected outside 0 to 3, changes nothing.
     */
    private fun setWrongAnswer(){
        when(setselected){
            0->if (!question_data.questionId!!.options!![0]!!.correct!!){
                showIncorrect(requireView().findViewById<WebView>(R.id.option1_html))
                // INCORRECT_COUNT lives in Constants rather than in this fragment, so it adds up
                // across every question that reaches the reveal step.
                Constants.INCORRECT_COUNT++
            }
            1->if (!question_data.questionId!!.options!![1]!!.correct!!){
                showIncorrect(requireView().findViewById<WebView>(R.id.option2_html))
                Constants.INCORRECT_COUNT++
            }
            2->if (!question_data.questionId!!.options!![2]!!.correct!!){
                showIncorrect(requireView().findViewById<WebView>(R.id.option3_html))
                Constants.INCORRECT_COUNT++
            }
            3->if (!question_data.questionId!!.options!![3]!!.correct!!){
                showIncorrect(requireView().findViewById<WebView>(R.id.option4_html))
                Constants.INCORRECT_COUNT++
            }
        }

    }

    /**
     * Every option flagged correct is marked, not just one. If the user picked it, its WebView
     * gets the correct tint; otherwise its container is made visible and given the show_right
     * background. For example, if options 0 and 2 are correct and the user chose 2, option 3's
     * WebView turns green-tinted and option 1's container gets show_right.
     */
    private fun setRightAnswer(){
        if (question_data.questionId!!.options!![0]!!.correct!!) {
            if (setselected == 0) {
                showCorrect(requireView().findViewById<WebView>(R.id.option1_html))
            } else {
                requireView().findViewById<LinearLayout>(R.id.option1_click_web).visibility = View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option1_click_web),
                    R.drawable.show_right
                )
            }
        }

        if (question_data.questionId!!.options!![1]!!.correct!!){
            if (setselected==1) {
                showCorrect(requireView().findViewById<WebView>(R.id.option2_html))
            }else{
                requireView().findViewById<LinearLayout>(R.id.option2_click_web).visibility=View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option2_click_web),
                    R.drawable.show_right
                )
            }
        }

        if (question_data.questionId!!.options!![2]!!.correct!!){
            if (setselected==2){
                showCorrect(requireView().findViewById<WebView>(R.id.option3_html))
            }else{
                requireView().findViewById<LinearLayout>(R.id.option3_click_web).visibility=View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option3_click_web),
                    R.drawable.show_right
                )
            }
        }

        if (question_data.questionId!!.options!![3]!!.correct!!){
            if (setselected==3){
                showCorrect(requireView().findViewById<WebView>(R.id.option4_html))
            }else{
                requireView().findViewById<LinearLayout>(R.id.option4_click_web).visibility=View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option4_click_web),
                    R.drawable.show_right
                )
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun makeSelection(webview: WebView) {
        webview.getSettings().setJavaScriptEnabled(true)
        context?.let { webview.setBackgroundColor(ContextCompat.getColor(it, R.color.selected_pratice_color)) }
        // The WebViewClient set here has an empty onPageFinished, so finishing the reload triggers
        // no further action.
        webview.setWebViewClient(
            object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {}
            })
        // Reloading re-renders the content that is already loaded, with the new background colour
        // in place.
        webview.reload()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun makeDeselection(webView: WebView){
        webView.getSettings().setJavaScriptEnabled(true)
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.white)) }
        webView.setWebViewClient(
            object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {}
            })
        webView.reload()
    }
    @SuppressLint("SetJavaScriptEnabled")
    fun showIncorrect(webView: WebView) {
        webView.getSettings().setJavaScriptEnabled(true)
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.incorrect_color)) }
        webView.setWebViewClient(
            object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {}
            })
        webView.reload()
    }
    /**
     * Unlike the three methods above, this one does not touch the JavaScript setting before
     * applying the correct colour and reloading.
     */
    fun showCorrect(webView: WebView) {
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.correct_color)) }
        webView.setWebViewClient(object: WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {

            }
        })
        webView.reload()
    }
    /**
     * Pauses the timer through EventBus and builds a fresh map for a response. The map holds the
     * stored attempt and question ids, timeTaken, and the option id as a one-element JSON array. A
     * null optionId gives an empty array and leaves userResponseId unchanged.
     */
    private fun prepResponse(optionId: String?) {
        EventBus.getDefault().post(PauseTimer())
        map = HashMap<String, Any>()
            var options= ArrayList<String>()
        if (optionId != null) {
            options.add(optionId)
        }

        val gson= GsonBuilder().create()
        // Gson turns the list into a JsonArray, so options is stored in the map as a JSON tree
        // rather than as a Kotlin list.
        val jsonArrays= gson.toJsonTree(options).asJsonArray

        map["practiceAttemptId"] = Prefs.getString("practiceattemptid","")
        map["questionId"] = Prefs.getString("questionid","")
        map["responseTime"] = timeTaken
        map["options"]= jsonArrays

        if (optionId != null) {
            userResponseId= optionId
        }
    }



      /**
       * Set in the initializer from ApiUtils.userService when the fragment is constructed, before
       * any lifecycle callback, and used only by callSetChallengeApi.
       */
      val userService: UserService

        init {
            userService = ApiUtils.userService
        }


        /**
         * Pauses the timer through EventBus, then builds a ReqStoreChallengeAnswer with optId as
         * its only option and sends it through userService. The reply is handled by
         * ChallengeSetChallengeCallback.
         */
        fun callSetChallengeApi() {
            EventBus.getDefault().post(PauseTimer())
            // When no token is stored, the header is "Bearer " followed by the single-space
            // default.
            var header = "Bearer " + Prefs.getString("token", " ")
            var options= ArrayList<String>()
            // If no option was tapped, optId still holds its initial empty value, and that is the
            // single entry sent.
            options.add(optId)

            // The response time comes from the activity's shared counters, not from timeTaken.
            // With runningTym 42 and sendingTym 30, this answer reports 12.
            var oldTime=PracticeActivity.runningTym- PracticeActivity.sendingTym
            // Moving sendingTym up to runningTym makes the next submitted answer measure only the
            // time since this one. In the example above, the next answer counts from 42.
            PracticeActivity.sendingTym=PracticeActivity.runningTym

            val userModel = ReqStoreChallengeAnswer()
            userModel.practiceAttemptId= Prefs.getString("practiceattemptid","")
            userModel.options= options
            // If the question has no _id, an empty string is sent; questionType is always SCQ for
            // this screen.
            userModel.questionId= question_data.questionId!!._id ?: ""
            userModel.responseTime=oldTime.toLong()
            userModel.questionType="SCQ"

            // enqueue sends the request asynchronously, so this method returns before any response
            // arrives.
            val call = userService.setChallengeAnswers(header,userModel)
            call.enqueue( ChallengeSetChallengeCallback())
        }

    companion object {

        private const val QUESTION = "question_key"

        /**
         * The only way the arguments read in onViewCreated get set. position is shown as the
         * question number, and the Finish label appears only when position equals totalsize, so
         * the last question must receive position equal to totalsize.
         */
        fun newInstance(dataitem: QuestionsItem,position:Int,totalsize:Int): ChallengeFragment{

            val fragment = ChallengeFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, dataitem)
            args.putInt("no", position)
            args.putInt("total", totalsize)
            fragment.arguments = args
            return fragment
        }
    }
}
