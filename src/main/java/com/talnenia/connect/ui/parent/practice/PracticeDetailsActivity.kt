/*
 * Lists the chapters of one subject for practice. onCreate reads the required "subjectid" extra
 * and the optional "isFromDashboard" flag, shows a spinner and requests the chapters with the
 * stored token. A 200 reply is kept in respChapter and feeds the RecyclerView adapter. Tapping a
 * chapter stores its name and id in Prefs and opens PracticeSubTopicActivity with the chapter id.
 * While started, the activity listens for LoadingPracticeEvent to swap the list for the spinner,
 * and each onResume swaps them back.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.chapter.ReqChapter
import com.talnenia.connect.model.practice.chapter.RespChapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingPracticeEvent

import kotlinx.android.synthetic.main.activity_practice_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeDetailsActivity : AppCompatActivity() {
    /**
     * Assigned only in the 200 branch of callChapterApi, and setUpRv runs right after, so the
     * adapter always gets an initialised value.
     */
    lateinit var respChapter: RespChapter
    lateinit var subjectid: String
    val userService: UserService = ApiUtils.userService
    var isFromDash = "false"
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_details)
        tvToolbarHeading.text = "Topics"
        btToolbarBack.setOnClickListener { super.onBackPressed() }

        // The !! throws if the extra is absent, so every caller must pass "subjectid".
        subjectid = intent.getStringExtra("subjectid")!!
        if (intent.getStringExtra("isFromDashboard") != null) {
            isFromDash = intent.getStringExtra("isFromDashboard")!!
        }

        practiceTopicProgress.visibility = View.VISIBLE
        callChapterApi()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoadingPracticeEvent) {
        practiceTopicProgress.visibility = View.VISIBLE
        ll_praticeTopic.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so the spinner shown there is hidden on first
        // display, before the chapter call answers.
        practiceTopicProgress.visibility = View.GONE
        ll_praticeTopic.visibility = View.VISIBLE
    }

    private fun setUpRv() {
        rvPracticeDetails.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPracticeDetails.adapter = PracticeDetailsAdapter(
            this,
            respChapter,
            utils,
            object : ChapterSelectListner {
                override fun click(pos: Int) {
                    val bundle = Bundle()

                    // pos indexes the same chapters list the adapter was built from. Name and id
                    // go to Prefs for later screens, and the id also travels in the bundle as
                    // "chapterid".
                    Prefs.putString("topic_studied", respChapter.subjectData!!.chapters!![pos].name)
                    Prefs.putString("topic_id", respChapter.subjectData!!.chapters!![pos]._id)
                    bundle.putString("chapterid", respChapter.subjectData!!.chapters!![pos]._id)
                    utils.startNewActivity(
                        this@PracticeDetailsActivity,
                        bundle,
                        PracticeSubTopicActivity::class.java
                    )

                }
            })
    }

    fun callChapterApi() {

        val reqChapter = ReqChapter(" ")
        reqChapter.setSubjectId(subjectid)

        // Falls back to a single space when no token is stored.
        val authToken = "Bearer " + Prefs.getString("token", " ")
        userService.getChapter(authToken, reqChapter).enqueue(object : Callback<RespChapter> {
            // Failures are ignored, so the list stays empty and the views keep their current
            // visibility.
            override fun onFailure(call: Call<RespChapter>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<RespChapter>,
                response: Response<RespChapter>
            ) {
                // Any other status, including other 2xx codes, is dropped like a failure. The !!
                // throws if a 200 arrives without a body.
                if (response.code() == 200) {
                    respChapter = response.body()!!
                    practiceTopicProgress.visibility = View.GONE
                    setUpRv()
                }
            }
        })
    }
}
