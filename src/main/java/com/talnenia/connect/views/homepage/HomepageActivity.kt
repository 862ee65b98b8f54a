package com.talnenia.connect.views.homepage

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.talnenia.connect.ui.parent.BottomSheet
import com.talnenia.connect.ui.parent.BottomSheetClickListner
import com.talnenia.connect.ui.parent.dashboard.DashBoardFragment
import com.talnenia.connect.views.stats.StatsFragment

/** The student's home: the menu button opens the BottomSheet menu, whose label picks the tab shown. */
class HomepageActivity : AppCompatActivity(), BottomSheetClickListner {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)
        findViewById<View>(R.id.btHomeMenu).setOnClickListener {
            BottomSheet(this).show(supportFragmentManager, "menu")
        }
        findViewById<View>(R.id.btHomeChat).setOnClickListener {
            startActivity(android.content.Intent(this, com.talnenia.connect.views.chat.ChatPeopleActivity::class.java))
        }
        findViewById<View>(R.id.btHomeNotifications).setOnClickListener {
            startActivity(android.content.Intent(this, com.talnenia.connect.views.notification.ReceivedNotificationsActivity::class.java))
        }
        if (savedInstanceState == null) onButtonClicked("Dashboard")
    }

    override fun onButtonClicked(text: String?) {
        val fragment: Fragment = when (text) {
            "Dashboard" -> DashBoardFragment()
            "Profile" -> StatsFragment()
            "Practice" -> com.talnenia.connect.ui.parent.practice.PracticeFragment()
            "Quiz" -> com.talnenia.connect.views.quiz.QuizNewFragment()
            "Doubts" -> com.talnenia.connect.ui.parent.doubts.DoubtsFragment()
            else -> return
        }
        supportFragmentManager.beginTransaction().replace(R.id.flHomeContainer, fragment).commitNow()
        // A tab loads its data when it becomes the page shown, as in a pager.
        fragment.setMenuVisibility(true)
    }
}
