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
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/** The completed quizzes of the current batch; a row opens the user's attempts of that quiz. */
class CompletedFfragment : Fragment() {
    @BindView(R.id.quiz_recycler)
    lateinit var quiz_recycler: RecyclerView

    @BindView(R.id.llBatchProgress)
    lateinit var llBatchProgress: LottieAnimationView

    @BindView(R.id.ll_NoInternet)
    lateinit var ll_NoInternet: LinearLayout

    @BindView(R.id.tvRetry)
    lateinit var tvRetry: TextView

    @BindView(R.id.ll_noQuiz)
    lateinit var ll_noOngoingQuiz: LinearLayout

    private val practiceViewModel: QuizViewModel by inject()
    internal val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_completed, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()
        tvRetry.setOnClickListener {
            practiceViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
            llBatchProgress.visibility = View.VISIBLE
            ll_NoInternet.visibility = View.GONE
        }
        practiceViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            llBatchProgress.visibility = View.GONE
            llBatchProgress.pauseAnimation()
            ll_NoInternet.visibility = View.GONE
            val list = it.batch.completed.filter { c -> !c.quizDetails.isNullOrEmpty() }.map { c ->
                val detail = c.quizDetails!![0]
                Quiz(
                    id = detail.id,
                    instructions = detail.instructions,
                    quizName = detail.name,
                    quizStarts = TimeUtility.getLocalFromUTC(c.scheduleStart),
                    quizEnds = TimeUtility.getLocalFromUTC(c.scheduleEnd),
                    quizDuration = detail.duration.toString(),
                    attempts = detail.settings.attempts
                )
            }
            quiz_recycler.layoutManager = LinearLayoutManager(context)
            quiz_recycler.adapter = QuizzesAdapter(list, requireActivity(), "completed", utils) {}
            ll_noOngoingQuiz.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            quiz_recycler.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        })
        practiceViewModel.batchError().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                llBatchProgress.visibility = View.GONE
                ll_NoInternet.visibility = View.VISIBLE
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        Prefs.putString("current_batch_id", event.id)
        practiceViewModel.getAllQuizzesForBatch(event.id)
    }

    override fun onResume() {
        super.onResume()
        practiceViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
