/*
 * Lists the subtopics of one chapter and lets the user practise the whole chapter or a single
 * subtopic. The chapter id comes from the "chapterid" extra and is sent to the server. When a 200
 * reply arrives, respSubtopic is stored and only then is setUpRv run to fill the list. Each row
 * starts a new screen, and the adapter first posts LoadingSubTopicPraticeEvent, which this
 * activity handles while registered between onStart and onStop by hiding the list behind the
 * spinner. onResume shows the list again when the user returns.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.subtopic.ReqSubtopic
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingSubTopicPraticeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeSubTopicActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.userService
    private val utils by inject<Utils>()
    private val toolbarHelper : ToolbarHelper by inject()

    /**
     * Set from the intent in onCreate before any other use, and then read by the request and by
     * the chapter practice button.
     */
    lateinit var chapterid: String

    /**
     * Assigned only in onResponse on a 200 reply; setUpRv and the row click handler read it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var respSubtopic: RespSubTopic

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_subtopic)

        findViewById<ProgressBar>(R.id.progress_subtopic).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvToolbarHeading).text = "SubTopics"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // The !! means that starting this screen without a "chapterid" extra throws a
        // NullPointerException.
        chapterid = intent.getStringExtra("chapterid")!!

        callSubtopicApi()

        // Chapter practice sends the chapter id with type "Chapter", while a row sends its
        // subtopic id with type "Subtopic", so PracticeActivity gets the same two keys in both
        // cases.
        findViewById<LinearLayout>(R.id.btpracticechapter).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("practice_topic_id", chapterid)
            bundle.putString("practice_type", "Chapter")
            utils.startNewActivity(this, bundle, PracticeActivity::class.java)
        }

    }

    /**
     * Runs on the main thread because it changes views; it fires when an adapter button is tapped,
     * just before the next screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoadingSubTopicPraticeEvent) {
        findViewById<ProgressBar>(R.id.progress_subtopic).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_subtopic).visibility = View.GONE
    }

    /**
     * Runs each time the screen comes back to the front, which undoes the loading state set by the
     * event handler.
     */
    override fun onResume() {
        super.onResume()
        findViewById<ProgressBar>(R.id.progress_subtopic).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_subtopic).visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the two calls paired; EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun setUpRv() {
        // A null subTopics throws here. An empty list shows the no-subtopic placeholder, but the
        // adapter is still attached below with zero rows.
        if (respSubtopic.subTopics!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_noSubTopic).visibility= View.VISIBLE
            findViewById<RecyclerView>(R.id.rvSubTopicName).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_noSubTopic).visibility= View.GONE
            findViewById<RecyclerView>(R.id.rvSubTopicName).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvTestHeading).text = respSubtopic?.chapter
        findViewById<RecyclerView>(R.id.rvSubTopicName).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSubTopicName).adapter = PracticeSubTopicAdapter(this, respSubtopic!!,utils, object : ChapterSelectListner {
            override fun click(pos: Int) {
                val bundle = Bundle()
                // pos is the row index, so it maps directly into subTopics.
                bundle.putString("practice_topic_id", respSubtopic!!.subTopics!![pos]!!._id)
                bundle.putString("practice_type", "Subtopic")
                utils.startNewActivity(this@PracticeSubTopicActivity, bundle, PracticeActivity::class.java)
            }
        })
    }

    fun callSubtopicApi() {
        val reqSubtopic = ReqSubtopic("")
        reqSubtopic.chapterId = chapterid
        // The token is read from Prefs on each call. If none is stored, the default " " is sent
        // after "Bearer ".
        userService.getSubtopic("Bearer " + Prefs.getString("token", " "), reqSubtopic).enqueue(object : Callback<RespSubTopic> {
            override fun onFailure(call: Call<RespSubTopic>, t: Throwable) {
            }

            override fun onResponse(call: Call<RespSubTopic>, response: Response<RespSubTopic>) {
                // Only a 200 reply is handled. Other codes and failures leave the list unbuilt.
                if (response.code() == 200) {
                    findViewById<ProgressBar>(R.id.progress_subtopic).visibility = View.GONE
                    respSubtopic = response.body()!!
                    setUpRv()
                }
            }
        })
    }
}
