/*
 * Plays the challenge questions stored under "ChallengeQuestions", one ChallengeFragment at a
 * time. It moves forward on EventBus events: ChallengeQuestionsEvents shows the next index, and
 * FinishChallengeQuestionEvents opens ChallengeAnalysisActivity and closes this screen. It resets
 * PracticeActivity's shared counters and ticks them every second, so challenge answers use the
 * same response-time clock. The current index survives recreation through the saved state.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.gson.Gson
import com.talnenia.connect.model.practice.QuestionsItem
import com.talnenia.connect.ui.parent.practice.PracticeActivity
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.events.ChallengeQuestionsEvents
import com.talnenia.connect.utils.events.FinishChallengeQuestionEvents
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Plays a challenge: the questions stored under "ChallengeQuestions", one ChallengeFragment at a time
 * (each fragment stores its question id in Prefs as it is shown, so only the shown one may exist);
 * after the last it shows the comparison (ChallengeAnalysisActivity).
 */
class ChallengeActivity : AppCompatActivity() {
    private lateinit var questions: List<QuestionsItem>
    private var current = 0
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Challenge"
        // A missing stored list is treated as empty.
        val stored = StoreList.getArrayList("ChallengeQuestions", this) ?: ArrayList<Any>()
        // Converting the stored entries to JSON and back turns them into QuestionsItem objects.
        questions = Gson().fromJson(Gson().toJson(stored), Array<QuestionsItem>::class.java).toList()

        // The answer times are measured by PracticeActivity's shared counters.
        PracticeActivity.runningTym = 0
        PracticeActivity.sendingTym = 0
        timer = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { PracticeActivity.runningTym++ }

        // A recreated activity takes its index from the saved state. The fragment manager restores
        // the fragment that was shown, so show is not called again.
        current = savedInstanceState?.getInt("current") ?: 0
        // With no questions nothing is shown, and only a finish event can leave the screen.
        if (savedInstanceState == null && questions.isNotEmpty()) show(0)
    }

    /**
     * The fragment gets a one-based number and the total; index 2 of 5 questions becomes number 3
     * of 5.
     */
    private fun show(index: Int) {
        current = index
        supportFragmentManager.beginTransaction()
            .replace(R.id.flChallenge, ChallengeFragment.newInstance(questions[index], index + 1, questions.size))
            .commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current", current)
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNext(event: ChallengeQuestionsEvents) {
        // On the last question a next event is ignored; the finish event ends the challenge.
        if (current + 1 < questions.size) show(current + 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinish(event: FinishChallengeQuestionEvents) {
        startActivity(Intent(this, ChallengeAnalysisActivity::class.java).putExtra("callingactivity", "challenge"))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.dispose()
    }
}
