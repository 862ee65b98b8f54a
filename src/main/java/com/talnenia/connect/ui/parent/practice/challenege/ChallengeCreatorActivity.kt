/*
 * Lets the user pick opponents from the people they follow and a question count, then creates a
 * challenge through three chained network calls. On start it loads the follow list into a
 * RecyclerView. The adapter reports clicked positions, the activity toggles those follower ids in
 * `list`, and the adapter draws its ticks from that same list. Pressing create reads the slider
 * into `quesCount` and stores the challenge. The returned id, kept in `challengeId`, feeds the
 * attempt initialisation, and its success fetches the questions, saves them and opens
 * ChallengeActivity. Each step starts only from the previous step's HTTP 200 callback, so the
 * order is fixed.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.ReqMyFollowers
import com.talnenia.connect.model.follow.ReqStoreChallenge
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.follow.RespMyFollowers
import com.talnenia.connect.model.follow.RespStoreChallenge
import com.talnenia.connect.model.follow.UserDetailsItem
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.follow.FindFollowers
import com.xw.repo.BubbleSeekBar

import kotlinx.android.synthetic.main.activity_challenge_creator.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeCreatorActivity : AppCompatActivity() {

    var lo: Long = 0
    private val utils by inject<Utils>()
    private val toolbarHelper : ToolbarHelper by inject()
    lateinit var relativeLayout: LinearLayout
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Ids of the chosen opponents. The adapter holds this same list and reads it on every bind, so
     * changes made here show up as ticks.
     */
    val list: MutableList<String> = ArrayList()
    /**
     * Request payload rebuilt from `list` on every store call.
     */
    val uList: MutableList<UserDetailsItem> = ArrayList()
    /**
     * Empty until the store call succeeds; the initialise and question calls both read it.
     */
    var challengeId: String = ""
    /**
     * Starts at 5, but each create press overwrites it with the slider value before any request is
     * built.
     */
    var quesCount: Int = 5
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_creator)
        relativeLayout = findViewById(R.id.rl)
        tvBack.setOnClickListener { super.onBackPressed() }
        getMyUsers()
        tvCreate.setOnClickListener {
            Log.i("progress1", fluidSlider.progress.toString())
            quesCount = fluidSlider.progress
            // With no opponent chosen, no request is sent and only a snackbar is shown.
            if (list.isNotEmpty()) {
                callStoreChallenge()
            } else {
                val snackbar =
                    Snackbar.make(relativeLayout, "No Opponent added", Snackbar.LENGTH_SHORT)
                snackbar.show()
            }

        }


        btFollow.setOnClickListener {
            utils.startNewActivity(this, null, FindFollowers::class.java)
        }
    }

    fun getMyUsers() {
        val req = ReqMyFollowers()
        req.orgId = Prefs.getString("my_organization", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.getFollowersList(token, req).enqueue(object : Callback<RespMyFollowers> {
            override fun onFailure(call: Call<RespMyFollowers>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<RespMyFollowers>,
                response: Response<RespMyFollowers>
            ) {
                // Only status 200 is handled. Any other code, or a failure, leaves the
                // RecyclerView without an adapter, so no rows appear.
                if (response.code() == 200) {
                    val resp = response.body()!!
                    val userList = resp.following

                    // A null or empty list shows the placeholder, yet the adapter is still
                    // attached below.
                    if (userList.isNullOrEmpty()) {
                        rvMyFollowersList.visibility = View.GONE
                        no_following.visibility = View.VISIBLE
                    } else {
                        rvMyFollowersList.visibility = View.VISIBLE
                        no_following.visibility = View.GONE
                    }

                    rvMyFollowersList.layoutManager = LinearLayoutManager(
                        this@ChallengeCreatorActivity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    // Passing `list` itself, not a copy, lets the adapter's ticks follow the
                    // toggles made in the listener.
                    rvMyFollowersList.adapter = ChallengeCreatorAdapter(this@ChallengeCreatorActivity, resp, object :
                        ChapterSelectListner {
                        // toggles the clicked follower in the opponent selection
                        override fun click(pos: Int) {
                            // Toggles by id. Clicking a row whose id is "a" adds "a", and clicking
                            // it again removes it. Because membership is checked first, each id
                            // appears at most once.
                            if (!list.contains(resp.following!![pos]!!.to!!._id)) {
                                list.add(resp.following!![pos]!!.to!!._id!!)
                            } else {
                                list.remove(resp.following!![pos]!!.to!!._id!!)
                            }
                        }
                    }, list)


                }
            }

        })
    }

    fun callStoreChallenge() {

        val token = "Bearer " + Prefs.getString("token", " ")
        val request = ReqStoreChallenge()
        val size = list.size
        request.orgId = Prefs.getString("my_organization", "")
        request.practicableType = "Chapter"
        request.practicableId = Prefs.getString("chapter_id", "")
        request.noq = quesCount

        // Wraps each selected id in its own UserDetailsItem, keeping the order of selection. For
        // example, list ["a","b"] gives two items with userId "a" and "b". The outer if stops the
        // do-while from reading index 0 of an empty list.
        var i = 0
        uList.clear()
        if (i < size) {
            do {
                val item: Int = i
                i++
                val ud = UserDetailsItem()
                ud.userId = list[item]
                uList.add(ud)
            } while (i < size)
        }
        request.userDetails = uList
        userService.storeChallenge(
            token,
            request
        ).enqueue(object : Callback<RespStoreChallenge?> {
            override fun onResponse(
                call: Call<RespStoreChallenge?>,
                response: Response<RespStoreChallenge?>
            ) {
                // Any status other than 200 is reported to the user as "No Questions found".
                if (response.code() == 200) {
                    val resp = response.body()!!

                    // Must be set before callInitializeAttempt runs, because that method and
                    // callPracticeQuestionsAPi send this id.
                    challengeId = resp._id!!
                    callInitializeAttempt()

                } else {
                    utils.showSnack("No Questions found", rl)
                }
            }

            override fun onFailure(call: Call<RespStoreChallenge?>, t: Throwable) {
                Toast.makeText(
                    this@ChallengeCreatorActivity,
                    "failed to create challenge",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    fun callInitializeAttempt() {

        val req = ReqInitializeChallenge()
        req.challengeId = challengeId
        // The type here comes from the "chtype" preference, defaulting to "Chapter", whereas the
        // store request always sends "Chapter".
        req.practicableType = Prefs.getString("chtype", "Chapter")
        req.practicableId = Prefs.getString("chapter_id", "")
        req.orgId = Prefs.getString("my_organization", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.initChallenge(token, req)
            .enqueue(object : Callback<RespInitializeChallenge?> {
                override fun onResponse(
                    call: Call<RespInitializeChallenge?>,
                    response: Response<RespInitializeChallenge?>
                ) {
                    // A non-200 status, or a failure, at this step or the next one shows nothing
                    // and keeps the user on this screen, even though the challenge has already
                    // been stored.
                    if (response.code() == 200) {
                        val respInitializeChallenge = response.body()!!
                        // The attempt id is written to preferences before the questions are
                        // fetched.
                        Prefs.putString(
                            "practiceattemptid",
                            respInitializeChallenge.practiceAttemptId
                        )
                        callPracticeQuestionsAPi()
                    }
                }

                override fun onFailure(call: Call<RespInitializeChallenge?>, t: Throwable) {

                }
            })
    }

    fun callPracticeQuestionsAPi() {

        val request = ReqChallengeDetails()
        request.challengeId = challengeId
        // The challenge id is also persisted under "CHALLENGEID", independently of the request
        // field.
        Prefs.putString("CHALLENGEID", challengeId)
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.getPracticeQuestions(
            token, request

        ).enqueue(object : Callback<RespChallengeDetails?> {
            override fun onResponse(
                call: Call<RespChallengeDetails?>,
                response: Response<RespChallengeDetails?>
            ) {
                if (response.code() == 200) {
                    val peList = response.body()!!
                    val quesList = peList.questions!!

                    // Questions are saved under "ChallengeQuestions" before ChallengeActivity is
                    // started.
                    StoreList.saveArrayList(quesList, "ChallengeQuestions", this@ChallengeCreatorActivity)
                    StoreList.getArrayList("ChallengeQuestions", this@ChallengeCreatorActivity)
                    val intent =
                        Intent(this@ChallengeCreatorActivity, ChallengeActivity::class.java)
                    startActivity(intent)
                    // Finishing removes the creator from the back stack, so pressing back in
                    // ChallengeActivity does not return here.
                    finish()
                }
            }

            override fun onFailure(call: Call<RespChallengeDetails?>, t: Throwable) {

            }
        })
    }

}
