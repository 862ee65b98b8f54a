/*
 * Shows a per-user comparison for the challenge whose id is stored in Prefs under "CHALLENGEID".
 * If the launching intent carries "callingactivity" equal to "challenge", onCreate first writes
 * the feedback type and id to Prefs and opens a feedback bottom sheet that the user cannot
 * dismiss. onCreate then asks the server for the comparison, sending a bearer token read from
 * Prefs. A reply with code 200 hands its users list to ChallengeAnalysisAdapter in a vertical
 * list, and any other reply or failure leaves the list empty.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.ReqChallangeCompare
import com.talnenia.connect.model.practice.RespChallengeCompare
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment
import kotlinx.android.synthetic.main.activity_challenge_analysis.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeAnalysisActivity : AppCompatActivity() {
    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_analysis)
        var b = Bundle()
        if (intent.extras != null) {
            b = intent.extras!!
            // On a null string, equals returns false, so a missing extra skips the sheet.
            if (b.getString("callingactivity").equals("challenge")) {
                val frag = FeedBackBottomSheetFragment()
                // The type and the current challenge id are stored ahead of showing the sheet,
                // reusing the same CHALLENGEID value the comparison request sends.
                Prefs.putString("feedbacktype", "challenge")
                Prefs.putString("feedbackid", Prefs.getString("CHALLENGEID", ""))
                frag.show(supportFragmentManager, "Rating fragment")
                // With isCancelable false, back presses and touches outside do not dismiss the
                // sheet.
                frag.isCancelable = false
            }
        }
        // The request runs on every onCreate, whether or not the sheet was shown.
        callChallengeComparisonApi()
        tvBack.setOnClickListener {
            onBackPressed()
        }
    }

    fun callChallengeComparisonApi() {
        val reqBody = ReqChallangeCompare()
        reqBody.challengeId = Prefs.getString("CHALLENGEID", "")
        // If no token is stored, the default " " makes the header "Bearer " followed by a second
        // space.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.getChallengeComparison(token, reqBody)
            .enqueue(object : Callback<RespChallengeCompare> {
                override fun onResponse(
                    call: Call<RespChallengeCompare>,
                    response: Response<RespChallengeCompare>,
                ) {
                    // Only an exact 200 fills the list, so other success codes such as 201 also
                    // show nothing. The layout manager and adapter are attached only here, after
                    // the reply arrives.
                    if (response.code() == 200) {
                        val resp: RespChallengeCompare? = response.body()
                        rvChallengeAnalysis.layoutManager = LinearLayoutManager(this@ChallengeAnalysisActivity)
                        rvChallengeAnalysis.adapter = ChallengeAnalysisAdapter(this@ChallengeAnalysisActivity, resp!!.users)
                    }
                }

                override fun onFailure(call: Call<RespChallengeCompare>, t: Throwable) {
                }

            })
    }

}
