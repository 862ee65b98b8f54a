/*
 * Lists the scores recorded for one quiz, whose id arrives in the "quizid" extra put by
 * QuizListAdapter. onCreate shows the spinner, reads the id, and sets up the toolbar and back
 * button. It then fires one async request with the saved token, organization id and quiz id. A 200
 * reply is read again as RespNewQuizScoreList items for QuizScoreAdapter and the spinner gives way
 * to the list. An empty list shows the no-attempt layout instead.
 */
package com.talnenia.connect.views.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.score.ReqQuizScoreList
import com.talnenia.connect.model.score.RespNewQuizScoreList
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizAttemptActivity : AppCompatActivity() {

    val userService = ApiUtils.userService
    /**
     * Holds the quiz id from the launching intent; callQuizDetailApi reads it, so it must be set
     * before that call.
     */
    var quizid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_attempt)

        findViewById<ProgressBar>(R.id.pbQuizScoreList).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvQuizScoreList).visibility = View.GONE

        // The extra must be present: with no "quizid" the !! throws and the screen never opens.
        quizid = intent.getStringExtra("quizid")!!

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Quiz Scores"

        // The toolbar back control runs the default back handling, which finishes this screen.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener{
            super.onBackPressed()
        }

        callQuizDetailApi()
    }

    fun callQuizDetailApi() {
        val header = "Bearer " + Prefs.getString("token", " ")
        val req = ReqQuizScoreList()
        req.orgId = Prefs.getString("my_organization", "")
        req.quizId = quizid

        userService.getQuizDetailsList(header,req).enqueue(object : Callback<Any> {

            // On failure only the spinner is hidden; neither the list nor the empty layout is
            // shown, so the screen stays blank.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                findViewById<ProgressBar>(R.id.pbQuizScoreList).visibility = View.GONE
            }

            @SuppressLint("UseRequireInsteadOfGet")
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // Other status codes leave the spinner running and the list hidden.
                if (response.code() == 200) {
                    // The untyped body is a list of maps; Gson reads it again as score items.
                    val respMyScore: List<RespNewQuizScoreList>? = com.google.gson.Gson().run { fromJson<List<RespNewQuizScoreList>>(toJsonTree(response.body()), object : com.google.gson.reflect.TypeToken<List<RespNewQuizScoreList>>() {}.type) }
                    findViewById<RecyclerView>(R.id.rvQuizScoreList).layoutManager = LinearLayoutManager(
                        this@QuizAttemptActivity,
                        LinearLayoutManager.VERTICAL,false)
                    findViewById<RecyclerView>(R.id.rvQuizScoreList).adapter = respMyScore?.let {
                        QuizScoreAdapter(this@QuizAttemptActivity,it)
                    }

                    findViewById<ProgressBar>(R.id.pbQuizScoreList).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvQuizScoreList).visibility = View.VISIBLE

                    // An empty result swaps the list for the no-attempt layout after the adapter
                    // has already been set.
                    if(respMyScore?.isEmpty()!!){
                        findViewById<LinearLayout>(R.id.ll_noQuizAttempt).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvQuizScoreList).visibility = View.GONE
                    }
                }
            }
        })
    }

}
