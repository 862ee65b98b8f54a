package com.talnenia.connect.views.homepage

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ProfileActivity
import com.talnenia.connect.ui.parent.BottomSheet
import com.talnenia.connect.ui.parent.BottomSheetClickListner
import com.talnenia.connect.ui.parent.dashboard.DashBoardFragment
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.ui.parent.profile.bookmarks.BookmarksActivity
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.leaderboard.MyLeaderBoardActivity
import com.talnenia.connect.views.quizoftheday.QuizOfTheDayActivity
import com.talnenia.connect.views.stats.StatsFragment
import org.koin.android.ext.android.inject

/**
 * The student's home: the menu button opens the BottomSheet menu, whose label picks the tab shown.
 * Beside it: the daily-dose card (when the institute grants it), the older profile, bookmarks,
 * the leaderboard and the institute store.
 */
class HomepageActivity : AppCompatActivity(), BottomSheetClickListner {
    private val utils: Utils by inject()
    private val dashBoardViewModel: DashBoardViewModel by inject()
    private var dailyDoseCourse: String? = null
    private val marketPlaceRepository: com.talnenia.connect.data.repository.MarketPlaceRepository by inject()
    private var purchasedCourses: io.reactivex.disposables.Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)
        findViewById<View>(R.id.btHomeMenu).setOnClickListener {
            BottomSheet(this).show(supportFragmentManager, "menu")
        }
        findViewById<View>(R.id.btHomeProfile).setOnClickListener {
            utils.startNewActivity(this, null, ProfileActivity::class.java)
        }
        findViewById<View>(R.id.btHomeBookmarks).setOnClickListener {
            utils.startNewActivity(this, null, BookmarksActivity::class.java)
        }
        findViewById<View>(R.id.btHomeLeaderBoard).setOnClickListener {
            utils.startNewActivity(this, null, MyLeaderBoardActivity::class.java)
        }
        setUpDailyDose()
        // The institute store (ProductListActivity): its own products, and the shared ones it recommends.
        findViewById<View>(R.id.btHomeStore).setOnClickListener {
            startActivity(android.content.Intent(this, com.talnenia.connect.views.marketplace.ProductListActivity::class.java).putExtra("type", "private"))
        }
        findViewById<View>(R.id.btHomeSharedStore).setOnClickListener {
            startActivity(android.content.Intent(this, com.talnenia.connect.views.marketplace.ProductListActivity::class.java).putExtra("type", "public"))
        }
        findViewById<View>(R.id.btHomeLive).setOnClickListener { onButtonClicked("Live") }
        findViewById<View>(R.id.btHomeLectures).setOnClickListener { onButtonClicked("Lectures") }
        findViewById<View>(R.id.btHomeChat).setOnClickListener {
            startActivity(android.content.Intent(this, com.talnenia.connect.views.chat.ChatPeopleActivity::class.java))
        }
        findViewById<View>(R.id.btHomeNotifications).setOnClickListener {
            startActivity(android.content.Intent(this, com.talnenia.connect.views.notification.ReceivedNotificationsActivity::class.java))
        }
        if (savedInstanceState == null) onButtonClicked("Dashboard")
        // The dashboard's carousel of the student's purchased store courses; an item opens it in the marketplace split.
        purchasedCourses = marketPlaceRepository.getMyCourses(Prefs.getString(Constants.MY_ORGANIZATION, ""))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvHomePurchasedCourses).apply {
                layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false)
                adapter = com.talnenia.connect.views.homepage.marketplace.DashboardPurchasedCoursesAdapter(this@HomepageActivity, it.data?.items ?: emptyList())
            } }, {})
    }

    override fun onDestroy() {
        purchasedCourses?.dispose()
        super.onDestroy()
    }

    /**
     * The daily dose is of one of the student's courses: the first the practice view model (shared
     * with the Practice tab) lists for the user. The card opens it with the course as "qodcourse".
     */
    private fun setUpDailyDose() {
        val card = findViewById<View>(R.id.cvDailyDose)
        if (!Prefs.getBoolean(Constants.DAILYDOSEVISIBLITY, true)) {
            card.visibility = View.GONE
            return
        }
        dashBoardViewModel.courseResultData().observe(this, Observer {
            dailyDoseCourse = it.courseOffered.firstOrNull()?.id
        })
        card.setOnClickListener {
            val course = dailyDoseCourse
            if (course == null) {
                utils.showMessage("No course found")
            } else {
                val bundle = Bundle()
                bundle.putString(Constants.QOD_COURSE, course)
                utils.startNewActivity(this, bundle, QuizOfTheDayActivity::class.java)
            }
        }
        dashBoardViewModel.getCoursesFromServer()
    }

    override fun onButtonClicked(text: String?) {
        val fragment: Fragment = when (text) {
            "Dashboard" -> DashBoardFragment()
            "Profile" -> StatsFragment()
            "Practice" -> com.talnenia.connect.ui.parent.practice.PracticeFragment()
            "Quiz" -> com.talnenia.connect.views.quiz.QuizNewFragment()
            "Doubts" -> com.talnenia.connect.ui.parent.doubts.DoubtsFragment()
            "Live" -> com.talnenia.connect.views.liveclass.fragment.CoachingLiveFragment.newInstance()
            "Lectures" -> com.talnenia.connect.views.dashboard.DashBoardNewFragment()
            else -> return
        }
        supportFragmentManager.beginTransaction().replace(R.id.flHomeContainer, fragment).commitNow()
        // The purchased-courses carousel belongs to the dashboard page; other tabs get the whole screen.
        findViewById<View>(R.id.rvHomePurchasedCourses).visibility = if (text == "Dashboard") View.VISIBLE else View.GONE
        // A tab loads its data when it becomes the page shown, as in a pager.
        fragment.setMenuVisibility(true)
    }
}
