/*
 * Shows the upcoming quizzes of the current batch as a list, with a loader, an empty-state view
 * and a no-internet view with retry. A load starts from onResume, from the retry button or from a
 * BatchEvent on EventBus, which arrives only between onStart and onStop. Each load calls
 * getAllQuizzesForBatch on the shared view model, and the outcome comes back through
 * quizResultForBatch or batchError. Both observers toggle the same views. The batch id is stored
 * in Prefs so that later reloads reuse the last chosen batch.
 */
package com.talnenia.connect.ui.parent.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.lottie.LottieAnimationView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizzesAdapter
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class UpcomingFragment : Fragment() {
    /**
     * Koin supplies this view model; the observers in onViewCreated receive the results of its
     * loads.
     */
    private val practiceViewModel by inject<QuizViewModel>()

    internal val utils by inject<Utils>()

    @BindView(R.id.quiz_recycler)
    lateinit var quiz_recycler: RecyclerView

    @BindView(R.id.llBatchProgress)
    lateinit var llBatchProgress: LottieAnimationView

    @BindView(R.id.ll_NoInternet)
    lateinit var ll_NoInternet: LinearLayout

    @BindView(R.id.tvRetry)
    lateinit var tvRetry: TextView


    /**
     * Empty-state layout, shown when the batch response has no upcoming entries.
     */
    @BindView(R.id.llnoUpcommingQuiz)
    lateinit var ll_noOngoingQuiz: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_upcoming, container, false)
        // Binding has to happen here, before onViewCreated reads the lateinit view fields, or
        // those reads throw UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseHelper.subscribeUserToNotifications("All Users", "EVERYONE")
        // The loader shows at once and stays until one of the two observers hides it.
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()
        tvRetry.setOnClickListener {
            // Retry reuses the id last stored by onMessageEvent, falling back to the empty default
            // if none was stored.
            val batchID = Prefs.getString("current_batch_id", "")
            practiceViewModel.getAllQuizzesForBatch(batchID!!)
            llBatchProgress.visibility = View.VISIBLE
            llBatchProgress.playAnimation()
            ll_NoInternet.visibility = View.GONE
        }

        // The view is the lifecycle owner here, so observers added on each onViewCreated go
        // with that view.
        practiceViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer {
            it?.let {

                llBatchProgress.visibility = View.GONE
                llBatchProgress.pauseAnimation()
                ll_NoInternet.visibility = View.GONE

                quiz_recycler.visibility = View.VISIBLE
                val alist = ArrayList<Quiz>()
                // Entries whose quizDetails is null or empty are skipped, and only the first
                // detail is read. For example, three upcoming entries with one empty detail list
                // give two rows.
                for (upcoming in it.batch.upcoming) {
                    val quizDetails: List<Any>? = upcoming.quizDetails
                    if (quizDetails != null && quizDetails.isNotEmpty()) {
                        val quiz = Quiz()
                        quiz.id = upcoming.quizDetails[0].id
                        quiz.instructions = upcoming.quizDetails[0].instructions
                        quiz.quizName = upcoming.quizDetails[0].name
                        // Start and end times are converted from UTC to local time by TimeUtility
                        // before the adapter shows them.
                        quiz.quizStarts = TimeUtility.getLocalFromUTC(upcoming.scheduleStart)
                        quiz.quizEnds = TimeUtility.getLocalFromUTC(upcoming.scheduleEnd)
                        quiz.quizDuration = upcoming.quizDetails[0].duration.toString()
                        quiz.attempts = upcoming.quizDetails[0].settings.attempts
                        alist.add(quiz)
                    }
                }
                // Each result builds a new adapter. The click lambda copies the quiz's
                // instructions and subjects into lists and starts InstructionsActivity with them
                // in a bundle.
                val profileAdapter = QuizzesAdapter(alist, activity!!, "upcoming", utils) { quiz ->
                    val arr = ArrayList<String>()
                    val subjectList = ArrayList<String>()
                    for (i in quiz.instructions) {
                        arr.add(i)
                    }
                    for (sub in quiz.subjects) {
                        subjectList.add(sub)
                    }
                    val bundle = Bundle()
                    bundle.putStringArrayList("quiz_ins", arr)
                    bundle.putString("quiz_id", quiz.id)
                    bundle.putStringArrayList("subject_list", subjectList)
                    // The duration was stored as a string above and is parsed back here, so a
                    // duration of 30 becomes "30" and then 30L.
                    bundle.putLong("duration", quiz.quizDuration.toLong())
                    utils.startNewActivity(context!!, bundle, InstructionsActivity::class.java)
                }
                quiz_recycler.layoutManager = LinearLayoutManager(context!!)
                quiz_recycler.adapter = profileAdapter

                // Whether the response's upcoming list is empty decides the view: if it is empty,
                // the list hides and the empty-state layout shows.
                if (it.batch.upcoming.isEmpty()) {
                    quiz_recycler.visibility = View.GONE
                    ll_noOngoingQuiz.visibility = View.VISIBLE
                } else {
                    ll_noOngoingQuiz.visibility = View.GONE
                    quiz_recycler.visibility = View.VISIBLE
                }
            }
        })

        practiceViewModel.batchError().observe(viewLifecycleOwner, Observer {
            it?.let {
                // On a batch error the loader is hidden and the no-internet view with its retry
                // button is shown; the empty view is hidden, so the list stays as it was.
                llBatchProgress.visibility = View.GONE
                llBatchProgress.pauseAnimation()
                ll_NoInternet.visibility = View.VISIBLE
                ll_noOngoingQuiz.visibility = View.GONE
            }
        })

    }

    /**
     * EventBus delivers this on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        practiceViewModel.getAllQuizzesForBatch(event.id)
        // Storing the id lets onResume and retry reload this same batch later.
        Prefs.putString("current_batch_id", event.id)
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()
        ll_NoInternet.visibility = View.GONE
        // The list and empty view hide while the new batch loads, so rows from the previous batch
        // are not left on screen.
        quiz_recycler.visibility = View.GONE
        ll_noOngoingQuiz.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        val batchID = Prefs.getString("current_batch_id", "")
        // This reloads on every resume, so the list is refreshed when returning from
        // InstructionsActivity.
        practiceViewModel.getAllQuizzesForBatch(batchID!!)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so events reach this fragment only
        // while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
