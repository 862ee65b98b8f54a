/*
 * Shows a quiz's name, duration and instructions, and starts the quiz once the user ticks the
 * checkbox and presses start. A press asks the server for the quiz status. That answer leads to a
 * new attempt, or to an alert offering to resume or restart. A new attempt id is requested through
 * QuizFetchViewModel and comes back through the LiveData observed in onCreateView, which saves it
 * to Prefs and opens QuizActivity. Resuming fetches the saved responses and passes them, with the
 * remaining time, to QuizActivity. The observers must be registered in onCreateView before any
 * click can request an id.
 */
package com.talnenia.connect.customviews

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.connect.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quizmodel.ReqQuizStatus
import com.talnenia.connect.model.quizmodel.ReqResumeQuiz
import com.talnenia.connect.model.quizmodel.RespQuizStatus
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.quiz_instruction_fragment.view.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizInstructionDialog : DialogFragment() {

    /**
     * Set only when the "startedby" argument equals "qod"; such quizzes skip the status check and
     * go straight to a new attempt.
     */
    var qod: Boolean = false
    /**
     * Read by the attempt-id observer to choose between resuming and starting fresh; newAttempt
     * sets it back to false.
     */
    var resume: Boolean = false
    /**
     * Set by the alert's negative button, so that beginNewAttempt also clears this user's stored
     * values for the quiz on Firebase.
     */
    var resume_new_attempt:Boolean = false
    /**
     * Both ids end up holding the "quiz_id" argument; quiz_Id goes into the attempt-id request and
     * "current_quiz_id", quizId into the status request, bundles and Prefs "quiz_id".
     */
    var quizId: String = ""
    var quiz_Id: String = ""
    var proceed: Boolean = false
    var quizName: String = ""
    /**
     * Instruction lines joined, each one followed by the platform line separator.
     */
    var data: String = ""
    var fresh_new_attempt:Boolean = false
    /**
     * The "duration" argument, 180 if absent; it is shown in minutes and is the base from which
     * the server's timeSpent is subtracted.
     */
    var time: Long = 0
    /**
     * Remaining time worked out in checkQuizStatus; it stays 0 if a resume runs without that step.
     */
    var qtime: Long = 0


    /**
     * When true, setDialogBox unregisters postListener from FirebaseHelper.ref, so postListener
     * must be non-null by then.
     */
    var firebasecall: Boolean =false
    lateinit var dataSnap: DataSnapshot
    var postListener: ValueEventListener? = null


    private val toolbarHelper: ToolbarHelper by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.userService
    /**
     * Gate checked before checking status or launching QuizActivity.
     */
    private var takeExamFlag = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.quiz_instruction_fragment, container, false)
        takeExamFlag = true
            // With no "startedby" argument the instructions, id and name are read; "quiz_ins",
            // "quiz_id" and "quiz_name" must all be present or the non-null assertions throw.
            if (arguments!!.getString("startedby").isNullOrBlank()) {
               val inst = arguments!!.getStringArrayList("quiz_ins")!!
                inst.forEach {
                    data += it + System.getProperty("line.separator")
                }
                quiz_Id = arguments!!.getString("quiz_id")!!
                quizName = arguments!!.getString("quiz_name")!!


                quizId = arguments!!.getString("quiz_id")!!

            } else {
               if(arguments!!.getString("startedby")=="qod") {
                   qod = true
                   quiz_Id = arguments!!.getString("quiz_id")!!
               }
            }
            // Read again whatever the branch, so every caller must supply "quiz_id".
            quiz_Id = arguments!!.getString("quiz_id")!!
            quizId = arguments!!.getString("quiz_id")!!
            time = arguments!!.getLong("duration",180)

            // The attempt id arrives here after newAttempt. It is saved as the current attempt and
            // feedback id before the quiz screen opens, and a null value is ignored.
            quizFetchViewModel.attemptId().observe(this,    {
                if (it != null) {
                    Prefs.putString("attempt_id", it )
                    Prefs.putString("current_quiz_id",quiz_Id)
                    Prefs.putString("feedbackid", it)
                    takeExamFlag = true
                    if (resume){
                        beginResumeAttempt()
                    } else {
                        beginNewAttempt()
                    }
                }
            } )

                // Failures of the attempt-id request are shown to the user rather than retried.
                quizFetchViewModel.attemptIdError().observe(this, {
                    utils.showError(it)
                })



           return view
    }

    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Stretches the dialog to full width; this is done in onStart because the dialog window
        // exists by then.
        dialog?.window!!.setLayout(width, height)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().tvDuration.text = "$time Minutes"
        requireView().tvQName.text = quizName
        requireView().inst_txt.text = data
        // A blank instruction text hides the instructions panel. For example, a single one-letter
        // line followed by a one-character separator is 2 characters long, so that panel is hidden
        // too.
        if(data.length < 3){
        requireView().instLayout.visibility = View.GONE
        }
        // Clicking with the checkbox unticked closes the dialog without starting anything. Ticked,
        // the dialog stays until the quiz opens: the attempt id and the resume prompt arrive
        // through this fragment, which a dismissed dialog no longer is.
        requireView().btQuizStart.setOnClickListener {
                if (!requireView().cb.isChecked) {
                    dismiss()
                }
                if (requireView().cb.isChecked){
                    // A "qod" quiz has no earlier attempt to check, so it asks for an attempt id
                    // directly.
                    if (qod) {
                        Prefs.putString("quiz_id", quizId)
                        newAttempt() }
                    else {
                        if (takeExamFlag == true) {
                                Prefs.putString("quiz_id", quizId)
                            checkQuizStatus()
                        }  else
                            utils.showMessage("Please wait")
                    }
                }

        }
    }

    /**
     * Posts the organisation and quizId to the server. A false status starts a new attempt.
     * Otherwise it stores the earlier attempt id and the remaining time, then asks the user
     * through setDialogBox.
     */
    fun checkQuizStatus(){
        var req = ReqQuizStatus( ).apply {
            orgId = Prefs.getString("my_organization", "")
            quizId = this@QuizInstructionDialog.quizId
        }
        var tok = "Bearer " + Prefs.getString("token", " ")
        userService.getQuizStatus(tok, req).enqueue( object : Callback<RespQuizStatus> {
            override fun onFailure(call: Call<RespQuizStatus>, t: Throwable) {
                Log.i("failed","failed")
            }

            override fun onResponse(
                call: Call<RespQuizStatus>,
                response: Response<RespQuizStatus>
            ) {
                // Only an HTTP 200 is acted on; any other code and a network failure leave the
                // dialog open with nothing started.
                if (response.code() == 200) {
                    var re = response.body() as RespQuizStatus
                    if (!re.status!!){
                        newAttempt()
                    }
                    else {
                        if (!re.attemptId.isNullOrBlank()) {
                            Prefs.putString("resume_attempt_id",re.attemptId)
                                    }
                        // Remaining time is duration minus time already spent, e.g. 180 − 45 =
                        // 135, saved as "quiz_timer" and later put in the resume bundle.
                        qtime = re.timeSpent!!.toLong()
                        qtime = time - qtime
                        Prefs.putLong("quiz_timer", qtime)

                                    // If isResume is false and there is no earlier attempt id, no
                                    // alert appears and nothing starts.
                                    if (re.isResume!!) {
                                        setDialogBox(
                                            "Resume attempt from where you left.", "Yes",
                                            "Start New Attempt"
                                        )
                                    } else {
                                        if (!re.attemptId.isNullOrBlank())
                                            setDialogBox(
                                                "Your previous attempt was incomplete, please contact your admin to resume.",
                                                "ok",
                                                "Start New attempt"
                                            )
                                    }
                                }
                    Prefs.getString("user_id", "")

                }
            }

        })
    }

        /**
         * Opens QuizActivity with the id, duration and name, then closes this dialog; the launch
         * is skipped when the fragment has no context.
         */
        fun beginNewAttempt(){

            if (takeExamFlag == true) {

                var bundle = Bundle()
                bundle.putString("quiz_id", quizId)
                Log.i("qtime", time.toString())
                bundle.putLong("duration", time)
                if (context !=null) {
                    bundle.putString("quiz_name", quizName)
                    utils.startNewActivity(context!!, bundle, QuizActivity::class.java)
                    dismissAllowingStateLoss()
                }
                // Runs after the launch and whether or not it happened, as long as the user chose
                // "Start New Attempt" in the alert.
                if(resume_new_attempt){
                    val userId = Prefs.getString("user_id", "")
                    FirebaseHelper.deleteQuizValuesonFirebase(quizId, userId)
                }

            } else {
                utils.showMessage("Please wait")
            }

        }


    /**
     * Makes the stored earlier attempt current, fetches its saved responses, and opens
     * QuizActivity with them. The attempt id observer is bypassed.
     */
    fun beginResumeAttempt(){

                var tok = "Bearer " + Prefs.getString("token", " ")

                var req = ReqResumeQuiz().apply {
                    attemptId = Prefs.getString("resume_attempt_id", "")
                    userId = Prefs.getString("user_id", "")
                }
                // The resumed attempt becomes the current one, the attempt the quiz screen
                // answers and finishes.
                Prefs.putString("attempt_id", Prefs.getString("resume_attempt_id", ""))
                Prefs.putString("current_quiz_id", quizId)

                val resp = userService.getResumeAttemptResponse(tok, req)
                Toast.makeText(context, "Loding PLease wait", Toast.LENGTH_SHORT).show()

                resp.enqueue(object : Callback<List<RespResumeQuiz>> {
                    override fun onFailure(call: Call<List<RespResumeQuiz>>, t: Throwable) {
                        Toast.makeText(context, "Network Failure!!", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(
                        call: Call<List<RespResumeQuiz>>,
                        response: Response<List<RespResumeQuiz>>
                    ) {

                        if (response.code() == 200) {
                            // Only the first element's responses are read; their question ids
                            // become the answered list, and an empty body gives an empty list.
                            val optnList = (response.body() as List<RespResumeQuiz>) as ArrayList
                            var quesList = ArrayList<String>()

                            if (optnList.size > 0) {
                                for (i in 0..(optnList[0].responses!!.size - 1)) {
                                    quesList.add(optnList[0].responses!![i]!!.questionId.toString())
                                }
                            }

                            if (takeExamFlag == true) {
                                var bundle = Bundle()
                                var resume = true
                                // The value true is stored under the key "false", in Prefs as a
                                // Boolean and in the bundle as the string "true".
                                Prefs.putBoolean("false", resume)
                                bundle.putString("quiz_id", quizId)
                                bundle.putLong("duration", time)
                                bundle.putString("false", "true")
                                bundle.putSerializable("option_list", optnList)
                                bundle.putSerializable("answered_list", quesList)
                                // Holds the value computed in checkQuizStatus, so the status check
                                // must come before this call.
                                bundle.putLong("quiz_timer", qtime )
                                Prefs.putString(
                                    "feedbackid",
                                    Prefs.getString("resume_attempt_id", "")
                                )
                               if (context != null) {
                                   bundle.putString("quiz_name", quizName)
                                   utils.startNewActivity(context!!, bundle, QuizActivity::class.java)
                                   dismissAllowingStateLoss()
                               }
                            } else {
                                utils.showMessage("Please wait")
                            }

                        }
                    }
                })


            }

        /**
         * Only starts the request; QuizActivity opens later, when the observer in onCreateView
         * receives the id.
         */
        fun newAttempt (){
            quizFetchViewModel.getAttemptId(quiz_Id)
            resume = false
        }

        /**
         * Reached from the alert's "Yes" button.
         */
        fun resumeAttempt(){
            beginResumeAttempt()
        }

        /**
         * Shows a non-cancellable alert, so the user must pick one of the two buttons. When
         * firebasecall is set, postListener is unregistered first.
         */
        fun setDialogBox(content:String, button_one:String, button_two:String){
        val builder = context?.let { AlertDialog.Builder(it) }
            if (firebasecall) {
         FirebaseHelper.ref.removeEventListener(postListener!!)
     }
        builder?.let {
                it.setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton(button_one, DialogInterface.OnClickListener {
                            dialog, id ->
                        // Only the "Yes" button resumes the previous attempt
                        if (button_one == "Yes") {
                            // Any other positive label, such as "ok", only closes the alert and
                            // leaves this dialog open.
                            resumeAttempt()
                        }
                    })
                    .setNegativeButton(button_two, DialogInterface.OnClickListener { dialog, id ->
                            resume_new_attempt = true
                        // Goes through the attempt-id observer with resume false, so
                        // beginNewAttempt runs and clears the Firebase values.
                        newAttempt()
                        Toast.makeText(context, "New Attempt clicked", Toast.LENGTH_SHORT).show()
                    })
            }
        val alertDialog = builder!!.create()
                alertDialog.show()
    }

}
