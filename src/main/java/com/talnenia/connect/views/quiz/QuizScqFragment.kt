/*
 * Shows one single-choice quiz question with up to four options, keeps the chosen option in the
 * shared MainQuizActivity.answerMap keyed by question id, and sends answers to the server.
 * Question and option text is rendered into MathView widgets, and tapping an option row toggles it
 * as the only selection. While the fragment is started, EventBus Previous and Next events stamp
 * the stored entry with a status and elapsed seconds and then post this question's answer. A
 * FinishEvent first re-sends every entry marked with status 2 as Rx calls zipped together. It then
 * sets finish before postResponse, so that the answer post leads to callFinishApi, which opens the
 * analysis screen on a 200. startTym, reset in onResume, is the base for every response time sent.
 */
package com.talnenia.connect.views.quiz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.connect.talnenia.BuildConfig
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import com.talnenia.connect.utils.zoomwebview.ZoomWebViewActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import katex.hourglass.`in`.mathlib.MathView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The arguments must hold a serialized DataItem under "quizquestion" and an Int under "QUENO";
 * onViewCreated reads both and fails if they are missing.
 */
class QuizScqFragment : Fragment() {


    /**
     * Each slot pairs a WebView with a MathView. Only the MathView receives text and the selection
     * color, while the WebView only gets its settings and a link-blocking client in onViewCreated.
     */
    @BindView(R.id.wbQuestion)
    lateinit var wbQuestion: WebView
    @BindView(R.id.wbMathQue)
    lateinit var wbMathQue: MathView

    @BindView(R.id.wbOptOne)
    lateinit var wbOptOne: WebView
    @BindView(R.id.wbMathOpt1)
    lateinit var wbMathOpt1: MathView

    @BindView(R.id.wbOptTwo)
    lateinit var wbOptTwo: WebView
    @BindView(R.id.wbMathOpt2)
    lateinit var wbMathOpt2: MathView

    @BindView(R.id.wbOptThree)
    lateinit var wbOptThree: WebView
    @BindView(R.id.wbMathOpt3)
    lateinit var wbMathOpt3: MathView

    @BindView(R.id.wbOptFour)
    lateinit var wbOptFour: WebView
    @BindView(R.id.wbMathOpt4)
    lateinit var wbMathOpt4: MathView

    /**
     * Replaced from the arguments in onViewCreated. Every event handler and request reads
     * data!!.id, so handlers expect the view to have been created first.
     */
    var data: DataItem = DataItem()
    /**
     * Display number shown in tvQno; it is not sent to the server.
     */
    var queNo: Int = 0
    /**
     * Highlight flags for the four option slots. The click handlers leave at most one of them
     * true, and a click on a slot whose flag is already true clears the selection.
     */
    private var optOne: Boolean = false
    private var optTwo: Boolean = false
    private var optThree: Boolean = false
    private var optFour: Boolean = false
    /**
     * Set in onResume. Every responseTime is whole seconds since this moment, so a page that is
     * resumed again starts counting from zero.
     */
    var startTym: Long = 0
    /**
     * Raised by the FinishEvent handler just before postResponse, and cleared once callFinishApi
     * has been triggered. It is what turns an answer post into the final post.
     */
    var finish:Boolean = false
    var qod_end_tym  = 0L
    /**
     * Either a fresh ArrayList or the very list object already stored in answerMap for this
     * question. Clearing it in a click handler therefore also changes that stored entry.
     */
    lateinit var ansList: MutableList<String>
    val userService: UserService = ApiUtils.getUserService()
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    private val compositeDisposable = CompositeDisposable()
    private var timeTaken: Long = 1
    /**
     * Built in onViewCreated with BASE_URL, Gson and the RxJava2 call adapter. It is used only to
     * create ListingApiService for the FinishEvent re-send.
     */
    lateinit var retrofit : Retrofit
    private val quizFetchViewModel: QuizFetchViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
        // Binds the @BindView fields to the inflated layout, and must run before onViewCreated
        // touches any of them.
        ButterKnife.bind(this, rootView)
        return rootView


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when no bundle was set, and the cast throws if "quizquestion"
        // holds another type.
        data = requireArguments().getSerializable("quizquestion") as DataItem
        queNo = (arguments!!.getInt("QUENO"))
        ansList = ArrayList()
        retrofit = Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        // Publishes this question's id and type on MainQuizActivity, overwriting whatever the last
        // fragment whose view was created stored there.
        MainQuizActivity.queId=data!!.id!!
        MainQuizActivity.queType=data!!.questionType!!

        // Restores an earlier answer, so that later clicks edit the same list the map already
        // holds.
        if(MainQuizActivity.answerMap!=null && MainQuizActivity.answerMap[data!!.id]!=null){
            ansList= MainQuizActivity.answerMap[data!!.id]!!.answer as MutableList<String>
        }



        wbQuestion.settings.defaultFontSize = 17
        wbQuestion.settings.javaScriptEnabled = true
        // Returning true from shouldOverrideUrlLoading keeps a tapped link from being loaded
        // inside these WebViews. Each option WebView below gets the same client.
        wbQuestion.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        })

        wbOptOne.settings.javaScriptEnabled = true
        wbOptOne.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        })
        wbOptTwo.settings.javaScriptEnabled = true
        wbOptTwo.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        })
        wbOptThree.settings.javaScriptEnabled = true
        wbOptThree.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        })
        wbOptFour.settings.javaScriptEnabled = true
        wbOptFour.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        })

        // A tap-to-zoom row opens ZoomWebViewActivity with the raw question body under the "web
        // view zoom" extra.
        view!!.findViewById<LinearLayout>(R.id.tvTapToZoom).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom", data!!.body)
            context!!.startActivity(intent)
        }

        view!!.findViewById<LinearLayout>(R.id.tvTapToZoom).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom", data!!.body)
            context!!.startActivity(intent)
        }
        // The option zoom rows pass options[n].value. A tap on a row with no matching option
        // throws on the index.
        view!!.findViewById<LinearLayout>(R.id.tvTapToZoomOp1).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom", data!!.options!![0]!!.value)
            context!!.startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.tvTapToZoomOp2).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom", data!!.options!![1]!!.value)
            context!!.startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.tvTapToZoomOp3).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom", data!!.options!![2]!!.value)
            context!!.startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.tvTapToZoomOp4).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom", data!!.options!![3]!!.value)
            context!!.startActivity(intent)
        }


        // Re-highlights a saved answer. Each stored id is compared with the option ids in slot
        // order, and the first slot that matches is highlighted and flagged.
        if(MainQuizActivity.answerMap!=null && MainQuizActivity.answerMap[data!!.id]!=null){
            val answers = MainQuizActivity.answerMap[data!!.id]!!.answer
            if(!answers!!.isEmpty()){
                for(item in answers){
                    if(item==data!!.options!![0]!!.id){
                        makeSelection(wbOptOne,wbMathOpt1)
                        optOne = true
                    }

                    else
                    if(item==data!!.options!![1]!!.id){
                        makeSelection(wbOptTwo,wbMathOpt2)
                        optTwo = true
                    }

                    else
                    if(item==data!!.options!![2]!!.id){
                        makeSelection(wbOptThree,wbMathOpt3)
                        optThree = true
                    }

                    else
                    if(item==data!!.options!![3]!!.id){
                        makeSelection(wbOptFour,wbMathOpt4)
                        optFour = true
                    }
                }
            }
        }

        utils.isLatex(data!!.body!!)
        // The question number is shown as given, with no offset added.
        view.findViewById<TextView>(R.id.tvQno).text = queNo.toString()
        if (data!!.questionType != null) {
            view.findViewById<TextView>(R.id.tvType).text = data!!.questionType
        }

        // Text that DetectHtml reports as HTML goes to the MathView unchanged. Plain text is first
        // wrapped by utils.getHtmlString. The options below follow the same rule.
        if (detectHtml.isHtml(data!!.body)) {
            wbMathQue.setDisplayText(data!!.body)
        } else {
            wbMathQue.setDisplayText(utils.getHtmlString(data!!.body!!))
        }

        // The size guards leave the slots beyond the option count empty. For example, with two
        // options, the third and fourth MathViews show nothing.
        if (data!!.options!!.size > 0) {
            if (detectHtml.isHtml(data!!.options!![0]!!.value)) {
                wbMathOpt1.setDisplayText(data!!.options!![0]!!.value)
            } else {
                wbMathOpt1.setDisplayText(utils.getHtmlString(data!!.options!![0]!!.value!!))
            }

        }

        if (data!!.options!!.size > 1) {
            if (detectHtml.isHtml(data!!.options!![1]!!.value)) {
                wbMathOpt2.setDisplayText(data!!.options!![1]!!.value)
            } else {
                wbMathOpt2.setDisplayText(utils.getHtmlString(data!!.options!![1]!!.value!!))
            }

        }
        if (data!!.options!!.size > 2) {
            if (detectHtml.isHtml(data!!.options!![2]!!.value)) {
                wbMathOpt3.setDisplayText(data!!.options!![2]!!.value)
            } else {
                wbMathOpt3.setDisplayText(utils.getHtmlString(data!!.options!![2]!!.value!!))
            }

        }
        if (data!!.options!!.size > 3) {
            if (detectHtml.isHtml(data!!.options!![3]!!.value)) {
                wbMathOpt4.setDisplayText(data!!.options!![3]!!.value)
            } else {
                wbMathOpt4.setDisplayText(utils.getHtmlString(data!!.options!![3]!!.value!!))
            }

        }



        // Tapping an unselected option highlights it alone, makes its id the only entry in ansList
        // and stores a new AnswersType with the question type and that list. Tapping the selected
        // option clears every highlight and removes the map entry, so the question counts as
        // unanswered. For example, tapping option 2 and then option 3 leaves answer equal to [id
        // of option 3].
        view.findViewById<LinearLayout>(R.id.option1_web).setOnClickListener {
            if (!optOne) {
                makeSelection(wbOptOne,wbMathOpt1)
                makeDeselection(wbOptTwo,wbMathOpt2)
                makeDeselection(wbOptThree,wbMathOpt3)
                makeDeselection(wbOptFour,wbMathOpt4)
                optOne = true
                optTwo = false
                optThree = false
                optFour = false

                ansList.clear()
                ansList.add(data!!.options!![0]!!.id!!)

                val answersType = AnswersType()
                answersType.type = data!!.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap[data!!.id]=answersType


            } else {
                makeDeselection(wbOptOne,wbMathOpt1)
                makeDeselection(wbOptTwo,wbMathOpt2)
                makeDeselection(wbOptThree,wbMathOpt3)
                makeDeselection(wbOptFour,wbMathOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false

                MainQuizActivity.answerMap.remove(data!!.id)
            }
        }


        view.findViewById<LinearLayout>(R.id.option2_web).setOnClickListener {
            if (!optTwo) {
                makeDeselection(wbOptOne,wbMathOpt1)
                makeSelection(wbOptTwo,wbMathOpt2)
                makeDeselection(wbOptThree,wbMathOpt3)
                makeDeselection(wbOptFour,wbMathOpt4)
                optOne = false
                optTwo = true
                optThree = false
                optFour = false
                ansList.clear()

                ansList.add(data!!.options!![1]!!.id!!)

                val answersType = AnswersType()
                answersType.type = data!!.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap[data!!.id]=answersType

            } else {
                makeDeselection(wbOptOne,wbMathOpt1)
                makeDeselection(wbOptTwo,wbMathOpt2)
                makeDeselection(wbOptThree,wbMathOpt3)
                makeDeselection(wbOptFour,wbMathOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data!!.id)
            }
        }


        view.findViewById<LinearLayout>(R.id.option3_web).setOnClickListener {
            if (!optThree) {
                makeDeselection(wbOptOne,wbMathOpt1)
                makeDeselection(wbOptTwo,wbMathOpt2)
                makeSelection(wbOptThree,wbMathOpt3)
                makeDeselection(wbOptFour,wbMathOpt4)
                optOne = false
                optTwo = false
                optThree = true
                optFour = false
                ansList.clear()

                ansList.add(data!!.options!![2]!!.id!!)
                val answersType = AnswersType()
                answersType.type = data!!.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap[data!!.id]=answersType

            } else {
                makeDeselection(wbOptOne,wbMathOpt1)
                makeDeselection(wbOptTwo,wbMathOpt2)
                makeDeselection(wbOptThree,wbMathOpt3)
                makeDeselection(wbOptFour,wbMathOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data!!.id)
            }
        }


        view.findViewById<LinearLayout>(R.id.option4_web).setOnClickListener {
            // Only the fourth slot checks the option count, so with three options a tap on the
            // fourth row does nothing.
            if (data!!.options!!.size<4) return@setOnClickListener
            if (!optFour) {
                makeDeselection(wbOptOne,wbMathOpt1)
                makeDeselection(wbOptTwo,wbMathOpt2)
                makeDeselection(wbOptThree,wbMathOpt3)
                makeSelection(wbOptFour,wbMathOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = true
                ansList.clear()

                ansList.add(data!!.options!![3]!!.id!!)
                val answersType = AnswersType()
                answersType.type = data!!.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap[data!!.id]=answersType

            } else {
                makeDeselection(wbOptOne,wbMathOpt1)
                makeDeselection(wbOptTwo,wbMathOpt2)
                makeDeselection(wbOptThree,wbMathOpt3)
                makeDeselection(wbOptFour,wbMathOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data!!.id)
            }
        }
    }

    fun showLatexView(str:String,view: MathView){
    }


    /**
     * Selection shows only as the MathView background: correct_color when selected and white when
     * deselected. When the fragment has no context, the color is left unchanged.
     */
    fun makeSelection(webview : WebView,mathView: MathView){
         context?.let {  mathView.setBackgroundColor(ContextCompat.getColor(it,R.color.correct_color)) }
    }
    fun makeDeselection(webView : WebView,mathView: MathView){
        context?.let {  mathView.setBackgroundColor(ContextCompat.getColor(it,R.color.white)) }
    }



    /**
     * Status follows a fixed rule: 1 for a non-empty answer while availability is true, 2 for a
     * non-empty answer while it is false, and 0 for an empty answer. Time is whole seconds since
     * startTym, so 95,400 ms gives 95. The post happens even when no entry exists, and it then
     * sends empty options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {

        if(MainQuizActivity.answerMap[data!!.id]!=null) {

            if(!MainQuizActivity.answerMap[data!!.id]!!.answer!!.isEmpty()){

                if (MainQuizActivity.availability)
                    MainQuizActivity.answerMap[data!!.id]!!.status = 1
                else
                    MainQuizActivity.answerMap[data!!.id]!!.status = 2
            }else{
                MainQuizActivity.answerMap[data!!.id]!!.status = 0
            }
            MainQuizActivity.answerMap[data!!.id]!!.time=TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }



     postResponse()


    }

    /**
     * Same bookkeeping as the Previous handler. The FinishEvent re-send depends on status 2 being
     * set here, so the two handlers must stay in step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {

        if(MainQuizActivity.answerMap[data!!.id]!=null) {
            if(!MainQuizActivity.answerMap[data!!.id]!!.answer!!.isEmpty()){
                if (MainQuizActivity.availability)
                    MainQuizActivity.answerMap[data!!.id]!!.status = 1
                else
                    MainQuizActivity.answerMap[data!!.id]!!.status = 2
            }else{
                MainQuizActivity.answerMap[data!!.id]!!.status = 0
            }
            MainQuizActivity.answerMap[data!!.id]!!.time=TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }



        postResponse()


    }


    /**
     * Walks qIdList in order and queues a re-send for each entry whose status is 2. A "Numeric"
     * entry sends its first element as answer with empty options. Any other type sends an empty
     * answer and a copy of its list as options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        var listObservable = ArrayList<Observable<RespStoreQuizAnswer>>()

        if( MainQuizActivity.qIdList.size > 0 ) {
            for (i in 0 until MainQuizActivity.qIdList.size) {

                if(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!=null){
                    if(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.status !=null &&  MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.status == 2 ){
                        // The header is "Bearer " plus the stored token, falling back to a single
                        // space when no token is saved.
                        val token = "Bearer " + Prefs.getString("token", " ")
                        val reqStoreQuizAnswer = ReqStoreQuizAnswer()
                        val mList: MutableList<String> = ArrayList<String>()

                        if(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer !=null ){
                            val ans = if(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type == "Numeric" ){
                                MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!![0]
                            }else{
                                mList.addAll(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!!)
                                ""
                            }
                            reqStoreQuizAnswer.answer = ans
                            reqStoreQuizAnswer.attemptId = utils.getCurrentAttemptId()
                            reqStoreQuizAnswer.questionId = MainQuizActivity.qIdList[i]
                            reqStoreQuizAnswer.questionType = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type
                            reqStoreQuizAnswer.responseTime = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.time!!
                            reqStoreQuizAnswer.quizId = utils.getCurrentQuizId()
                            reqStoreQuizAnswer.options = mList

                        }

                        // A fresh proxy is created per queued question from the shared retrofit
                        // instance. The call only runs when zip subscribes.
                        val listApiService = retrofit.create(ListingApiService::class.java)
                        listObservable.add(listApiService.saveOfflineResponse(token,reqStoreQuizAnswer))
                    }
                }

            }
        }

        // With nothing to re-send, the finish path starts at once through this question's own
        // post.
        if(listObservable.isEmpty()) {
            finish = true
            postResponse()
        } else {
            // zip emits only after every queued submit has emitted. Finishing therefore waits for
            // all of them, and a single error goes to the error consumer, which logs it and then
            // continues with this question's submit and the finish call.
            Observable.zip(listObservable){
                // Log.i returns an Int, which becomes the zipped value received by the
                // Consumer<Int> below. The value itself is ignored.
                Log.i("offlinesync","success1")
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Int> { test ->
                        finish = true
                        postResponse()
                    },
                            Consumer<Throwable> {
                                Log.i("offlinesync","failed")
                                finish = true
                                postResponse()
                            })
        }

    }


    override fun onStart() {
        super.onStart()
        // Events reach this fragment only between onStart and onStop. A page that is not started
        // therefore does not react to Previous, Next or Finish.
        EventBus.getDefault().register(this)

    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

    }

    override fun onDestroy() {
        // Disposes any running one-second ticker so that it stops when the fragment is destroyed.
        compositeDisposable.clear()
        super.onDestroy()
    }


    /**
     * Each time the page becomes visible, a new one-second ticker is added to compositeDisposable
     * and increments timeTaken on the main thread. Tickers from earlier visible calls are cleared
     * first, and the page's ticker stops when it is hidden or destroyed.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        compositeDisposable.clear()
        if (menuVisible) {
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        timeTaken++
                    }
            compositeDisposable.add(disposable)
        }
        super.setMenuVisibility(menuVisible)
    }
    /**
     * Sends this question's answer. The options are the stored answer list, or an empty list when
     * there is no entry or the list is null. answer is always "", and responseTime is seconds
     * since startTym. Only a 200 response on the finish path leads to callFinishApi, while other
     * response codes do nothing further.
     */
    fun postResponse() {

        val answers = if(!(MainQuizActivity.answerMap.isEmpty()) && MainQuizActivity.answerMap[data!!.id]!=null) {
            if(MainQuizActivity.answerMap[data!!.id]!!.answer != null)
                // This cast needs the stored list to be an ArrayList. Lists built by the click
                // handlers are, because ansList is created as one.
                MainQuizActivity.answerMap[data!!.id]!!.answer as ArrayList<String>
            else arrayListOf()
        } else  {

            arrayListOf()
        }


        val getTexts = "Bearer " + Prefs.getString("token", " ")
        val reqStoreQuizAnswer = ReqStoreQuizAnswer()
        reqStoreQuizAnswer.answer = ""
        reqStoreQuizAnswer.attemptId = utils.getCurrentAttemptId()
        reqStoreQuizAnswer.questionId = data!!.id
        reqStoreQuizAnswer.questionType = data!!.questionType

        reqStoreQuizAnswer.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        reqStoreQuizAnswer.quizId = utils.getCurrentQuizId()
        reqStoreQuizAnswer.options = answers

        userService.storeQuizAnswer(getTexts, reqStoreQuizAnswer).enqueue(object : Callback<RespStoreQuizAnswer> {
            override fun onResponse(call: Call<RespStoreQuizAnswer>, response: Response<RespStoreQuizAnswer>) {

                if(response.code() == 200){
                        if(finish){
                            callFinishApi()
                            finish = false
                        }
                }
            }

            // A failed submit is logged. On the finish path the finish call, which carries the
            // same answer, is made anyway; otherwise a non-empty answer is marked with status 2
            // so the FinishEvent handler re-sends it.
            override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                Log.i("failed","failed")
                if(finish){
                    callFinishApi()
                    finish = false
                }else if(answers.isNotEmpty()){
                    MainQuizActivity.answerMap[data!!.id]?.status = 2
                }
            }
        })
    }

    /**
     * Sends the final request with the same fields as postResponse plus type "mobile". On a 200 it
     * records the quiz time, optionally reports the daily activity, opens QuizAnalysisActivity and
     * closes MainQuizActivity. A failure is only logged.
     */
    fun callFinishApi(){

        val answers = if(!(MainQuizActivity.answerMap.isEmpty()) && MainQuizActivity.answerMap[data!!.id]!=null) {
            if(MainQuizActivity.answerMap[data!!.id]!!.answer != null)
                MainQuizActivity.answerMap[data!!.id]!!.answer as ArrayList<String>
            else arrayListOf()
        } else  {

            arrayListOf()
        }


        val getTexts = "Bearer " + Prefs.getString("token", " ")
        val reqFinishQuiz = ReqFinishQuiz()
        reqFinishQuiz.answer = ""
        reqFinishQuiz.attemptId = utils.getCurrentAttemptId()
        reqFinishQuiz.questionId = data!!.id
        reqFinishQuiz.questionType = data!!.questionType

        reqFinishQuiz.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        reqFinishQuiz.quizId = utils.getCurrentQuizId()
        reqFinishQuiz.options = answers
        reqFinishQuiz.type="mobile"

        userService.finishQuiz(getTexts, reqFinishQuiz).enqueue(object : Callback<RespFinishQuiz> {
            override fun onResponse(call: Call<RespFinishQuiz>, response: Response<RespFinishQuiz>) {

                if(response.code() == 200){

                        val bundle = Bundle()
                        bundle.putString("callingactivity", "Quiz")
                        Prefs.putString("feedbacktype", "quiz")
                       qod_end_tym = System.currentTimeMillis()
                       // The minutes count is truncated. For example, 754,000 ms since
                       // qod_start_tym is 12.57 minutes and is stored as 12.
                       val qod_spent_time= qod_end_tym - MainQuizActivity.qod_start_tym
                       val minutes_spent =   TimeUnit.MILLISECONDS.toMinutes(qod_spent_time)
                       Prefs.putInt(Constants.QOD_TIME_SPENT, minutes_spent.toInt())
                    if(Prefs.getBoolean(Constants.IS_QOD , false)){
                        // Runs only when the question-of-the-day flag is set. That call removes
                        // the flag once it succeeds.
                        callStoreDailyActivityApi()

                    }
                        context?.let { utils.startNewActivity(it, bundle, QuizAnalysisActivity::class.java) }
                        // Closes the quiz screen through the static instance, which must be
                        // non-null at this point.
                        MainQuizActivity.instance!!.finish()

                }



            }

            override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                Log.i("failed","failed")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the response-time clock used by the status handlers and both posts.
        startTym = System.currentTimeMillis()
    }





     /**
      * Returns an Observable rather than a Call, so the FinishEvent handler can zip every re-send
      * into a single completion.
      */
     interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(@Header("Authorization") token: String, @Body responses: ReqStoreQuizAnswer): Observable<RespStoreQuizAnswer>
    }




    /**
     * Reports the daily dose. It sends the course from the "qodcourse" preference (default empty),
     * a dailyDoseType of 1 and today's device date formatted as yyyy-MM-dd with US digits.
     */
    fun callStoreDailyActivityApi() {
        val reqStoreDailyActivity = ReqStoreDailyActivity()
        reqStoreDailyActivity.courseId=Prefs.getString("qodcourse","")
        reqStoreDailyActivity.dailyDoseType=1

        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        reqStoreDailyActivity.date = simpleDateFormat.format(calendar.time)

        val token = "Bearer " + Prefs.getString("token", " ")


        userService.storeDailyActivity(token, reqStoreDailyActivity)
                .enqueue(object : Callback<RespStoreDailyActivity> {
                    override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {
                        // The flag is removed only when the body is non-null and the code is 200.
                        // Otherwise IS_QOD stays set.
                        if (response.body() != null) {
                            if(response.code()==200) {
                                // After a 200 with a body, the question-of-the-day flag is
                                // removed.
                                Prefs.remove(Constants.IS_QOD)
                            }
                        }

                    }

                    // A failure is only logged, so IS_QOD stays set.
                    override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
                        Log.i("STORE ACTIVITY ", t.toString())
                    }
                })


    }

}
