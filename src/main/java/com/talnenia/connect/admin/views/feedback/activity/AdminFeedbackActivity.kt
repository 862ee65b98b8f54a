/*
 * Runs a multi-page feedback questionnaire in a ViewPager2 with swiping turned off, so a page
 * changes only when a step callback sets it. Fragments reach the activity through the static
 * adminFeedbackInterface assigned in init; each step callback writes its answer into the shared
 * body and advances to the next page index. onFinishFeedback adds the organization id, submits
 * through the injected view model and observes its result and error streams.
 */
package com.talnenia.connect.admin.views.feedback.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.views.feedback.adapter.FeedbackViewPagerAdapter
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import org.koin.android.ext.android.inject

class AdminFeedbackActivity : AppCompatActivity() {

    companion object {
        /**
         * Assigned in init on every creation, so it points at the most recent activity; reading it
         * before any init has run throws, because it is lateinit.
         */
        lateinit var adminFeedbackInterface: AdminFeedbackInterface
    }

    private val feedbackViewModel by inject<FeedbackViewModel>()
    private val TAG = "AdminFeedbackActivityTAG"
    /**
     * One request per activity, filled field by field as steps complete; repeating a step
     * overwrites only that step's field.
     */
    private var body = ReqAdminFeedback()
    private lateinit var vpAdapter: FeedbackViewPagerAdapter

    override fun onBackPressed() {
        //disable back button
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_feedback)

        init()
    }

    private fun init() {
        vpAdapter = FeedbackViewPagerAdapter(this)
        findViewById<ViewPager2>(R.id.feedbackViewPager).adapter = vpAdapter
        // With user input off, pages can only be reached through the callbacks below, so every
        // page's Next validation runs before the next page shows.
        findViewById<ViewPager2>(R.id.feedbackViewPager).setUserInputEnabled(false)

        adminFeedbackInterface = object : AdminFeedbackInterface {
            override fun onStartFeedback() {
                // Each callback moves to a fixed index, so steps one to nine land on pages 2 to 10
                // in order.
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(1)
            }

            override fun onFirstNext(rating: Int) {
                body.recommend = rating
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(2)
            }

            override fun onSecondNext(satisfaction: String) {
                body.satisfaction = satisfaction
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(3)
            }

            override fun onThirdNext(describe: List<String>) {
                body.describe = describe
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(4)
            }

            override fun onFourthNext(meetNeeds: String) {
                body.meetNeeds = meetNeeds
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(5)
            }

            override fun onFifthNext(valueForMoney: String) {
                body.valueForMoney = valueForMoney
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(6)
            }

            override fun onSixthNext(responsive: String) {
                body.responsive = responsive
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(7)
            }

            override fun onSeventhNext(howLongCustomer: String) {
                body.howLongCustomer = howLongCustomer
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(8)
            }

            override fun onEighthNext(purchaseProducts: String) {
                // The eighth answer is stored in the quality field, whatever the parameter is
                // called.
                body.quality = purchaseProducts
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(9)
            }

            override fun onNinthNext(comments: String) {
                body.comment = comments
                findViewById<ViewPager2>(R.id.feedbackViewPager).setCurrentItem(10)
            }

            override fun onFinishFeedback() {
                callSubmitFeedbackAPI()
            }

        }
    }

    private fun callSubmitFeedbackAPI() {
        // When no organization is saved, the default "" is sent as orgId.
        body.orgId = Prefs.getString("my_organization", "")
        feedbackViewModel.submitFeedback(body)
        // Observed with this activity as lifecycle owner, so the observer only fires while the
        // activity is active and is removed when it is destroyed.
        feedbackViewModel.adminFeedbackResponse().observe(this, Observer {
            // Logs an empty message if the response has none; the time is still saved and the
            // activity closes.
            Log.d(TAG, it.messages ?: "")
            Prefs.putLong("feedback_time", System.currentTimeMillis())
            finish()
        })

        // Errors are only logged; the activity neither closes nor saves a feedback time.
        feedbackViewModel.feedbackError().observe(this, Observer {
            Log.d(TAG, it)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackViewModel.disposeElements()
    }


    /**
     * One method per step; each "Next" method carries that page's answer, in the order the
     * activity stores them.
     */
    interface AdminFeedbackInterface {
        fun onStartFeedback()
        fun onFirstNext(rating: Int)
        fun onSecondNext(satisfaction: String)
        fun onThirdNext(describe: List<String>)
        fun onFourthNext(meetNeeds: String)
        fun onFifthNext(valueForMoney: String)
        fun onSixthNext(responsive: String)
        fun onSeventhNext(howLongCustomer: String)
        fun onEighthNext(purchaseProducts: String)
        fun onNinthNext(comments: String)
        fun onFinishFeedback()
    }

}
