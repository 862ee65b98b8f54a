/*
 * Shows one multiple-choice quiz question with up to four options, tracks which option ids the
 * learner toggles, and sends those answers to the server. The question and its number come from
 * the fragment arguments. Selections are kept in the answerMap shared through MainQuizActivity's
 * companion and keyed by question id, so they are restored when the view is created again.
 * Previous, next and finish events stamp each answer with a status and elapsed seconds, then
 * postResponse stores it; on finish, answers marked status 2 are first resent in one zipped batch.
 * While finish is set, postResponse chains into callFinishApi, which on success records the time
 * spent, optionally logs the daily activity and opens QuizAnalysisActivity.
 */
package com.talnenia.connect.views.quiz

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.connect.talnenia.BuildConfig
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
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
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.answerMap
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.availability
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.qIdList
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.qod_start_tym
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class QuizMcqFragment : Fragment() {
    @BindView(R.id.wbQuestion) lateinit var wbQuestion: WebView

    @BindView(R.id.wbOptOne) lateinit var wbOptOne: WebView

    @BindView(R.id.wbOptTwo) lateinit var wbOptTwo: WebView

    @BindView(R.id.wbOptThree) lateinit var wbOptThree: WebView

    @BindView(R.id.wbOptFour) lateinit var wbOptFour: WebView

    /**
     * Selection flags, one per option position. Each click handler reads its flag to choose
     * between select and deselect, and the restore loop sets them from answerMap, so a later click
     * on a restored choice toggles it off.
     */
    private var optOne: Boolean=false

    private var optTwo:Boolean=false

    private var optThree: Boolean=false

    private var optFour: Boolean=false

    /**
     * Question number taken from the QUENO argument and shown in tvQno.
     */
    var queNo: Int = 0

    /**
     * Wall-clock millis of the last onResume. The elapsed seconds stored and posted are measured
     * from here; e.g. resumed at 10,000 ms and moved on at 73,500 ms gives 63 seconds, since
     * toSeconds truncates.
     */
    var startTym:Long=0

    /**
     * Set when the finish API returns 200 and compared with MainQuizActivity's qod_start_tym to
     * get the minutes spent.
     */
    var qod_end_tym:Long=0

    @BindView(R.id.wbMathQue) lateinit var wbMathQue:MathView

    /**
     * True only while a FinishEvent is being handled. postResponse's callback calls callFinishApi
     * when it sees it set and then clears it; the previous and next handlers reset it to false.
     */
    var finish=false

    @BindView(R.id.wbMathOpt1) lateinit var wbMathOpt1:MathView

    @BindView(R.id.wbMathOpt2) lateinit var wbMathOpt2:MathView

    @BindView(R.id.wbMathOpt3) lateinit var wbMathOpt3:MathView

    @BindView(R.id.wbMathOpt4) lateinit var wbMathOpt4:MathView

    /**
     * Question shown by this page, replaced in onViewCreated by the quizquestion argument; its id
     * is the key into answerMap.
     */
    var data: DataItem= DataItem()

    private val detectHtml:DetectHtml by inject()

    private val utils:Utils by inject()

    /**
     * Holds the one-second counter started by setMenuVisibility; it is cleared there and in
     * onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Seconds added by that counter while the page is visible, starting from 1.
     */
    private var timeTaken: Long = 1

    private val quizFetchViewModel: QuizFetchViewModel by inject()


    /**
     * Option ids currently chosen for this question. After a restore it is the same list object as
     * the one in answerMap, so edits here change the stored answer as well.
     */
    lateinit var ansList: MutableList<String>


    /**
     * Client for storing answers, finishing the quiz and logging the daily activity, each through
     * an enqueued Callback; the RxJava batch calls go through retrofit instead.
     */
    val userService: UserService = ApiUtils.getUserService()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
        // ButterKnife fills the @BindView fields from this view, so they can be used from
        // onViewCreated on.
        ButterKnife.bind(this, view)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments are required; requireArguments throws if the fragment was created without
        // a bundle.
        data = requireArguments().getSerializable("quizquestion") as DataItem
        queNo=requireArguments().getInt("QUENO")
        ansList=ArrayList()
        // Built here because onStart, which registers the FinishEvent handler that reads it, runs
        // after onViewCreated. The RxJava2 adapter lets ListingApiService return Observables.
        retrofit = Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            )
            .build()

        // Publishes the current question's id and type to MainQuizActivity's shared fields; a
        // passage question below overwrites the type.
        if (data.questionType!=null) {
            requireView().findViewById<TextView>(R.id.tvType).text = data.questionType
            MainQuizActivity.queId = data.id!!
            MainQuizActivity.queType = data.questionType!!
        }

        // Each zoom button opens ZoomWebViewActivity with the raw body or option text under the
        // extra web view zoom, before any HTML wrapping.
        requireView().findViewById<LinearLayout>(R.id.tvTapToZoom).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom",data.body)
            context!!.startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.tvTapToZoomOp1).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom",data.options!![0]!!.value)
            context!!.startActivity(intent)
        }


        requireView().findViewById<LinearLayout>(R.id.tvTapToZoomOp2).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom",data.options!![1]!!.value)
            context!!.startActivity(intent)
        }


        requireView().findViewById<LinearLayout>(R.id.tvTapToZoomOp3).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom",data.options!![2]!!.value)
            context!!.startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.tvTapToZoomOp4).setOnClickListener {
            val intent = Intent(context, ZoomWebViewActivity::class.java)
            intent.putExtra("web view zoom",data.options!![3]!!.value)
            context!!.startActivity(intent)
        }


        // Only MCQ questions flagged isPassage show the passage frame. The text comes from a Hawk
        // map from question id to passage, and the label and shared type switch to passage only
        // when that map has an entry for this id.
        if (data.questionType=="MCQ") {
            if (data.isPassage!!) {
                requireView().findViewById<FrameLayout>(R.id.flPassageBody).visibility=View.VISIBLE
                val tempPassageQue=Hawk.get<HashMap<String,String>>("passagequestion")
                if (tempPassageQue[data.id]!=null) {
                    requireView().findViewById<TextView>(R.id.tvType).text = "PASSAGE"
                    MainQuizActivity.queId =data.id!!
                    MainQuizActivity.queType = "Passage"
                    // Text that is already HTML loads as it is; plain text is wrapped by
                    // utils.getHtmlString first. The body and options below follow the same rule.
                    if (detectHtml.isHtml(tempPassageQue[data.id!!])) {
                        requireView().findViewById<WebView>(R.id.wbPassageBody)!!.loadDataWithBaseURL(null, tempPassageQue[data.id!!]!!, "text/html", "UTF-8", null)
                    } else {
                        requireView().findViewById<WebView>(R.id.wbPassageBody)!!.loadDataWithBaseURL(null, utils.getHtmlString(tempPassageQue[data.id!!]!!), "text/html", "UTF-8", null)
                    }
                }
            }
        }

        // Reuses the stored answer list, so new clicks extend earlier choices instead of starting
        // over.
        if (answerMap!=null && answerMap[data.id]!=null) {
            ansList=answerMap[data.id]!!.answer as MutableList<String>
        }


        // JavaScript is enabled on the question and on every option WebView, and each one gets its
        // own client class.
        wbQuestion.settings.defaultFontSize = 17
        wbQuestion.settings.javaScriptEnabled = true
        wbQuestion.webViewClient = QuestionWebViewClient()

        wbOptOne.settings.javaScriptEnabled = true
        wbOptOne.webViewClient=OptionOneWebViewClient()

        wbOptTwo.settings.javaScriptEnabled = true
        wbOptTwo.webViewClient=OptionTwoWebViewClient()

        wbOptThree.settings.javaScriptEnabled = true
        wbOptThree.webViewClient=OptionThreeWebViewClient()

        wbOptFour.settings.javaScriptEnabled = true
        wbOptFour.webViewClient=OptionFourWebViewClient()


        // restore the highlight of options answered earlier
        if (answerMap!=null && answerMap[data.id]!=null) {
            // Each stored id is compared with the option ids in order, and the first match wins.
            // E.g. stored ids [b, d] against options a, b, c, d highlight options two and four and
            // set optTwo and optFour.
            answerMap[data.id]!!.answer!!.let {
                if (it.isNotEmpty()) {
                    for (j in 0 until it.size) {
                        if (it[j]==data.options!![0]!!.id) {
                            makeSelection(wbOptOne, wbMathOpt1)
                            optOne=true
                        } else if (it[j]==data.options!![1]!!.id) {
                            makeSelection(wbOptTwo, wbMathOpt2)
                            optTwo=true
                        } else if (it[j]==data.options!![2]!!.id) {
                            makeSelection(wbOptThree, wbMathOpt3)
                            optThree=true
                        } else if (it[j]==data.options!![3]!!.id) {
                            makeSelection(wbOptFour, wbMathOpt4)
                            optFour= true
                        }
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvQno).text = queNo.toString()


        // question body and options

        if (detectHtml.isHtml(data.body)) {
            wbMathQue.setDisplayText(data.body)
        } else {
            wbMathQue.setDisplayText(utils.getHtmlString(data.body!!))
        }
        // Option N is rendered only when the list has more than N-1 entries; with three options
        // wbMathOpt4 is left as the layout defines it.
        if (data.options!!.isNotEmpty() && data.options!!.size>0) {
            val hold = data.options!![0]!!.value
            if (detectHtml.isHtml(data.options!![0]!!.value)) {
                wbMathOpt1.setDisplayText(hold!!)
            } else {
                wbMathOpt1.setDisplayText(utils.getHtmlString(hold!!))
            }
        }
        if (data.options!!.isNotEmpty() && data.options!!.size>1) {
            val hold = data.options!![1]!!.value
            if (detectHtml.isHtml(data.options!![1]!!.value)) {
                wbMathOpt2.setDisplayText(hold)
            } else {
                wbMathOpt2.setDisplayText(utils.getHtmlString(hold!!))
            }
        }
        if (data.options!!.isNotEmpty() && data.options!!.size>2) {
            val hold = data.options!![2]!!.value
            if (detectHtml.isHtml(data.options!![2]!!.value)) {
                wbMathOpt3.setDisplayText(hold!!)
            } else {
                wbMathOpt3.setDisplayText(utils.getHtmlString(hold!!))
            }
        }
        if (data.options!!.isNotEmpty() && data.options!!.size>3) {
            val hold = data.options!![3]!!.value
            if (detectHtml.isHtml(data.options!![3]!!.value)) {
                wbMathOpt4.setDisplayText(hold!!)
            } else {
                wbMathOpt4.setDisplayText(utils.getHtmlString(hold!!))
            }
        }

        // A click toggles option one. Selecting adds its id to ansList and deselecting removes it.
        // Either way answerMap gets a fresh AnswersType holding this type and ansList, so status
        // and time from the previous entry are not carried over until an event handler sets them
        // again.
        requireView().findViewById<LinearLayout>(R.id.option1_web).setOnClickListener {
            if (!optOne) {
                makeSelection(wbOptOne, wbMathOpt1)
                optOne=true
                ansList.add(data.options!![0]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            } else {
                makeDeselection(wbOptOne, wbMathOpt1)
                optOne=false
                ansList.remove(data.options!![0]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            }
        }

        // Same toggle for option two, using index 1 of the options.
        requireView().findViewById<LinearLayout>(R.id.option2_web).setOnClickListener {
            if (!optTwo) {
                makeSelection(wbOptTwo, wbMathOpt2)
                optTwo=true
                ansList.add(data.options!![1]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            } else {
                makeDeselection(wbOptTwo, wbMathOpt2)
                optTwo=false
                ansList.remove(data.options!![1]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            }
        }

        // Same toggle for option three, using index 2.
        requireView().findViewById<LinearLayout>(R.id.option3_web).setOnClickListener {
            if (!optThree) {
                makeSelection(wbOptThree, wbMathOpt3)
                optThree=true
                ansList.add(data.options!![2]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            } else {
                makeDeselection(wbOptThree, wbMathOpt3)
                optThree=false
                ansList.remove(data.options!![2]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            }

        }


        requireView().findViewById<LinearLayout>(R.id.option4_web).setOnClickListener {
            // Option four ignores clicks when the question has fewer than four options.
            if (data.options!!.size<4) return@setOnClickListener
            if (!optFour) {
                makeSelection(wbOptFour, wbMathOpt4)
                optFour=true
                ansList.add(data.options!![3]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            } else {
                makeDeselection(wbOptFour, wbMathOpt4)
                optFour=false
                ansList.remove(data.options!![3]!!.id!!)
                val ansmap= AnswersType()
                ansmap.type=data.questionType
                ansmap.answer=ansList
                answerMap[data.id]=ansmap
            }

        }

    }

    /**
     * Highlights an option by tinting its MathView with correct_color. Nothing happens when the
     * fragment is detached and context is null.
     */
    fun makeSelection(
        webview: WebView,
        mathView: MathView
    ) {
        context?.let {
            mathView.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    R.color.correct_color
                )
            )
        }
    }

    /**
     * Puts back the white background, and like makeSelection it does nothing without a context.
     */
    fun makeDeselection(
        webView: WebView,
        mathView: MathView
    ) {
        context?.let {
            mathView.setBackgroundColor(ContextCompat.getColor(it, R.color.white))
        }
    }

    /**
     * Leaving this question backwards. A non-empty answer gets status 1 when availability is true
     * and 2 otherwise, and an empty one gets 0. E.g. availability false with two ids chosen gives
     * status 2, which the FinishEvent handler later resends. postResponse runs even when this id
     * has no entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
        finish=false
        if (answerMap[data.id]!=null) {
            answerMap[data.id]!!.answer!!.let { it ->
                if (it.isNotEmpty()) {
                    if (availability) {
                        answerMap[data.id]!!.status=1

                    } else {
                        answerMap[data.id]!!.status=2
                    }
                } else {
                    answerMap[data.id]!!.status=0
                }
            }
            var time=System.currentTimeMillis()-startTym
            time = TimeUnit.MILLISECONDS.toSeconds(time)
            answerMap[data.id]!!.time=time
        }
        postResponse()
    }


    /**
     * Same status and time stamping as the previous-question handler, for moving forward.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        finish=false
        if (answerMap[data.id]!=null) {
            answerMap[data.id]!!.answer!!.let { it ->
                if (it.isNotEmpty()) {
                    if (availability) {
                        answerMap[data.id]!!.status=1
                    } else {
                        answerMap[data.id]!!.status=2
                    }
                } else {
                    answerMap[data.id]!!.status=0
                }
            }

            var time=System.currentTimeMillis()-startTym
            time = TimeUnit.MILLISECONDS.toSeconds(time)
            answerMap[data.id]!!.time=time
        }
        postResponse()
    }


    /**
     * Rx endpoint used only for the batch resend at finish, so that the calls can be zipped; it
     * takes the same ReqStoreQuizAnswer body as storeQuizAnswer.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(@Header("Authorization") token: String, @Body reqStoreQuizAnswer: ReqStoreQuizAnswer):Observable<RespStoreQuizAnswer>
    }


    /**
     * Assigned in onViewCreated and read by the FinishEvent handler.
     */
    lateinit var retrofit: Retrofit
    /**
     * Every question in qIdList with status 2 is submitted in one batch. finish is set and the
     * current answer is posted once the whole batch has answered; if any request fails, the error
     * is logged and the quiz is finished all the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {

        // answers with status 2 are submitted together before the quiz is finished
        val offlineApiList: MutableList<Observable<RespStoreQuizAnswer>> = ArrayList()

        // Walks every question id of the quiz, not only this one, since answerMap holds answers
        // for all of them. E.g. statuses [1, 2, 0, 2] over four ids give two requests.
        for (index in 0 until qIdList.size) {
            if (answerMap[qIdList[index]]!=null) {
                answerMap[qIdList[index]]!!.let {
                    if (it.status!=null) {
                        if (it.status==2) {
                            val token = "Bearer ${Prefs.getString("token", " ")}"
                            val reqStoreQuizAnswer = ReqStoreQuizAnswer()
                            var optionsList: MutableList<String> = ArrayList()
                            val answerst = ""
                            if (it.answer != null) {
                                // Numeric answers send the first stored value as answer, with an
                                // empty options list; every other type sends all stored ids as
                                // options.
                                if (it.type == "Numeric") {
                                    reqStoreQuizAnswer.answer = it.answer!![0]
                                } else {
                                    optionsList = ArrayList()
                                    optionsList.addAll(it.answer!!)
                                    reqStoreQuizAnswer.answer = answerst
                                }
                                // These fields are filled only when an answer list exists; a null
                                // list still produces a request with the remaining fields at their
                                // defaults.
                                reqStoreQuizAnswer.attemptId = utils.getCurrentAttemptId()
                                reqStoreQuizAnswer.questionId = qIdList[index]
                                reqStoreQuizAnswer.questionType = it.type
                                reqStoreQuizAnswer.responseTime = it.time!!
                                reqStoreQuizAnswer.quizId = utils.getCurrentQuizId()
                                reqStoreQuizAnswer.options = optionsList
                            }
                            // Each Observable is cold, so nothing is sent until zip subscribes
                            // below.
                            val apiService = retrofit.create(ListingApiService::class.java)
                            val list: Observable<RespStoreQuizAnswer> = apiService.saveOfflineResponse(token, reqStoreQuizAnswer)
                            offlineApiList.add(list)
                        }
                    }
                }
            }
        }

        // With nothing to resend, the quiz finishes at once through postResponse.
        if (offlineApiList.isEmpty()) {
            finish = true
            postResponse()
        }
        else {
            // subscribeOn io sends the requests off the main thread, and observeOn main brings the
            // results back, so finish is set and the Retrofit enqueue is made on the UI thread.
            Observable.zip(offlineApiList) {
                Log.i("offlinesync","success1")
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish=true
                    postResponse()
                }, {
                    Log.i("offlinesync","failed")
                    finish=true
                    postResponse()
                })
        }
    }


    override fun onStart() {
        super.onStart()
        // Events reach this fragment only between onStart and onStop, and each instance registered
        // at that time receives every posted event.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each call stops the running counter, and a call with menuVisible true starts a new
     * one-second counter in compositeDisposable that adds to timeTaken.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        // Clearing first keeps at most one counter running when visibility is reported as true
        // twice in a row.
        compositeDisposable.clear()
        if (menuVisible) {
            compositeDisposable.add(Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    timeTaken+=1
                })
        }
        super.setMenuVisibility(menuVisible)
    }

    override fun onDestroy() {
        // Stops the counter so it does not outlive the fragment.
        compositeDisposable.clear()
        super.onDestroy()
    }



    /**
     * Posts this question's current option ids. The finish API, which carries the same answer, is
     * called if finish is still true when the post completes or fails, and finish is then cleared
     * so the finish call runs once. A failed post off the finish path marks a non-empty answer
     * with status 2, so the FinishEvent handler sends it again.
     */
    fun postResponse() {

        // Starts empty, so a question with no stored answer posts an empty options list.
        var optionsList: ArrayList<String> = ArrayList()

        if (answerMap.isNotEmpty()) {
            if (answerMap[data.id]!=null) {
                if (answerMap[data.id]!!.answer!=null) {
                    // This is the list held in answerMap, not a copy.
                    optionsList = answerMap[data.id]!!.answer as ArrayList<String>
                }
            }
        }

        val token="Bearer ${Prefs.getString("token"," ")}"
        val reqStoreQuizAnswer=ReqStoreQuizAnswer()
        reqStoreQuizAnswer.answer=""
        reqStoreQuizAnswer.attemptId= utils.getCurrentAttemptId()
        reqStoreQuizAnswer.questionId=data.id
        reqStoreQuizAnswer.questionType=data.questionType
        // Seconds since the last onResume, truncated toward zero.
        reqStoreQuizAnswer.responseTime= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)
        reqStoreQuizAnswer.quizId= utils.getCurrentQuizId()
        reqStoreQuizAnswer.options=optionsList
        userService.storeQuizAnswer(token,reqStoreQuizAnswer).enqueue(object :
            Callback<RespStoreQuizAnswer> {
            override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                Log.i("failed","failed")
                if (finish) {
                    callFinishApi()
                    finish=false
                } else if (optionsList.isNotEmpty()) {
                    answerMap[data.id]?.status=2
                }
            }
            override fun onResponse(call: Call<RespStoreQuizAnswer>, response: Response<RespStoreQuizAnswer>) {
                // On the finish path a non-200 reply ends the same way as a 200. Off that path a
                // non-200 reply leaves the status unchanged, unlike a network failure.
                if (response.code()==200) {
                    if (finish) {
                        callFinishApi()
                        finish=false
                    }
                } else if (finish) {
                    callFinishApi()
                    finish=false
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so timing starts again from zero after returning from
        // ZoomWebViewActivity or from the background.
        startTym=System.currentTimeMillis()
    }

    /**
     * Sends the final answer together with the finish request. This runs only from postResponse,
     * after the post completes or fails while finish is set.
     */
    fun callFinishApi() {

        // Builds the same payload as postResponse, plus type mobile, so the finish request also
        // carries the final answer.
        var optionsList: ArrayList<String> = ArrayList()

        if (answerMap.isNotEmpty()) {
            if (answerMap[data.id]!=null) {
                if (answerMap[data.id]!!.answer!=null) {
                    optionsList = answerMap[data.id]!!.answer as ArrayList<String>
                }
            }
        }

        val token="Bearer ${Prefs.getString("token"," ")}"
        val reqStoreQuizAnswer=ReqFinishQuiz()
        reqStoreQuizAnswer.answer=""
        reqStoreQuizAnswer.attemptId= utils.getCurrentAttemptId()
        reqStoreQuizAnswer.questionId=data.id
        reqStoreQuizAnswer.questionType=data.questionType
        reqStoreQuizAnswer.responseTime= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)
        reqStoreQuizAnswer.quizId= utils.getCurrentQuizId()
        reqStoreQuizAnswer.options=optionsList
        reqStoreQuizAnswer.type="mobile"
        userService.finishQuiz(token,reqStoreQuizAnswer).enqueue(object :
            Callback<RespFinishQuiz> {
            // A failed finish call is only logged, and the quiz screen stays open.
            override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                Log.i("failed","failed")
            }
            override fun onResponse(call: Call<RespFinishQuiz>, response: Response<RespFinishQuiz>) {
                // Only a 200 ends the quiz: it records the minutes since qod_start_tym, logs the
                // daily activity when IS_QOD is set, opens the analysis screen and closes
                // MainQuizActivity.
                if (response.code()==200) {
                    val bundle=Bundle()
                    bundle.putString("callingactivity","Quiz")
                    Prefs.putString("feedbacktype","quiz")
                    qod_end_tym=System.currentTimeMillis()
                    // toMinutes truncates, e.g. 185,000 ms is stored as 3.
                    val diff=qod_end_tym - qod_start_tym
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                    Prefs.putInt(Constants.QOD_TIME_SPENT,minutes.toInt())
                    if (Prefs.getBoolean(Constants.IS_QOD,false)) {
                        callStoreDailyActivityApi()
                    }
                    context?.let {
                        utils.startNewActivity(it,bundle, QuizAnalysisActivity::class.java)
                    }
                    // instance is asserted non-null here, so MainQuizActivity must have set it
                    // before the finish call returns.
                    MainQuizActivity.instance!!.finish()
                }
            }

        })
    }

    /**
     * Reports the current day's activity for the course stored under qodcourse, with dailyDoseType
     * 1. It is called only after a successful finish while IS_QOD is true.
     */
    fun callStoreDailyActivityApi() {
        var reqStoreDailyActivity=ReqStoreDailyActivity()
        reqStoreDailyActivity.courseId=Prefs.getString("qodcourse","")
        reqStoreDailyActivity.dailyDoseType=1
        val c = Calendar.getInstance()
        // Formats the current local date as year-month-day; Locale.US keeps ASCII digits whatever
        // the device language is.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val formattedDate = df.format(c.time)
        reqStoreDailyActivity.date=formattedDate
        val token="Bearer ${Prefs.getString("token"," ")}"
        userService.storeDailyActivity(token,reqStoreDailyActivity).enqueue(StoreDailyActivityCallback())
    }
}
