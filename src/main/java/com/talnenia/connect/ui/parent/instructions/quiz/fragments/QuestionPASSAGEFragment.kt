/*
 * Shows a reading passage with up to four multiple-choice sub-questions of four options each, and
 * records the options the learner picks. newInstance packs the question and paging flags into the
 * arguments. onViewCreated unpacks them, wires Next and Previous to EventBus events, restores
 * earlier highlights, loads the passage, questions and options into WebViews through
 * setUpOptionsText, and attaches a click handler to each option. A click highlights that option
 * through a setqXoptionY helper and passes it to prepResponse, which sends it through
 * QuizFetchViewModel and updates the stored status of the sub-question and the passage.
 * setMenuVisibility runs a one-second counter whose value becomes the response time of the next
 * answer.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.orhanobut.hawk.Hawk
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
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_question_passage.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

/**
 * Handles a question whose questions list holds sub-questions, laid out in fixed slots:
 * sub-question index i (0 to 3) uses the qN views with N = i + 1, and option index j uses optionM
 * with M = j + 1.
 */
class QuestionPASSAGEFragment : Fragment() {

    /**
     * Must equal QUESTION in the companion, because newInstance writes the question under QUESTION
     * and onViewCreated reads it back under this key.
     */
    private val questionKey = "question_key"

    private val utils: Utils by inject()

    /**
     * Seconds counted toward the next response. It starts at 1, grows by one per tick while the
     * page is visible and is set to 0 after each answer, so only the first answer includes the
     * extra second.
     */
    private var timeTaken: Int = 1
    /**
     * Decides whether a body string is loaded as HTML as it stands or is first wrapped by
     * utils.getHtmlString.
     */
    private val detectHtml: DetectHtml by inject()
    /**
     * Assigned from the arguments at the start of onViewCreated; the handlers and helpers below
     * all read it, so none of them may run before that assignment.
     */
    private lateinit var question_data: Question
    /**
     * Replaced by a new HashMap on each prepResponse call, so it only ever holds the fields of the
     * latest answer.
     */
    private lateinit var map: HashMap<String, Any> // map to add list and call in api
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    lateinit var attemptedQuestionsList: List<String>
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * Ids of the sub-questions in display order, stored in Hawk under the passage id so that a
     * later view of this page can find them.
     */
    private val questionIdList = arrayListOf<String>()
    /**
     * Holds a status row per question id; the restore step reads the chosen option from it and
     * prepResponse writes both sub-question and passage rows.
     */
    private val applicationDao: ApplicationDao by inject()


    companion object {

        private const val QUESTION = "question_key"

        // Builds the fragment with its arguments. position is shown as the question number, and a
        // value of 1 hides Previous; lastElement changes the Next label to Finish. The two lists
        // are stored as Serializable under option_list and answered_list.
        fun newInstance(describable: Question, position: Int, lastElement: Boolean,respList:ArrayList<RespResumeQuiz>,attemptedQuestionList: ArrayList<String>) =
            QuestionPASSAGEFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(QUESTION, describable)
                bundle.putInt("no", position)
                bundle.putBoolean("last_element", lastElement)
                bundle.putSerializable("option_list",respList)
                bundle.putSerializable("answered_list",attemptedQuestionList)
                arguments = bundle
            }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_question_passage, container, false)
    }

    /**
     * Holds the response-time ticker started in setMenuVisibility; clearing it, there or from the
     * Next button, stops the count.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment has no arguments, so it has to be created through
        // newInstance.
        question_data = arguments!!.getSerializable(questionKey) as Question

        tv_queNo.text = arguments!!.getInt("no").toString()
        que_next.typeface = utils.getRegularFont()
        que_prev.typeface = utils.getRegularFont()
        // Unchecked casts that read back the lists packed by newInstance under the same keys.
        responselist = arguments!!.getSerializable("option_list")as ArrayList<RespResumeQuiz>
        attemptedQuestionsList = arguments!!.getSerializable("answered_list")as ArrayList<String>

        // Records the current question's id and type in QuizActivity's companion fields,
        // overwriting whatever the previously created page stored there.
        QuizActivity.flagQuestionId = question_data.id
        QuizActivity.flagQuestionType = question_data.questionType
        // Only the label changes for the last page; the button still posts the same NextQueEvent.
        if (arguments!!.getBoolean("last_element")) {
            que_next.text = "Finish"

        }
        // Next only posts NextQueEvent and stops the ticker; changing the page is left to whatever
        // subscribes to that event.
        que_next.setOnClickListener {
            EventBus.getDefault().post(
                NextQueEvent())
            // Clearing disposes the running interval, so timeTaken stops growing once the user
            // moves on.
            if (!compositeDisposable.isDisposed) {
                compositeDisposable.clear()
            }
        }
        // Position 1 is the first page, so Previous is hidden there.
        if (arguments!!.getInt("no") == 1) {

            que_prev.visibility = View.GONE
        }


        question_type.text = question_data.questionType

        // Previous only posts PreviousQueEvent; it does not clear compositeDisposable.
        que_prev.setOnClickListener {
            EventBus
                .getDefault()
                .post(PreviousQueEvent())
        }
        // restore previously selected options
        val list = Hawk.get<List<String>?>(question_data.id)
        // The list is the id list that setUpOptionsText saves under the passage id, so it is null
        // until that method has run for this passage at least once, and highlights are restored
        // only on later views.
        if(list!=null){

            // Only i picks the sub-question; the inner j loop repeats the same lookup and
            // highlight once per option. Because i indexes question_data.questions, the saved list
            // is expected to be no longer than that list.
            for(i in 0..list.size-1) {
                for (j in 0..question_data.questions[i].options.size - 1) {
                    if (i == 0) {
                        // Reads the stored answer for the first sub-question; the !! throws if the
                        // DAO has no row for that id. The stored optionId is compared with the
                        // four option ids in order, and no highlight is set if none matches.
                        var selectedOption = applicationDao.getQuestionStatusById(question_data.questions[0].id)!!
                        if (selectedOption.optionId == question_data.questions[0].options[0].id) {
                            setq1option1()
                        } else if (selectedOption.optionId == question_data.questions[0].options[1].id) {
                            setq1option2()
                        } else if (selectedOption.optionId == question_data.questions[0].options[2].id) {
                            setq1option3()
                        } else if (selectedOption.optionId == question_data.questions[0].options[3].id) {
                            setq1option4()
                        }
                    }
                    // Sub-questions 2 to 4 repeat the same match against their own four option ids
                    // and their own highlight helpers.
                    if (i == 1) {
                        var selectedOption = applicationDao.getQuestionStatusById(question_data.questions[1].id)!!
                        if (selectedOption.optionId == question_data.questions[1].options[0].id) {
                            setq2option1()
                        } else if (selectedOption.optionId == question_data.questions[1].options[1].id) {
                            setq2option2()
                        } else if (selectedOption.optionId == question_data.questions[1].options[2].id) {
                            setq2option3()
                        } else if (selectedOption.optionId == question_data.questions[1].options[3].id) {
                            setq2option4()
                        }
                    }
                    if (i == 2) {
                        var selectedOption = applicationDao.getQuestionStatusById(question_data.questions[2].id)!!
                        if (selectedOption.optionId == question_data.questions[2].options[0].id) {
                            setq3option1()
                        } else if (selectedOption.optionId == question_data.questions[2].options[1].id) {
                            setq3option2()
                        } else if (selectedOption.optionId == question_data.questions[2].options[2].id) {
                            setq3option3()
                        } else if (selectedOption.optionId == question_data.questions[2].options[3].id) {
                            setq3option4()
                        }
                    }
                    if (i == 3) {
                        var selectedOption = applicationDao.getQuestionStatusById(question_data.questions[3].id)!!
                        if (selectedOption.optionId == question_data.questions[3].options[0].id) {
                            setq4option1()
                        } else if (selectedOption.optionId == question_data.questions[3].options[1].id) {
                            setq4option2()
                        } else if (selectedOption.optionId == question_data.questions[3].options[2].id) {
                            setq4option3()
                        } else if (selectedOption.optionId == question_data.questions[3].options[3].id) {
                            setq4option4()
                        }
                    }
                }

            }
        }
        // The WebViews go into lists indexed like question_data.questions and their options, so
        // setUpOptionsText can reach slot i or option j by number.
        val questionInHtmlList = arrayListOf<WebView>()
        questionInHtmlList.add(question1_html)
        questionInHtmlList.add(question2_html)
        questionInHtmlList.add(question3_html)
        questionInHtmlList.add(question4_html)

        val option1InHtmlList = arrayListOf<WebView>()
        option1InHtmlList.add(q1option1_html)
        option1InHtmlList.add(q1option2_html)
        option1InHtmlList.add(q1option3_html)
        option1InHtmlList.add(q1option4_html)
        val option2InHtmlList = arrayListOf<WebView>()
        option2InHtmlList.add(q2option1_html)
        option2InHtmlList.add(q2option2_html)
        option2InHtmlList.add(q2option3_html)
        option2InHtmlList.add(q2option4_html)
        val option3InHtmlList = arrayListOf<WebView>()
        option3InHtmlList.add(q3option1_html)
        option3InHtmlList.add(q3option2_html)
        option3InHtmlList.add(q3option3_html)
        option3InHtmlList.add(q3option4_html)
        val option4InHtmlList = arrayListOf<WebView>()
        option4InHtmlList.add(q4option1_html)
        option4InHtmlList.add(q4option2_html)
        option4InHtmlList.add(q4option3_html)
        option4InHtmlList.add(q4option4_html)
        // Runs after the slot lists are filled; it also rewrites the Hawk id list that the restore
        // step above reads.
        setUpOptionsText(questionInHtmlList,option1InHtmlList,option2InHtmlList,option3InHtmlList,option4InHtmlList)


        // Each of the sixteen option handlers does the same three things for fixed indices:
        // highlight the clicked box, read that option's id and value, and pass them with the
        // owning sub-question's id to prepResponse. The direct questions[i].options[j] indexing
        // assumes that sub-question and option exist.
        q1option1_click_web.setOnClickListener {
            setq1option1()

                    val selected_id = question_data.questions[0].options[0].id
                    val option = question_data.questions[0].options[0].value
                    prepResponse(selected_id, option, question_data.questions[0].id)
        }
        q1option2_click_web.setOnClickListener {
            setq1option2()
            val selected_id = question_data.questions[0].options[1].id
            val option = question_data.questions[0].options[1].value
            prepResponse(selected_id, option, question_data.questions[0].id)
        }
        q1option3_click_web.setOnClickListener {
            setq1option3()
            val selected_id = question_data.questions[0].options[2].id
            val option = question_data.questions[0].options[2].value
            prepResponse(selected_id, option, question_data.questions[0].id)
        }
        q1option4_click_web.setOnClickListener {
            setq1option4()
            val selected_id = question_data.questions[0].options[3].id
            val option = question_data.questions[0].options[3].value
            prepResponse(selected_id, option, question_data.questions[0].id)
        }
        //Question 2 Options
        q2option1_click_web.setOnClickListener {
            // Handlers for sub-question 2 use index 1; those for sub-questions 3 and 4 use indices
            // 2 and 3 in the same way.
            setq2option1()
            val selected_id = question_data.questions[1].options[0].id
            val option = question_data.questions[1].options[0].value
            prepResponse(selected_id, option, question_data.questions[1].id)
        }
        q2option2_click_web.setOnClickListener {
            setq2option2()
            val selected_id = question_data.questions[1].options[1].id
            val option = question_data.questions[1].options[1].value
            prepResponse(selected_id, option, question_data.questions[1].id)
        }
        q2option3_click_web.setOnClickListener {
            setq2option3()
            val selected_id = question_data.questions[1].options[2].id
            val option = question_data.questions[1].options[2].value
            prepResponse(selected_id, option, question_data.questions[1].id)
        }
        q2option4_click_web.setOnClickListener {
            setq2option4()
            val selected_id = question_data.questions[1].options[3].id
            val option = question_data.questions[1].options[3].value
            prepResponse(selected_id, option, question_data.questions[1].id)
        }
        //Question 3 Options
        q3option1_click_web.setOnClickListener {
            setq3option1()
            val selected_id = question_data.questions[2].options[0].id
            val option = question_data.questions[2].options[0].value
            prepResponse(selected_id, option, question_data.questions[2].id)
        }
        q3option2_click_web.setOnClickListener {
            setq3option2()
            val selected_id = question_data.questions[2].options[1].id
            val option = question_data.questions[2].options[1].value
            prepResponse(selected_id, option, question_data.questions[2].id)
        }
        q3option3_click_web.setOnClickListener {
            setq3option3()
            val selected_id = question_data.questions[2].options[2].id
            val option = question_data.questions[2].options[2].value
            prepResponse(selected_id, option, question_data.questions[2].id)
        }
        q3option4_click_web.setOnClickListener {
            setq3option4()
            val selected_id = question_data.questions[2].options[3].id
            val option = question_data.questions[2].options[3].value
            prepResponse(selected_id, option, question_data.questions[2].id)
        }
        // question 4 Options
        q4option1_click_web.setOnClickListener {
            setq4option1()
            val selected_id = question_data.questions[3].options[0].id
            val option = question_data.questions[3].options[0].value
            prepResponse(selected_id, option, question_data.questions[3].id)
        }
        q4option2_click_web.setOnClickListener {
            setq4option2()
            val selected_id = question_data.questions[3].options[1].id
            val option = question_data.questions[3].options[1].value
            prepResponse(selected_id, option, question_data.questions[3].id)
        }
        q4option3_click_web.setOnClickListener {
            setq4option3()
            val selected_id = question_data.questions[3].options[2].id
            val option = question_data.questions[3].options[2].value
            prepResponse(selected_id, option, question_data.questions[3].id)
        }
        q4option4_click_web.setOnClickListener {
            setq4option4()
            val selected_id = question_data.questions[3].options[3].id
            val option = question_data.questions[3].options[3].value
            prepResponse(selected_id, option, question_data.questions[3].id)
        }
        //setting up passage

        if (detectHtml.isHtml(question_data.body)) {
            // An HTML body is loaded as it stands and plain text is first passed through
            // utils.getHtmlString. The same null base URL and UTF-8 encoding are used for every
            // question and option below.
            passage_html.loadDataWithBaseURL(
                null, question_data.body,
                "text/html", "UTF-8",
                null
            )
        }else passage_html.loadDataWithBaseURL(
            null, utils.getHtmlString(question_data.body),
            "text/html", "UTF-8",
            null
        )

    }
    /**
     * Loads each sub-question and its options into their WebViews and shows the matching
     * container. Only four sub-questions with four options each fit the fixed slot lists; more
     * would index past their ends.
     */
    private fun setUpOptionsText(questionInHtmlList:List<WebView>,
                                 option1InHtmlList:List<WebView>,
                                 option2InHtmlList:List<WebView>,
                                 option3InHtmlList:List<WebView>,
                                 option4InHtmlList:List<WebView>) {
        // questionIdList is emptied and refilled here each time the view is created.
        questionIdList.clear()
        for(i in 0..question_data.questions.size-1){
            questionIdList.add(question_data.questions[i].id)
            // The same HTML-or-wrapped choice as for the passage, applied to the body of the
            // sub-question in slot i.
            if (detectHtml.isHtml(question_data.questions[i].body)){
                questionInHtmlList[i].loadDataWithBaseURL(
                    null, question_data.questions[i].body,
                    "text/html", "UTF-8",
                    null)
            }else{
                questionInHtmlList[i].loadDataWithBaseURL(
                    null, utils.getHtmlString(question_data.questions[i].body),
                    "text/html", "UTF-8",
                    null)
            }

                // The branch on i selects the option list and container of this sub-question; for
                // example i = 2 and j = 1 loads the second option of the third sub-question into
                // q3option2_html.
                for(j in 0..question_data.questions[i].options.size-1){
                    if(i ==0){
                        val optionValue = question_data.questions[0].options[j].value
                        if (detectHtml.isHtml(optionValue)){
                            option1InHtmlList[j].loadDataWithBaseURL(
                                null, question_data.questions[0].options[j].value,
                                "text/html", "UTF-8",
                                null
                            )
                        }else{
                            option1InHtmlList[j].loadDataWithBaseURL(
                                null, utils.getHtmlString(question_data.questions[0].options[j].value),
                                "text/html", "UTF-8",
                                null)
                        }
                        // The container is made visible only inside the option loop, so a
                        // sub-question with an empty option list is never shown from here.
                        first_mcq.visibility = View.VISIBLE
                    }
                    if(i ==1){
                        val optionValue = question_data.questions[1].options[j].value
                        if (detectHtml.isHtml(optionValue)){
                            option2InHtmlList[j].loadDataWithBaseURL(
                                null, question_data.questions[1].options[j].value,
                                "text/html", "UTF-8",
                                null
                            )
                        }else{
                            option2InHtmlList[j].loadDataWithBaseURL(
                                null, utils.getHtmlString(question_data.questions[1].options[j].value),
                                "text/html", "UTF-8",
                                null)
                        }
                        second_mcq.visibility = View.VISIBLE
                    }
                    if(i ==2){
                        val optionValue = question_data.questions[2].options[j].value
                        if (detectHtml.isHtml(optionValue)){
                            option3InHtmlList[j].loadDataWithBaseURL(
                                null, question_data.questions[2].options[j].value,
                                "text/html", "UTF-8",
                                null
                            )
                        }else{
                            option3InHtmlList[j].loadDataWithBaseURL(
                                null, utils.getHtmlString(question_data.questions[2].options[j].value),
                                "text/html", "UTF-8",
                                null)
                        }
                        third_mcq.visibility = View.VISIBLE
                    }
                    if(i ==3){
                        val optionValue = question_data.questions[3].options[j].value
                        if (detectHtml.isHtml(optionValue)){
                            option4InHtmlList[j].loadDataWithBaseURL(
                                null, question_data.questions[3].options[j].value,
                                "text/html", "UTF-8",
                                null
                            )
                        }else{
                            option4InHtmlList[j].loadDataWithBaseURL(
                                null, utils.getHtmlString(question_data.questions[3].options[j].value),
                                "text/html", "UTF-8",
                                null)
                        }
                        fourth_mcq.visibility = View.VISIBLE
                    }
                }
        }
        // Stores the ids under the passage id; onViewCreated reads this list before the WebViews
        // are loaded, in order to restore highlights.
        Hawk.put(question_data.id,questionIdList)

    }

    /**
     * Called on each option click with the option id, its value text and the sub-question id. It
     * sends the answer, resets the timer, marks the sub-question answered, then works out whether
     * the whole passage now counts as answered.
     */
    private fun prepResponse(optionId: String, answer: String, questionId: String) {
        map = HashMap()
        val optionArray = ArrayList<String>()
        optionArray.add(optionId)
        // The single selected id is turned into a JSON array, because the options field carries a
        // list even for one choice.
        val gson = GsonBuilder().create()
        val myOptionJsonArray: JsonArray = gson.toJsonTree(optionArray).asJsonArray
        map["attemptId"] = utils.getCurrentAttemptId()
        map["questionId"] = questionId
        // Sent as MCQ for every sub-question, whatever the passage's own questionType is.
        map["questionType"] = "MCQ"
        // Example: the page is shown and answered after 5 ticks, so 1 + 5 = 6 is sent; a second
        // answer 3 seconds later sends 3 because of the reset below.
        map["responseTime"] = timeTaken
        map["options"] = myOptionJsonArray
        map["answer"] = answer
        map["quizId"] = utils.getCurrentQuizId()

        quizFetchViewModel.sendResponseToServer(map)

        timeTaken = 0

        // ques_status 1 marks this sub-question as answered and stores the chosen option id for
        // the restore step.
        val quizUserResponse = QuizUserResponse()
        quizUserResponse.ques_id = questionId
        quizUserResponse.ques_status = 1
        quizUserResponse.optionId = optionId
        applicationDao.updateUserResponse(quizUserResponse)
        // The passage counts as answered only when no sub-question reports status 0. For example,
        // with three sub-questions and two answered, the passage is stored as 0, and the third
        // answer raises it to 1.
        var isAnswered: Boolean = true
        question_data.questions.forEach {
            if(applicationDao.queStatus(it.id)==0){
                isAnswered = false
            }
        }
        if(isAnswered){
            // Both branches need a stored row for the passage id; the !! throws without one.
            var questionStatusById = applicationDao.getQuestionStatusById(question_data.id)!!
            questionStatusById.ques_status = 1
            applicationDao.updateUserResponse(questionStatusById)
        }
        else{
            var questionStatusById = applicationDao.getQuestionStatusById(question_data.id)!!
            questionStatusById.ques_status = 0
            applicationDao.updateUserResponse(questionStatusById)
        }





    }
    /**
     * The count resumes from the current timeTaken rather than from zero, so time from earlier
     * visits to this page carries over until the next answer resets it.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {

        // setMenuVisibility(true) is used as the signal that this page became the current one.
        // Each call stops any running interval, and a visible call starts a new one-second one.
        compositeDisposable.clear()
        if (menuVisible) {

            // interval emits on a background scheduler; observeOn moves each tick to the main
            // thread, where the click handlers also read and reset timeTaken.
            val disposable: Disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    timeTaken++

                })
            compositeDisposable.add(disposable)
        }
        // super is still called after the timer change so the base Fragment records the new
        // visibility.
        super.setMenuVisibility(menuVisible)
    }


    //drawable setup

    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        // setBackgroundResource can replace the view's padding with the drawable's own padding, so
        // the four values are saved first and put back afterwards.
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    // highlight the selected option and reset the others

    private fun setq1option1() {
        // Only the backgrounds of the click boxes change; the option WebViews and the stored
        // answers are left untouched. Each setqXoptionY gives option_clicked to one box of
        // sub-question X and rounded_border_textview to its other three, so exactly one box per
        // sub-question looks selected.
        setViewBackgroundWithoutResettingPadding(q1option1_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q1option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option4_click_web,R.drawable.rounded_border_textview)

    }

    /**
     * Called from the restore step and from the second q1 click handler.
     */
    private fun setq1option2() {
        setViewBackgroundWithoutResettingPadding(q1option2_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q1option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq1option3() {
        setViewBackgroundWithoutResettingPadding(q1option3_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q1option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq1option4() {
        setViewBackgroundWithoutResettingPadding(q1option4_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q1option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q1option1_click_web,R.drawable.rounded_border_textview)
    }

    /**
     * The sub-question 4 helpers follow the same one-selected, three-reset pattern over the q4
     * boxes, in no fixed order of the reset calls.
     */
    private fun setq4option4() {
        setViewBackgroundWithoutResettingPadding(q4option4_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q4option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option1_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq4option3() {
        setViewBackgroundWithoutResettingPadding(q4option3_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q4option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq4option2() {
        setViewBackgroundWithoutResettingPadding(q4option2_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q4option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq4option1() {
        setViewBackgroundWithoutResettingPadding(q4option1_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q4option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q4option4_click_web,R.drawable.rounded_border_textview)
    }

    /**
     * Sub-question 3 helpers apply the same pattern to the q3 boxes and are used by the restore
     * branch for index 2 and the q3 click handlers.
     */
    private fun setq3option4() {
        setViewBackgroundWithoutResettingPadding(q3option4_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q3option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option2_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq3option3() {
        setViewBackgroundWithoutResettingPadding(q3option3_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q3option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq3option2() {
        setViewBackgroundWithoutResettingPadding(q3option2_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q3option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq3option1() {
        setViewBackgroundWithoutResettingPadding(q3option1_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q3option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option4_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q3option3_click_web,R.drawable.rounded_border_textview)
    }

    /**
     * Sub-question 2 helpers apply the same pattern to the q2 boxes and are used by the restore
     * branch for index 1 and the q2 click handlers.
     */
    private fun setq2option4() {
        setViewBackgroundWithoutResettingPadding(q2option4_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q2option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option3_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq2option3() {
        setViewBackgroundWithoutResettingPadding(q2option3_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q2option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq2option2() {
        setViewBackgroundWithoutResettingPadding(q2option2_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q2option1_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option4_click_web,R.drawable.rounded_border_textview)
    }

    private fun setq2option1() {
        setViewBackgroundWithoutResettingPadding(q2option1_click_web,R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(q2option2_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option3_click_web,R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(q2option4_click_web,R.drawable.rounded_border_textview)
    }


}
