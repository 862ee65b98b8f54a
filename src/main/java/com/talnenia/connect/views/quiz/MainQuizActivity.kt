/*
 * Runs a timed quiz screen: questions are fetched once, flattened out of passages, grouped by
 * subject (optionally shuffled inside each subject) and shown one at a time by swapping in a
 * fragment chosen by question type. Navigation (prev/next buttons and the drawer list) moves
 * currentPosition, calls fillQuestions, and posts Previous/Next events on EventBus. Answers and
 * numeral and limit lists live in companion-object statics that the fragments can reach; answerMap
 * can be pre-filled from a resume payload. A CountDownTimer drives the clock and ends in a submit
 * dialog, and a Handler polls connectivity while the screen is resumed. Finishing is signalled
 * only by posting FinishEvent.
 */
package com.talnenia.connect.views.quiz

import android.app.Dialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqQuizQuestion
import com.talnenia.connect.model.quiz.RespQuizQuestions
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.FragmentGenerator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import com.talnenia.connect.views.flagquestion.FlagQuestionDialog
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.drawer_quiz_layout.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also holds the only reference the static instance getter returns, assigned in onCreate.
 */
class MainQuizActivity : AppCompatActivity() {


    /**
     * Ordered question list shown to the user; the index used by every navigation path is
     * currentPosition into this list.
     */
    lateinit var respData: MutableList<DataItem>
    /**
     * Zero-based index of the question on screen; fillQuestions passes currentPosition + 1 to
     * fragments as the question number.
     */
    var currentPosition = 0
    var quiz_Id = ""
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    var respQuizQuestions: RespQuizQuestions = RespQuizQuestions()
    private var fragOpened = false
    /**
     * Only touched by closeFragment, which removes this instance from the fragment manager.
     */
    var fragment: QuizProgressFragment = QuizProgressFragment()
    var quizData: ArrayList<DataItem> = ArrayList()
    /**
     * Holds the duration in minutes from the intent (or the resume timer) until onCreate
     * multiplies it into milliseconds for the countdown.
     */
    var minutes = 0L
    /**
     * Last remaining time in milliseconds reported by onTick.
     */
    var millisec = 0L
    /**
     * Guards the flag dialog so repeated taps while isShowing is true do not open another one.
     */
    var isShowing = false
    var handler = Handler()
    private var countDownTimer: CountDownTimer? = null

    private var timer: Timer? = null
    lateinit var responselist: ArrayList<RespResumeQuiz>

    @BindView(R.id.tvQueNext)
    lateinit var tvQueNext: TextView
    private var noDelay: Long = 0
    /**
     * Polling interval for the connectivity runnable: 3000 ms between checks.
     */
    private val everyFiveSeconds: Long = 3000
    var runnable: Runnable? = null
    /**
     * Set once the under-five-minutes warning fires, so the colour change and message happen a
     * single time.
     */
    private var timeBelow5: Boolean = false
    var quiz_timer = 0L


    /**
     * Static state shared with the quiz fragments; it outlives any one activity, which is why
     * onCreate resets several of these fields on each launch.
     */
    companion object {
        lateinit var activity: MainQuizActivity

        /**
         * Answers keyed by question id; onCreate replaces it with an empty map, then fills it from
         * resume data when present.
         */
        lateinit var answerMap: MutableMap<String?, AnswersType>
        var queId = ""
        var queType = ""
        /**
         * Last connectivity result; the finish flows pick which dialog to show from it.
         */
        var availability = true
        var qod_start_tym: Long = System.currentTimeMillis()
        var is2021: Boolean = false
        /**
         * Question ids in display-independent order of arrival; an id is appended only if not
         * already present.
         */
        var qIdList = arrayListOf<String>()
        var phyNumeralsList = arrayListOf<String>()
        var chemNumeralsList = arrayListOf<String>()
        var mathsNumeralsList = arrayListOf<String>()
        var limitMap = hashMapOf<String, Any>()
        val instance: MainQuizActivity
            get() = activity
    }

    /**
     * Checks reachability by running one ping on a background thread and reports the result on the
     * main thread.
     */
    private class CheckNetwork : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean {
            val runtime = Runtime.getRuntime();
            return try {
                // Exit value 0 means a reply came back; any other exit value yields false.
                val ipProcess = runtime.exec("ping -c 1 google.com");
                val exitValue = ipProcess.waitFor();
                (exitValue == 0)
            } catch (e: Exception) {
                // Any failure to start or wait on the process counts as offline.
                false
            }
        }

        /**
         * doInBackground always returns a Boolean, so result is non-null here; it updates the
         * shared flag and toggles the offline banner through the static instance.
         */
        override fun onPostExecute(result: Boolean?) {
            availability = result!!
            instance.updateInternetStatus(result)
        }

    }


    /**
     * Reads the launch extras, starts the question fetch, wires the navigation controls, and
     * starts the countdown, in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the screen content in the recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.drawer_quiz_layout)
        ButterKnife.bind(this)
        // Must run before any CheckNetwork result arrives, because onPostExecute reaches this
        // activity through instance.
        activity = this
        // These lists are static, so they are emptied here before this launch's extras are added.
        phyNumeralsList.clear()
        chemNumeralsList.clear()
        mathsNumeralsList.clear()
        is2021 = false
        // quiz_id is required; a missing extra throws on the non-null assertion.
        quiz_Id = intent.getStringExtra("quiz_id")!!
        // Duration is in minutes, defaulting to 180 when the extra is absent.
        minutes = intent.getLongExtra("duration", 180) //mins
        answerMap = HashMap()
        respData = ArrayList()
        if (intent.getBooleanExtra("is2021", false)) {
            is2021 = intent.getBooleanExtra("is2021", false)
        }
        // When the extra is absent, the static limitMap keeps whatever value it already held.
        if (intent.getSerializableExtra("jee_pattern_limit") != null) limitMap =
            intent.getSerializableExtra("jee_pattern_limit") as HashMap<String, Any>

        if (intent.getSerializableExtra("phynumeralsarray") != null) phyNumeralsList.addAll(
            intent.getSerializableExtra(
                "phynumeralsarray"
            ) as ArrayList<String>
        )

        if (intent.getSerializableExtra("chemnumeralsarray") != null) chemNumeralsList.addAll(
            intent.getSerializableExtra(
                "chemnumeralsarray"
            ) as ArrayList<String>
        )

        if (intent.getSerializableExtra("mathsnumeralsarray") != null) mathsNumeralsList.addAll(
            intent.getSerializableExtra(
                "mathsnumeralsarray"
            ) as ArrayList<String>
        )


        // The request is asynchronous; its callback runs on the main thread after onCreate
        // returns, so the resume answers below are already in answerMap when the first question is
        // shown.
        callQuizQuestionsApi()


        // Locked closed so a swipe cannot open the drawer; only imgStatus opens it.
        dl_quiz.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        dl_quiz.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Relock on close so the edge swipe stays disabled again.
            override fun onDrawerClosed(drawerView: View) {
                dl_quiz.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            // Unlocked while open so the user can swipe it shut.
            override fun onDrawerOpened(drawerView: View) {
                dl_quiz.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

        })


        responselist = ArrayList()
        // Resume mode is chosen when the string extra named "false" equals "true"; the saved timer
        // then replaces the duration, still in minutes.
        if (intent.getStringExtra("false") == "true") {
            responselist = intent.getSerializableExtra("option_list") as ArrayList<RespResumeQuiz>
            quiz_timer = intent.getLongExtra("quiz_timer", 0)
            minutes = quiz_timer


            // Only the first resume entry's responses are read; each one is marked status 1.
            if (responselist.isNotEmpty()) {
                if (!responselist[0].responses.isNullOrEmpty()) {
                    for (i in 0 until responselist[0].responses!!.size) {
                        var answerType = AnswersType()
                        answerType.status = 1
                        // A non-empty options list is stored as an MCQ answer; a non-null but
                        // empty options list is skipped entirely.
                        if (responselist[0].responses!![i]!!.options != null) {
                            if (responselist[0].responses!![i]!!.options!!.isNotEmpty()) {
                                answerType.answer = responselist[0].responses!![i]!!.options!!
                                answerType.type = "MCQ"
                                answerMap[responselist[0].responses!![i]!!.questionId] = answerType
                            }
                        } else {
                            // With options null, a single answer string becomes a one-element list
                            // typed Numeric, e.g. answer "42" gives ["42"].
                            if (responselist[0].responses!![i]!!.answer != null) {
                                var array = arrayListOf<String>()
                                array.add(responselist[0].responses!![i]!!.answer!!)
                                answerType.answer = array
                                answerType.type = "Numeric"
                                answerMap[responselist[0].responses!![i]!!.questionId] = answerType
                            }
                        }
                    }
                }
            }
        }


        // Does nothing at index 0; otherwise steps back one question and notifies listeners.
        que_prev.setOnClickListener {
            if (currentPosition > 0) {
                currentPosition--
                fillQuestions(respData[(currentPosition)])
                EventBus.getDefault().post(PreviousQueEvent())
            }
        }

        // The same button reads "Finish" on the last question, set by fillQuestions, and then
        // opens the finish confirmation instead of advancing.
        que_next.setOnClickListener {
            // Offline, the second dialog warns that progress will be lost; its FINISH button still
            // posts FinishEvent.
            if (tvQueNext.text == "Finish") {
                if (availability) {
                    setDialogBox("Are you sure you want to FINISH quiz?", "Yes", "No")
                } else {
                    setDialogBox(
                        "Your device is not connected to internet. If you click FINISH without connecting to internet your quiz progress will be lost.",
                        "OK", "FINISH"
                    )
                }
            } else {
                // Before the questions load respData is empty, so size - 1 is -1 and the tap does
                // nothing.
                if (currentPosition < respData.size - 1) {
                    currentPosition += 1
                    fillQuestions(respData[currentPosition])
                    EventBus.getDefault().post(NextQueEvent())
                }
            }
        }

        // Finish can be requested from any question, with the same online/offline dialog choice as
        // the last-question button.
        tvFinish.setOnClickListener {
            if (availability) {
                setDialogBox("Are you sure you want to FINISH quiz?", "Yes", "No")
            } else {
                setDialogBox(
                    "Your device is not connected to internet. If you click FINISH without connecting to internet your quiz progress will be lost.",
                    "OK", "FINISH"
                )
            }
        }

        imgFlag.setOnClickListener {
            val flagQuestionDialog = FlagQuestionDialog()
            // A new dialog object is built on every tap, but it is shown only when isShowing is
            // false.
            if (!isShowing) {
                isShowing = true
                flagQuestionDialog.show(supportFragmentManager, "flag question")
                flagQuestionDialog.isCancelable = false
            }
        }


        imgStatus.setOnClickListener {
            // Rebuilds the drawer from the list stored in Hawk by callQuizQuestionsApi, so it
            // reflects the grouped and shuffled order, not the raw response.
            quizData = Hawk.get<List<DataItem>>("quizquestion", ArrayList<DataItem>()) as ArrayList<DataItem>
            val subnameList: ArrayList<String> = arrayListOf()
            val subMap = hashMapOf<String, List<DataItem>>()

            // Groups questions by subject name; subnameList keeps subjects in first-seen order for
            // the adapter's sections.
            for (i in 0 until quizData.size) {
                val sname = quizData[i].subject!!.name!!
                if (!subnameList.contains(sname)) subnameList.add(sname!!)

                if (subMap[sname] == null) {
                    val array = arrayListOf<DataItem>()
                    array.add(quizData[i])
                    subMap[sname] = array
                } else {
                    val array = subMap[sname] as ArrayList<DataItem>
                    array.add(quizData[i])
                    subMap[sname] = array
                }
            }


            rvQuizProgress.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // Tapping a drawer entry jumps to that index; the posted event depends on direction,
            // and tapping the current question posts nothing.
            rvQuizProgress.adapter = QuizDrawerAdapter(this, quizData, subnameList, subMap, object :
                ChapterSelectListner {
                override fun click(pos: Int) {
                    if (pos < currentPosition) {
                        currentPosition = pos
                        fillQuestions(respData[(currentPosition)])
                        EventBus.getDefault().post(PreviousQueEvent())
                    } else if (pos > currentPosition) {
                        currentPosition = pos
                        fillQuestions(respData[currentPosition])
                        EventBus.getDefault().post(NextQueEvent())
                    }
                    dl_quiz.closeDrawer(GravityCompat.END)
                }

            })

            dl_quiz.openDrawer(GravityCompat.END)
        }


        // Converts minutes to milliseconds, e.g. the default 180 becomes 10,800,000 ms; ticks come
        // every 1000 ms.
        minutes = minutes * 60 * 1000
        countDownTimer = object : CountDownTimer(minutes, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                millisec = millisUntilFinished
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                )
                // Seconds are the remainder after whole minutes: 125,000 ms gives 2 minutes and
                // 125 - 120 = 5 seconds, shown as "2 min:5 sec".
                tvTimer.text = "" + String.format(
                    "%d min:%d sec",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    seconds
                )

                // Whole minutes below 5 means under 300,000 ms remain; the timer text turns red
                // and a message appears once.
                if (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) < 5 && !timeBelow5) {
                    tvTimer.setTextColor(ContextCompat.getColor(this@MainQuizActivity, R.color.incorrect_color))
                    utils.showMessage("Quiz is about to finish")
                    timeBelow5 = true
                }
            }

            // When time runs out, the submit dialog is the only way forward, since it cannot be
            // cancelled.
            override fun onFinish() {
                quizTimeOver()
            }
        }.start()

    }


    /**
     * Sends the stored token as a bearer header; a missing token falls back to a single space.
     */
    fun callQuizQuestionsApi() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqData = ReqQuizQuestion()
        reqData.quizId = quiz_Id
        userService.fetchQuizQuestions(token, reqData).enqueue(object : Callback<RespQuizQuestions> {
            override fun onFailure(call: Call<RespQuizQuestions>, t: Throwable) {
                Log.i("failed", "failed")
                utils.showMessage("Could not load quiz questions")
            }

            override fun onResponse(call: Call<RespQuizQuestions>, response: Response<RespQuizQuestions>) {
                // Only HTTP 200 fills the questions; other codes and failures show a message and
                // leave the screen without questions.
                if (response.code() == 200) {
                    // Each top-level item is either a passage holding nested questions or a
                    // standalone question.
                    respQuizQuestions = response.body()!!
                    respData = ArrayList()
                    // Maps each passage question's id to its passage body, so the fragments can
                    // later show the text alongside the question.
                    var passageMap = HashMap<String?, String?>()
                    // Passage children are flattened in order; a passage with an empty question
                    // list contributes nothing.
                    for (i in 0 until respQuizQuestions.data!!.size) {
                        if (respQuizQuestions.data!![i]!!.questions != null) {
                            val passage_data = respQuizQuestions.data!![i]!!
                            if (passage_data.questions!!.isNotEmpty()) {
                                for (j in 0 until passage_data.questions!!.size) {
                                    val q_id = passage_data.questions!![j].id
                                    passageMap[q_id] = passage_data.body
                                    respData.add(passage_data.questions!![j])
                                    if (!qIdList.contains(q_id!!)) qIdList.add(q_id)
                                }
                            }
                        } else {
                            // Standalone items are added as they are and their ids recorded once
                            // in qIdList.
                            respData.add(respQuizQuestions.data!![i]!!)
                            if (!qIdList.contains(respQuizQuestions.data!![i]!!.id!!)) qIdList.add(respQuizQuestions.data!![i]!!.id!!)
                        }
                    }

                    // Second pass groups the flat list by subject name, keeping subjects in
                    // first-seen order.
                    val subnameList: ArrayList<String> = arrayListOf()
                    val subMap = hashMapOf<String, List<DataItem>>()

                    for (i in 0 until respData.size) {
                        val subject = respData[i].subject
                        if (!subnameList.contains(subject!!.name)) {
                            subnameList.add(subject.name!!)
                        }

                        if (subMap[subject.name!!] == null) {
                            val array = arrayListOf<DataItem>()
                            array.add(respData[i])
                            // With shuffling on, the subject's list is reshuffled after each
                            // addition, so each subject ends in random order while subjects stay
                            // in sequence.
                            if (respQuizQuestions.quiz!!.isSuffle!!) {
                                subMap[subject.name!!] = array.shuffled()
                            } else {
                                subMap[subject.name!!] = array
                            }
                        } else {
                            val array = subMap[subject.name!!] as ArrayList<DataItem>
                            array.add(respData[i])

                            if (respQuizQuestions.quiz!!.isSuffle!!) {
                                subMap[subject.name!!] = array.shuffled()
                            } else {
                                subMap[subject.name!!] = array
                            }
                        }
                    }

                    // Rebuilds respData as the concatenation of the subject groups, e.g. all
                    // Physics, then all Chemistry, in first-seen order.
                    respData.clear()
                    for (i in 0 until subnameList.size) {
                        val arrayList = subMap[subnameList[i]] as ArrayList<DataItem>
                        respData.addAll(arrayList)
                    }

                    // With no questions nothing is shown or stored, and the screen stays empty.
                    if (respData.isNotEmpty()) {
                        fillQuestions(respData[(0)])

                        Hawk.put("quizquestion", respData)
                        Hawk.put("passagequestion", passageMap)
                    }
                } else {
                    utils.showMessage("Could not load quiz questions")
                }
            }
        })
    }

    /**
     * Sets the Next/Finish label from the current index, then shows the fragment matching the
     * question type; an unlisted type leaves the previous fragment on screen.
     */
    fun fillQuestions(data: DataItem) {
        // A one-question quiz shows "Finish" straight away, since index 0 is also the last index.
        if (currentPosition == respData.size - 1) {
            tvQueNext.text = "Finish"
        } else tvQueNext.text = "Next"

        /**
         * MCQ
         */
        if (data.questionType == "MCQ") {
            val frag = QuizMcqFragment()
            val bundle = Bundle()
            bundle.putSerializable("quizquestion", data)
            bundle.putInt("QUENO", currentPosition + 1)
            frag.arguments = bundle
            val frt = supportFragmentManager.beginTransaction()
            FragmentGenerator.creator(frt, frag)
        }

        /**
         * SCQ
         */
        if (data.questionType == "SCQ") {
            val frag = QuizScqFragment()
            val bundle = Bundle()
            bundle.putSerializable("quizquestion", data)
            bundle.putInt("QUENO", currentPosition + 1)
            frag.arguments = bundle
            val frt = supportFragmentManager.beginTransaction()
            FragmentGenerator.creator(frt, frag)
        }

        /**
         * Numerial
         */
        if (data.questionType == "Numeric") {
            val frag = QuizNumeralsFragment()
            val bundle = Bundle()
            bundle.putSerializable("quizquestion", data)
            bundle.putInt("QUENO", currentPosition + 1)
            frag.arguments = bundle
            val frt = supportFragmentManager.beginTransaction()
            FragmentGenerator.creator(frt, frag)
        }

        /**
         * Passage are MCQ Only
         */

        if (data.questionType == "Passage") {
            // Passage questions reuse the MCQ fragment with the same arguments.
            val frag = QuizMcqFragment()
            val bundle = Bundle()
            bundle.putSerializable("quizquestion", data)
            bundle.putInt("QUENO", currentPosition + 1)
            frag.arguments = bundle
            val frt = supportFragmentManager.beginTransaction()
            FragmentGenerator.creator(frt, frag)
        }
    }


    /**
     * Shows a non-cancelable dialog whose button posts FinishEvent.
     */
    private fun quizTimeOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_quiz_submit)
        dialog.findViewById<View>(R.id.dialog_timeout_quiz_btn_submit).setOnClickListener {
            dialog.dismiss()
            EventBus.getDefault().post(FinishEvent())
        }
        dialog.setCancelable(false)
        // Skipped if the activity is already finishing, since showing a dialog then would fail.
        if (!isFinishing) dialog.show()
    }


    /**
     * Removes the fragment held in the fragment field and clears fragOpened; the back-stack count
     * is read but not used.
     */
    private fun closeFragment() {
        fragOpened = false
        val manager = supportFragmentManager
        val trans = manager.beginTransaction()
        val count = manager.backStackEntryCount
        trans.remove(fragment)
        trans.commit()
    }

    /**
     * Back never leaves directly; it always asks for confirmation first.
     */
    override fun onBackPressed() {
        showYesNoDialog()
    }

    /**
     * Which button finishes depends on its label: a positive "Yes" or a negative "FINISH" posts
     * FinishEvent, and any other button just closes the dialog.
     */
    fun setDialogBox(content: String, button_one: String, button_two: String) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialog)
        dialogBuilder.setMessage(content)
            .setCancelable(false)
            .setPositiveButton(button_one) { _, _ ->
                if (button_one == "Yes") EventBus.getDefault().post(FinishEvent())
            }
            .setNegativeButton(button_two) { _, _ ->
                if (button_two == "FINISH") EventBus.getDefault().post(FinishEvent())
            }
        val alert = dialogBuilder.create()
        alert.show()
    }

    /**
     * Yes closes the activity without posting FinishEvent; No only dismisses.
     */
    private fun showYesNoDialog() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    finish()
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AlertDialog.Builder(this)
            .setMessage("Exit test.. All process would be lost?")
            .setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show()

    }

    /**
     * The offline banner is hidden with INVISIBLE, so it keeps its layout space.
     */
    fun updateInternetStatus(isConnected: Boolean) {
        if (isConnected) {
            rl_internet.visibility = View.INVISIBLE
        } else {
            rl_internet.visibility = View.VISIBLE
        }
    }

    /**
     * Starts connectivity polling each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        // Reschedules itself to poll connectivity periodically
        runnable = Runnable {
            // Reposts itself before running the check, so polling continues every 3000 ms until
            // onPause removes it.
            handler.postDelayed(runnable!!, everyFiveSeconds)
            //Called the Async Task to check Connectivity
            CheckNetwork().execute()
        }
        // First check runs immediately, as noDelay is 0.
        handler.postDelayed(runnable, noDelay)
    }

    /**
     * Cancels the countdown so onFinish cannot show the submit dialog after the activity is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops the polling loop; onResume builds and posts a new runnable.
        handler.removeCallbacks(runnable!!)
    }
}
