/*
 * Lists the attempts made on one quiz, whose id must arrive as the "quiz_id" intent extra.
 * onCreate sets up the toolbar and then calls callAttemptsListApi. That method posts a ReqAttempts
 * with a Bearer token and, on HTTP 200, fills the RecyclerView with the attempts in reverse order.
 * Tapping a row's analysis button stores the chosen attempt id and the quiz id in Prefs and opens
 * QuizAnalysisActivity, so the choice is passed through preferences rather than intent extras.
 */
package com.talnenia.connect.ui.parent.quiz

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.quizmodel.ReqAttempts
import com.talnenia.connect.model.quizmodel.RespAttempList
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper

import org.koin.android.ext.android.inject

class ShowAttemptsActivity : AppCompatActivity() {
    private val toolbarHelper  by inject<ToolbarHelper>()
    var quizId: String = ""
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_attempts)
        findViewById<TextView>(R.id.tvToolbarHeading).text="Quiz Attempts"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // The !! throws if the activity is started without a "quiz_id" extra, so callers must
        // always supply it.
        quizId =intent.getStringExtra("quiz_id")!!
        callAttemptsListApi()
    }

    fun callAttemptsListApi(){
        val authToken="Bearer ${Prefs.getString("token", " ")}"
        val getlist = ReqAttempts()
        var list : List<RespAttempList> = arrayListOf()
        getlist.quizId=quizId
        userService.getAttemptList(authToken,getlist).enqueue(object : retrofit2.Callback<List<RespAttempList>>{
            override fun onResponse(call: retrofit2.Call<List<RespAttempList>>, response: retrofit2.Response<List<RespAttempList>>) {
                // Only 200 is handled. Any other status leaves the list empty and shows no
                // message, and onFailure below does nothing either.
                when(response.code()){
                    200->{
                        // The !! throws if a 200 response has no body.
                        list = response.body()!!
                        // When the list is empty, the placeholder is shown and the list is hidden.
                        // The adapter is still attached below, with zero rows.
                        if (list.isEmpty()){
                            findViewById<LinearLayout>(R.id.ll_noQuizAnalysis).visibility=View.VISIBLE
                            findViewById<RecyclerView>(R.id.rv_show_attempts).visibility=View.GONE
                        }
                        findViewById<RecyclerView>(R.id.rv_show_attempts).layoutManager=LinearLayoutManager(this@ShowAttemptsActivity,RecyclerView.VERTICAL,false)
                        // Newest attempts are listed first
                        findViewById<RecyclerView>(R.id.rv_show_attempts).adapter=ShowAttemptsAdapter(this@ShowAttemptsActivity, list.asReversed(),object :ChapterSelectListner{
                            override fun click(pos: Int) {
                                val intent=Intent(this@ShowAttemptsActivity,QuizAnalysisActivity::class.java)
                                // asReversed gives the same reversed view the adapter shows, so
                                // pos maps to the right attempt. With attempts [a, b, c], row 0
                                // shows c and list.asReversed()[0] is c.
                                Prefs.putString("attempt_id",list.asReversed()[pos]._id)
                                Prefs.putString("current_quiz_id",quizId)
                                startActivity(intent)
                            }
                        })
                    }
                }
            }
            override fun onFailure(call: retrofit2.Call<List<RespAttempList>>, t: Throwable) {

            }
        })
    }
}
