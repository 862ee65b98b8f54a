/*
 * Shows the ongoing quizzes of the current batch and opens the instructions screen for the one the
 * user taps. Loads are requested from the injected view model on resume, on retry and when a
 * BatchEvent arrives. Results and errors come back through two LiveData observers that switch
 * between the progress animation, the list, the empty panel and the no-internet panel. The batch
 * id is shared through Prefs under "current_batch_id": the event handler writes it, and onResume
 * and retry read it. Events arrive only between onStart and onStop, while the fragment is
 * registered on the default EventBus.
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
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class OngoingFragment : Fragment() {

    /**
     * Set in the item click handler from the tapped quiz's "2021" map entry and copied into the
     * launch bundle, so it always holds the value for the most recently tapped quiz.
     */
    var is2021 = false

    @BindView(R.id.quiz_recycler)
    lateinit var quiz_recycler: RecyclerView

    @BindView(R.id.llBatchProgress)
    lateinit var llBatchProgress: LottieAnimationView

    @BindView(R.id.ll_NoInternet)
    lateinit var ll_NoInternet: LinearLayout

    @BindView(R.id.tvRetry)
    lateinit var tvRetry: TextView

    @BindView(R.id.ll_noOngoingQuiz)
    lateinit var ll_noOngoingQuiz: LinearLayout

    /**
     * Injected lazily through Koin, so the same instance serves requests and observers alike.
     */
    private val practiceViewModel: QuizViewModel by inject()
    internal val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ongoing, container, false)
        // Binding must happen here, before onViewCreated touches any of the lateinit views.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The animation runs from the start until the first result or error observer hides it.
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()

        tvRetry.setOnClickListener {
            // Retry reloads the batch id last stored by onMessageEvent instead of taking an id of
            // its own.
            practiceViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
            llBatchProgress.visibility = View.VISIBLE
            llBatchProgress.playAnimation()
            ll_NoInternet.visibility = View.GONE
        }

        // Observing with the view as owner stops updates once the view is destroyed.
        practiceViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                llBatchProgress.visibility = View.GONE
                llBatchProgress.pauseAnimation()
                ll_NoInternet.visibility = View.GONE
                // The list is made visible again here because onMessageEvent hides it while a new
                // batch loads.
                quiz_recycler.visibility = View.VISIBLE

                    // The empty panel follows the raw ongoing list, before entries without quiz
                    // details are skipped below.
                    if(it.batch.ongoing.isEmpty()){
                        ll_noOngoingQuiz.visibility = View.VISIBLE

                    }else{
                        ll_noOngoingQuiz.visibility = View.GONE
                    }
                val quizList: MutableList<Quiz> = mutableListOf()



                // Only entries whose quizDetails is non-null and non-empty produce a Quiz, and
                // only the first detail is read.
                it.batch.ongoing.forEach {
                    if (it.quizDetails != null && it.quizDetails.isNotEmpty()) {
                        // Example map: a physics subjectId "p1" with numeric 5 gives map["p1"] = 5
                        // and map["physics"] = "p1", so a reader can find the limit by subject
                        // name. Without a jeePatternLimit, the map holds only the "2021" key.
                        val hashMap: HashMap<String, Any?> = hashMapOf()
                        hashMap["2021"] = it.quizDetails[0].jeePatternVersion
                        if (it.quizDetails[0].settings.jeePatternLimit != null) {
                            hashMap[it.quizDetails[0].settings.jeePatternLimit.physics.subjectId] = it.quizDetails[0].settings.jeePatternLimit.physics.numeric
                            hashMap[it.quizDetails[0].settings.jeePatternLimit.chemistry.subjectId] = it.quizDetails[0].settings.jeePatternLimit.chemistry.numeric
                            hashMap[it.quizDetails[0].settings.jeePatternLimit.maths.subjectId] = it.quizDetails[0].settings.jeePatternLimit.maths.numeric
                            hashMap["physics"] = it.quizDetails[0].settings.jeePatternLimit.physics.subjectId
                            hashMap["chem"] = it.quizDetails[0].settings.jeePatternLimit.chemistry.subjectId
                            hashMap["maths"] = it.quizDetails[0].settings.jeePatternLimit.maths.subjectId
                        }

                        quizList.add(
                            Quiz(
                                id = it.quizDetails[0].id,
                                instructions = it.quizDetails[0].instructions,
                                quizName = it.quizDetails[0].name,
                                quizStarts = TimeUtility.getLocalFromUTC(it.scheduleStart),
                                quizEnds = TimeUtility.getLocalFromUTC(it.scheduleEnd),
                                quizDuration = it.quizDetails[0].duration.toString(),
                                maps = hashMap,
                                attempts = it.quizDetails[0].settings.attempts
                            )
                        )
                    }
                }

                // Each emission installs a new layout manager and adapter, replacing the previous
                // list entirely.
                quiz_recycler.layoutManager = LinearLayoutManager(context!!)
                // The lambda parameter is the tapped Quiz, not a list; "ongoing" is passed to the
                // adapter as its mode string.
                quiz_recycler.adapter = QuizzesAdapter(quizList, activity!!, "ongoing", utils) { quizList ->

                    val instructionList: ArrayList<String> = arrayListOf()
                    val subjectList: ArrayList<String> = arrayListOf()

                    // The values are copied into ArrayLists because Bundle.putStringArrayList
                    // accepts only ArrayList.
                    quizList.instructions.forEach {
                        instructionList.add(it)
                    }

                    quizList.subjects.forEach {
                        subjectList.add(it)
                    }

                    val bundle = Bundle()
                        bundle.putStringArrayList("quiz_ins", instructionList)
                        bundle.putString("quiz_id", quizList.id)
                        bundle.putString("quiz_name", quizList.quizName)
                        bundle.putStringArrayList("subject_list", subjectList)
                        // The duration was stored as a string when the Quiz was built, so it is
                        // parsed back to Long here.
                        bundle.putLong("duration", quizList.quizDuration!!.toLong())
                        bundle.putSerializable("jee_pattern_limit", quizList.maps as Serializable? )

                         quizList.maps!!.let {
                            // The flag is true only when the "2021" entry equals the string
                            // "2021". Any other version value, or null, gives false.
                            when(it["2021"]){
                                "2021"->{
                                    is2021 = true
                                }
                                else -> is2021 = false
                            }
                        }
                        bundle.putBoolean("is2021", is2021)

                        // The bundle and the InstructionsActivity class are handed to
                        // utils.startNewActivity.
                        utils.startNewActivity(context!!, bundle, InstructionsActivity::class.java)

                }
            }
        })

        // On a batch error the progress animation is hidden and the no-internet panel is shown.
        practiceViewModel.batchError().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                llBatchProgress.visibility = View.GONE
                llBatchProgress.pauseAnimation()
                ll_NoInternet.visibility = View.VISIBLE
                // The empty panel is hidden as well, so only the no-internet panel stays visible.
                ll_noOngoingQuiz.visibility = View.GONE
            }
        })

    }

    // Reloads the quizzes when a batch is selected (on the main thread)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        // The id is also stored so that onResume and retry reload this same batch later.
        practiceViewModel.getAllQuizzesForBatch(event.id)
        Prefs.putString("current_batch_id", event.id)
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()
        ll_NoInternet.visibility = View.GONE
        // The list and panels stay hidden until one of the observers reports the new batch's
        // outcome.
        quiz_recycler.visibility = View.GONE
        ll_noOngoingQuiz.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, such as when returning from the instructions screen.
        practiceViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
    }

    override fun onStart() {

        super.onStart()
        // Registration is paired with unregister in onStop, so no event reaches the fragment once
        // it has stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {

        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
