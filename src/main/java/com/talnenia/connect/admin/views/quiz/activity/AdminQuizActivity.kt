/*
 * Shows the admin quiz screen: a toolbar with a back button, and a ViewPager2 with five titled
 * tabs whose pages come from AdminQuizPagerAdapter. The progress bar is hidden at creation and
 * again each time the injected view model's quiz list emits. RefreshQuiz events reach
 * onMessageEvent on the main thread only between onStart and onStop, while the activity is
 * registered with the default EventBus.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizPagerAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.RefreshQuiz
import kotlinx.android.synthetic.main.activity_admin_quiz.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminQuizActivity : AppCompatActivity() {

    private val adminQuizViewModel by inject<AdminQuizViewModel>()
    var adminQuizPagerAdapter: AdminQuizPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_quiz)
        tvAdminToolbarHeading.text = "Quizzes"

        btAdminToolbarBack.setOnClickListener {
            // Calls the superclass directly, so any onBackPressed override in this class is not
            // used.
            super.onBackPressed()
        }

        pbQuiz.visibility = View.GONE

        setQuizAdapter()

        adminQuizViewModel.quizListSuccess().observe(this) { quiz ->
            pbQuiz.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun setQuizAdapter() {
        adminQuizPagerAdapter = AdminQuizPagerAdapter(this)
        quizViewPager.adapter = adminQuizPagerAdapter
        // Titles are fixed by position 0 to 4; a position outside that range gets no title.
        TabLayoutMediator(quizTab, quizViewPager) { tab, position ->
            when (position) {
                0 -> tab.text = "Ongoing"
                1 -> tab.text = "Upcoming"
                2 -> tab.text = "Completed"
                3 -> tab.text = "Deleted"
                4 -> tab.text = "Draft"
            }
        }.attach()
        // With five pages, a limit of 4 keeps every tab's page alive from any selected tab.
        quizViewPager.offscreenPageLimit = 4
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register in onStart; EventBus rejects registering the same subscriber
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshQuiz) {

    }
}
