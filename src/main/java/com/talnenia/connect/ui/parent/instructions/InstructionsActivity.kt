/*
 * Shows a quiz's instructions and duration and, once the checkbox is ticked, decides whether to
 * start a fresh attempt or resume an earlier one before opening MainQuizActivity. The take-exam
 * button and a TermsEvent from EventBus run the same path: quiz-of-the-day launches skip the
 * status check and request a new attempt, while other quizzes call the status endpoint in
 * checkQuizStatus. Resume details such as the earlier attempt id and remaining timer are kept in
 * Prefs and in qtime, and a dialog lets the user choose between resuming and starting over. New
 * attempt ids arrive through QuizFetchViewModel LiveData, whose observers then call
 * beginResumeAttempt or beginNewAttempt depending on the resume flag.
 */
package com.talnenia.connect.ui.parent.instructions

import android.content.ContentValues
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quizmodel.ReqQuizStatus
import com.talnenia.connect.model.quizmodel.ReqResumeQuiz
import com.talnenia.connect.model.quizmodel.RespQuizStatus
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.TermsEvent
import com.talnenia.connect.views.quiz.MainQuizActivity
import kotlinx.android.synthetic.main.activity_instructions_actvity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InstructionsActivity : AppCompatActivity() {
    /**
     * Set true in onCreate and again in each attempt-id observer; when false, the start paths show
     * "Please wait" instead of launching the quiz.
     */
    private var takeExamFlag: Boolean = false

    private val toolbarHelper by inject<ToolbarHelper>()
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val utils by inject<Utils>()

    /**
     * True only when the intent's "startedby" extra is "qod"; starting the quiz then skips
     * checkQuizStatus and goes straight to newAttempt.
     */
    var qod: Boolean = false
    /**
     * Read by both attempt-id observers to choose beginResumeAttempt over beginNewAttempt;
     * newAttempt resets it to false before requesting an id.
     */
    var resume: Boolean = false
    /**
     * Set when the user picks the new-attempt button in the dialog, so beginNewAttempt later
     * deletes this quiz's stored values for the user on Firebase.
     */
    var resume_new_attempt: Boolean = false
    var fresh_new_attempt: Boolean = false
    /**
     * Becomes true only after the Firebase listener has delivered data, by which time postListener
     * is assigned, so the removeEventListener calls guarded by it never see a null listener.
     */
    var firebasecall: Boolean = false
    var postListener: ValueEventListener? = null
    /**
     * Last snapshot from the Firebase listener; lateinit, so reading it before onDataChange has
     * run throws.
     */
    lateinit var dataSnap: DataSnapshot

    /**
     * Forwarded to MainQuizActivity; the resume response can switch it to true when the earlier
     * attempt used the 2021 pattern.
     */
    var is2021 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructions_actvity)

        intent.getBooleanExtra("is2021", false)
        is2021 = intent.getBooleanExtra("is2021", false)

        takeExamFlag = true

        // Map from the keys "physics", "chem" and "maths" to subject ids, used when resuming to
        // sort answered questions by subject; without the extra it stays an empty map.
        if (intent.getSerializableExtra("jee_pattern_limit") != null) {
            val serializableExtra = intent.getSerializableExtra("jee_pattern_limit")
            maps = serializableExtra as HashMap<String, Any>
        }

        // A launch without "startedby" must carry quiz_ins, quiz_id and quiz_name, otherwise the
        // non-null assertions throw.
        if (intent.getStringExtra("startedby").isNullOrBlank()) {
            val stringBuilder = StringBuilder()
            val instructionlist = intent.getStringArrayListExtra("quiz_ins")!!
            // Each instruction is followed by the system line separator, so ["A", "B"] becomes
            // "A\nB\n" on a device using "\n".
            for (instruction in instructionlist) {
                stringBuilder.append(instruction)
                        .append(System.getProperty("line.separator"))
            }
            val text = stringBuilder.toString()
            instruction_text.text = text
            quiz_Id = intent.getStringExtra("quiz_id")!!
            quizName = intent.getStringExtra("quiz_name")!!
            quizId = intent.getStringExtra("quiz_id")!!

            // For marketplace launches the quiz is fetched by id so the quizResult observer can
            // replace the duration from the intent.
            if (intent.getIntExtra("IS_MARKET_PLACE_CALL", 0) == 1) {
                marketplaceContentId = intent.getStringExtra("CONTENT_ID")!!
                Prefs.putString("current_quiz_id", quiz_Id)
                quizFetchViewModel.fetchQuizById(quizId)
            }
            // A single empty instruction yields just one separator (length 1 with "\n"), so the
            // instructions box is hidden rather than shown blank.
            if (text.length < 3) {
                instructionLayout.visibility = View.GONE
            }
        } else if (intent.getStringExtra("startedby").equals("qod")) {
            qod = true
            quiz_Id = intent.getStringExtra("quiz_id")!!
        }

        // Re-read after the branches so quiz_Id and quizId both hold the id in every launch mode;
        // a missing quiz_id throws here.
        quiz_Id = intent.getStringExtra("quiz_id")!!
        quizId = intent.getStringExtra("quiz_id")!!
        // Without a duration extra the default of 180 is used and shown as "180 Minutes".
        time = intent.getLongExtra("duration", 180)
        duration_text.text = "$time Minutes"
        tvTestHeading.text = quizName

        // Nothing happens while the checkbox is unticked; non-qod quizzes hide the main layout and
        // show progress while the status request runs.
        takeExamRipple.setOnClickListener {
            if (cb.isChecked) {
                if (qod) {
                    Prefs.putString("quiz_id", quizId)
                    ll_main.visibility = View.GONE
                    newAttempt()
                } else {
                    if (takeExamFlag) {
                        Prefs.putString("quiz_id", quizId)
                        checkQuizStatus()
                        progressbar.visibility = View.VISIBLE
                        ll_main.visibility = View.GONE
                    } else {
                        utils.showMessage("Please wait")
                    }
                }
            }
        }

        // Overwrites time with the server's duration, and that value is what beginNewAttempt and
        // beginResumeAttempt pass on.
        quizFetchViewModel.quizResult().observe(this, Observer {
            time = it.quiz.duration
            duration_text.text = "${it.quiz.duration} Minutes"
        })

        // A non-null id is stored as attempt_id, feedbackid and the current quiz before branching;
        // a null id is ignored.
        quizFetchViewModel.attemptId().observe(this, Observer { attemptId ->
            if (attemptId != null) {
                Prefs.putString("attempt_id", attemptId)
                Prefs.putString("current_quiz_id", quiz_Id)
                Prefs.putString("feedbackid", attemptId)
                takeExamFlag = true
                if (resume) beginResumeAttempt() else beginNewAttempt()
            }
        })

        // Restores the main layout after an error so the user can tap the button again.
        quizFetchViewModel.attemptIdError().observe(this, Observer { error ->
            utils.showError(error)
            progressbar.visibility = View.GONE
            ll_main.visibility = View.VISIBLE
        })
        btBack.setOnClickListener { super.onBackPressed() }

        // Stores the attempt id when the response is non-null and then branches exactly like the
        // attemptId observer.
        quizFetchViewModel.attemptQuizLiveData.observe(this, Observer { response ->
            response?.let { Prefs.putString("attempt_id", it.attemptId) }
            takeExamFlag = true
            if (resume) beginResumeAttempt() else beginNewAttempt()
        })

        // Only shows a toast; the progress bar and hidden layout are left as they were.
        quizFetchViewModel.attemptQuizErrorLiveData.observe(this, Observer { response ->
            Toast.makeText(this@InstructionsActivity, "unable to create new attempt!", Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Reads active-attempts/qid/user_id/0 from the root reference: if an attempts value exists it
     * stores timeRemaning and attemptId in Prefs and qtime and shows the resume dialog, otherwise
     * it starts a new attempt. addValueEventListener delivers the current value and then every
     * later change, so onDataChange can run again until setDialogBox or onDestroy removes the
     * listener.
     */
    fun getQuizCompleteStatus(qid: String) {
        val user_id = Prefs.getString("user_id", "")
        postListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                firebasecall = true
                dataSnap = dataSnapshot
                if (dataSnapshot
                                .child("active-attempts")
                                .child(qid)
                                .child(user_id)
                                .child("0")
                                .child("attempts").value != null) {
                    // The attempts value is cast to Boolean below: false shows the contact-admin
                    // dialog and true offers to resume.
                    val resume = dataSnap
                            .child("active-attempts")
                            .child(qid)
                            .child(user_id)
                            .child("0")
                            .child("attempts").value
                    // timeRemaning must be stored as a whole number, since the cast to Long throws
                    // for any other type or a missing value.
                    val timer = dataSnap
                            .child("active-attempts")
                            .child(qid)
                            .child(user_id)
                            .child("0")
                            .child("timeRemaning").value as Long
                    Prefs.putLong("quiz_timer", timer)
                    Prefs.putString("resume_attempt_id", dataSnap
                            .child("active-attempts")
                            .child(qid)
                            .child(user_id)
                            .child("0")
                            .child("attemptId").value as String?)
                    qtime = dataSnapshot
                            .child("active-attempts")
                            .child(qid)
                            .child(user_id)
                            .child("0")
                            .child("timeRemaning").value as Long
                    if (!(resume as Boolean)) {
                        setDialogBox("Your previous attempt was incomplete, please contact your admin to resume.", "ok", "Start New attempt")
                    } else {
                        setDialogBox("Resume attempt from where you left.", "Yes", "Start New Attempt")
                    }
                } else {
                    fresh_new_attempt = true
                    newAttempt()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w(ContentValues.TAG, "loadPost:onCancelled", databaseError.toException())
            }
        }
        FirebaseHelper.ref.addValueEventListener(postListener!!)
    }

    /**
     * Restores the main layout, detaches the Firebase listener if it has fired, then shows a
     * dialog that cannot be dismissed by back or outside taps. The positive button only resumes
     * when its label is "Yes"; with "ok" it just closes. The negative button always requests a new
     * attempt and marks resume_new_attempt.
     */
    fun setDialogBox(content: String, button_one: String, button_two: String) {

        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        progressbar.visibility = View.GONE
        ll_main.visibility = View.VISIBLE
        if (firebasecall) {
            FirebaseHelper.ref.removeEventListener(postListener!!)
        }

        builder.setMessage(content)
                .setCancelable(false)
                .setPositiveButton(button_one) { _, _ ->
                    if (button_one == "Yes") {
                        progressbar.visibility = View.VISIBLE
                        ll_main.visibility = View.GONE
                        resumeAttempt()
                    }
                }
                .setNegativeButton(button_two) { _, _ ->
                    resume_new_attempt = true
                    progressbar.visibility = View.VISIBLE
                    ll_main.visibility = View.GONE
                    newAttempt()
                    Toast.makeText(this@InstructionsActivity, "New Attempt clicked", Toast.LENGTH_SHORT).show()
                }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Marketplace launches request the quiz by content id, others request an attempt id for
     * quiz_Id; both clear resume so the observers then call beginNewAttempt.
     */
    fun newAttempt() {
        if (intent.getIntExtra("IS_MARKET_PLACE_CALL", 0) == 1) {
            quizFetchViewModel.getQuiz(marketplaceContentId)
            resume = false
            return
        }
        quizFetchViewModel.getAttemptId(quiz_Id)
        resume = false
    }

    fun resumeAttempt() {
        beginResumeAttempt()
    }

    /**
     * Created when the activity is constructed and used by checkQuizStatus and beginResumeAttempt
     * for their Retrofit calls.
     */
    val userService: UserService = ApiUtils.getUserService()
    var quiz_Id = ""
    var quizName = ""
    var time: Long = 0
    var quizId: String = ""
    var maps: java.util.HashMap<String, Any> = HashMap()
    var marketplaceContentId = ""


    fun startQod() {
        val quizId = intent.getStringExtra("quiz_id")
    }

    /**
     * Detaches the listener only if it fired.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (firebasecall) {
            FirebaseHelper.ref.removeEventListener(
                    postListener!!)
        }
    }

    /**
     * Registration is paired with onStop, so TermsEvent is only delivered while the activity is
     * started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this@InstructionsActivity)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this@InstructionsActivity)
    }

    /**
     * Mirrors the button handler without the checkbox check, and only when the event's proceed
     * flag is set; the main thread mode lets it change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventTerm(event: TermsEvent) {
        if (event.proceed) {
            if (qod) {
                Prefs.putString("quiz_id", quizId)
                ll_main.visibility = View.GONE
                newAttempt()
            } else {
                if (takeExamFlag) {
                    Prefs.putString("quiz_id", quizId)
                    checkQuizStatus()
                    progressbar.visibility = View.VISIBLE
                    ll_main.visibility = View.GONE
                } else {
                    utils.showMessage("Please wait")
                }
            }
        }
    }

    /**
     * Sends the organization id and quiz id with the saved bearer token; the callback either
     * starts a new attempt, shows the resume dialog, or starts the quiz directly.
     */
    fun checkQuizStatus() {
        val reqQuizStatus = ReqQuizStatus()
        reqQuizStatus.orgId = Prefs.getString("my_organization", "")
        reqQuizStatus.quizId = quizId

        val bearer = "Bearer " + Prefs.getString("token", " ")

        val quizStatus: Call<RespQuizStatus> = userService.getQuizStatus(bearer, reqQuizStatus)
        quizStatus.enqueue(object : Callback<RespQuizStatus> {
            override fun onFailure(call: Call<RespQuizStatus>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@InstructionsActivity, "Network Failure!!", Toast.LENGTH_SHORT).show()
                progressbar.visibility = View.GONE
                ll_main.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<RespQuizStatus>, response: Response<RespQuizStatus>) {

                // Any code other than 200 leaves the progress bar visible and
                // ll_main hidden, because neither branch restores them.
                if (response.code() == 200) {

                    val body = response.body()

                    // A false status means there is no earlier attempt, so a new one is requested;
                    // a null body or status throws.
                    if (!body!!.status!!) {
                        newAttempt()
                    } else {
                        if (!body.attemptId.isNullOrBlank()) {
                            Prefs.putString("resume_attempt_id", body.attemptId)
                        }
                        // Remaining time is the quiz duration minus time already spent, e.g. time
                        // 180 and timeSpent 45 store 135 as quiz_timer and qtime.
                        qtime = (body.timeSpent!!).toLong()
                        qtime = time - qtime
                        Prefs.putLong("quiz_timer", qtime)
                        // A null isResume starts the quiz at once; true offers resume; false with
                        // an attempt id shows the contact-admin dialog; false without one shows no
                        // dialog and leaves the progress bar up.
                        if (body.isResume != null) {
                            if (body.isResume!!) {
                                setDialogBox("Resume attempt from where you left.", "Yes", "Start New Attempt")
                            } else {
                                if (!body.attemptId.isNullOrBlank()) {
                                    setDialogBox("Your previous attempt was incomplete, please contact your admin to resume.", "ok", "Start New attempt")
                                }
                            }
                        } else {
                            beginNewAttempt()
                        }
                    }
                    val userId = Prefs.getString("user_id", "")
                }

            }
        })


    }

    /**
     * Passes quiz id, duration, pattern map and is2021 to MainQuizActivity, clears the Firebase
     * values when the user chose a new attempt over resuming, and finishes so back does not return
     * here.
     */
    fun beginNewAttempt() {
        if (takeExamFlag) {
            val b = Bundle()
            b.putString("quiz_id", quizId)
            Log.i("qtime", time.toString())
            b.putLong("duration", time)
            b.putSerializable("jee_pattern_limit", maps)
            b.putBoolean("is2021", is2021)

            utils.startNewActivity(this, b, MainQuizActivity::class.java)
            progressbar.visibility = View.GONE
            ll_main.visibility = View.VISIBLE
            if (resume_new_attempt) {
                FirebaseHelper.deleteQuizValuesonFirebase(quizId, Prefs.getString("user_id", ""))
            }
            finish()
        } else {
            utils.showMessage("Please wait")
        }
    }

    /**
     * Copies resume_attempt_id into attempt_id (and later feedbackid) so the quiz screen continues
     * the earlier attempt, then fetches that attempt's saved responses.
     */
    fun beginResumeAttempt() {
        val bearer = "Bearer " + Prefs.getString("token", " ")
        val reqResumeQuiz = ReqResumeQuiz()
        reqResumeQuiz.attemptId = Prefs.getString("resume_attempt_id", "")
        Prefs.putString("attempt_id", Prefs.getString("resume_attempt_id", ""))
        Prefs.putString("current_quiz_id", quiz_Id)
        reqResumeQuiz.userId = Prefs.getString("user_id", "")
        val resumeAttemptResponse: Call<List<RespResumeQuiz>> = userService.getResumeAttemptResponse(bearer, reqResumeQuiz)
        Toast.makeText(this@InstructionsActivity, "Loding PLease wait", Toast.LENGTH_SHORT).show()
        resumeAttemptResponse.enqueue(object : Callback<List<RespResumeQuiz>> {
            override fun onFailure(call: Call<List<RespResumeQuiz>>, t: Throwable) {
                Toast.makeText(this@InstructionsActivity, "Network Failure!!", Toast.LENGTH_SHORT).show()
                progressbar.visibility = View.GONE
                ll_main.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<List<RespResumeQuiz>>, response: Response<List<RespResumeQuiz>>) {

                if (response.code() == 200) {

                    // Cast to ArrayList so the list can be put in the bundle as Serializable.
                    var body = response.body() as ArrayList<RespResumeQuiz>

                    val physics = ArrayList<String>()
                    val chem = ArrayList<String>()
                    val math = ArrayList<String>()
                    val allAnsweredQids = ArrayList<String>()

                    // Only the first element's responses are used; an empty body leaves every list
                    // empty and still opens the quiz.
                    if (body.size > 0) {

                        val responseList = body[0].responses ?: emptyList()
                        for (response in responseList) {
                            allAnsweredQids.add(response!!.questionId.toString())

                            // For the 2021 pattern each response is placed by matching its
                            // subjectId with a value in maps, e.g. physics mapped to "p1" sends a
                            // "p1" response to physics; unmatched ids only appear in
                            // allAnsweredQids.
                            if (body[0].jeePatternVersion == "2021") {

                                if (response.subjectId == maps.get("physics"))
                                    physics.add(response.questionId!!)
                                else if (response.subjectId == maps.get("chem"))
                                    chem.add(response.questionId!!)
                                else if (response.subjectId == maps.get("maths"))
                                    math.add(response.questionId!!)

                                // is2021 turns true only if at least one response belongs to a
                                // 2021-pattern attempt.
                                is2021 = true
                            }
                        }
                    }

                    if (takeExamFlag) {
                        val b = Bundle()
                        Prefs.putBoolean("false", true)
                        b.putString("quiz_id", quizId)
                        b.putLong("duration", time)
                        b.putString("false", "true")
                        b.putSerializable("option_list", body)
                        b.putSerializable("answered_list", allAnsweredQids)
                        // qtime comes from checkQuizStatus or the Firebase listener and stays 0 if
                        // neither has set it.
                        b.putLong("quiz_timer", qtime)
                        b.putSerializable("phynumeralsarray", physics)
                        b.putSerializable("chemnumeralsarray", chem)
                        b.putSerializable("mathsnumeralsarray", math)
                        b.putBoolean("is2021", is2021)

                        Prefs.putString("feedbackid", Prefs.getString("resume_attempt_id", ""))
                        utils.startNewActivity(this@InstructionsActivity, b, MainQuizActivity::class.java)
                        finish()
                    } else {
                        utils.showMessage("Please wait")
                    }

                    progressbar.visibility = View.GONE
                    ll_main.visibility = View.VISIBLE
                } else {
                    Toast.makeText(this@InstructionsActivity, "Unable to resume attempt!", Toast.LENGTH_SHORT).show()
                    progressbar.visibility = View.GONE
                    ll_main.visibility = View.VISIBLE
                }
            }

        })
    }

    var qtime: Long = 0

    /**
     * Runs a single ping as an external process and returns true only when it exits with status 0;
     * any exception gives false, and waitFor blocks the calling thread until ping ends.
     */
    fun internetIsConnected(): Boolean {
        return try {
            val command = "ping -c 1 google.com"
            Runtime.getRuntime().exec(command).waitFor() == 0
        } catch (e: Exception) {
            false
        }
    }
}
