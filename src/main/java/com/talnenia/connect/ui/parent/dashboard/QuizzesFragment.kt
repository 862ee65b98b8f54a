/*
 * Shows the ongoing quizzes of the user's current batch and opens the instructions screen for a
 * tapped quiz. When the device is online, the fragment asks the injected view model for the user's
 * batches. The batch observer picks the batch id stored in Prefs, or the first batch if none is
 * stored, and requests that batch's quizzes. The quiz observer turns each ongoing entry into a
 * Quiz and fills the list. A different batch can come in through EventBus while the fragment is
 * started, and onResume fetches the batches again when the stored organization has changed.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CustomDialog
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.utils.ConnectionLiveData
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import kotlinx.android.synthetic.main.fragment_quizzes.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizzesFragment : Fragment() {
    private lateinit var mAdapter: QuizzesAdapter
    private val toolbarHelper: ToolbarHelper by inject()
    private val practiceViewModel: QuizViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Starts empty, so the select button shows an error until the first non-empty batch result
     * arrives.
     */
    private var batchList: List<Batche> = arrayListOf()
    /**
     * Set in onViewCreated and compared in onResume with the organization stored in Prefs.
     */
    private var orgId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quizzes, container, false)
    }

    private val connectionLiveData: ConnectionLiveData by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarHelper.setToolbarInFragment(view, activity as AppCompatActivity, "Quiz", false)
        FirebaseHelper.subscribeUserToNotifications("All Users", "EVERYONE")
        toolbar_top.setOnMenuItemClickListener { false }
        orgId = utils.getOrgId()
        practiceViewModel.storeStreakOnServer()
        // The connection observer is bound to the view lifecycle, so it fetches batches again
        // each time connectivity returns.
        connectionLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { item ->
                if (item.isConnected) {
                    progress.visibility = View.VISIBLE
                    // The result comes back through userBatchesResult below, and the spinner shown
                    // here is hidden by the loader observer.
                    practiceViewModel.getAllBatchesForUser(utils.getOrgId())
                    no_internet_layout.visibility = View.GONE
                } else if (!item.isConnected) {
                    no_internet_layout.visibility = View.VISIBLE
                }
            }
        })

        // The dialog lists every batch from the latest result; with no batches, only an error is
        // shown.
        select_batch.setOnClickListener {
            if (batchList.isNotEmpty()) {
                val dialog = CustomDialog()
                dialog.showDialog(context!!, batchList)
            } else {
                utils.showError("No other batches available")
            }

        }
        practiceViewModel.userBatchesResult().observe(viewLifecycleOwner, Observer {
            it?.let {
                // An empty result returns here, so batchList, the stored batch id and the shown
                // quizzes stay as they were.
                if (it.isEmpty()) return@Observer

                it.forEach {
                    FirebaseHelper.subscribeUserToNotifications("Batch", it.id)
                }

                // On the first run the stored id is empty, so it[0].id is saved and loaded. After
                // that, the stored id is used and it[0] is ignored.
                val currentBatch = Prefs.getString("current_batch_id", "")
                if (currentBatch.isEmpty()) {
                    Prefs.putString("current_batch_id", it[0].id)
                    batchList = it
                    practiceViewModel.getAllQuizzesForBatch(it[0].id)
                } else {
                    batchList = it
                    practiceViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                }
            }

        })

        practiceViewModel.batchError().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                utils.showError(it)
            }

        })

        // Every emission hides the spinner, whatever the value of isLoading.
        practiceViewModel.loader().observe(viewLifecycleOwner, Observer { isLoading ->
            utils.hideProgress(progress)

        })

        practiceViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer {
            it?.let {
                // The message is only informative: an empty list still gets a new empty adapter
                // below, which clears the quizzes shown before.
                if (it.batch.ongoing.isEmpty())
                    utils.showMessage("No quiz found in current batch")
                val list = arrayListOf<Quiz>()
                it.batch.ongoing.forEach {
                    // Entries with null or empty quizDetails are dropped, and only the first
                    // detail of each entry fills the Quiz.
                    if (!it.quizDetails.isNullOrEmpty()) {
                        val quiz = Quiz()
                        quiz.id = it.quizDetails[0].id
                        quiz.instructions = it.quizDetails[0].instructions
                        quiz.quizName = it.quizDetails[0].name
                        quiz.quizStarts = utils.parseTimeFromString(it.scheduleStart)
                        quiz.quizEnds = utils.parseTimeFromString(it.scheduleEnd)
                        quiz.quizDuration = it.quizDetails[0].duration.toString()
                        quiz.attempts = it.quizDetails[0].settings.attempts
                        list.add(quiz)
                    }

                }

                // Each result builds a new adapter. The click callback copies instructions and
                // subjects into ArrayLists because Bundle.putStringArrayList takes an ArrayList.
                mAdapter = QuizzesAdapter(list, activity!!, "ongoing", utils) {
                    val instructionsList = arrayListOf<String>()
                    val subjectsList = arrayListOf<String>()
                    it.instructions.forEach { instruction ->
                        instructionsList.add(instruction)
                    }
                    it.subjects.forEach { subject -> subjectsList.add(subject) }
                    val bundle = Bundle()
                    bundle.putStringArrayList("quiz_ins", instructionsList)
                    bundle.putString("quiz_id", it.id)
                    bundle.putStringArrayList("subject_list", subjectsList)
                    // quizDuration was stored as a string above, so it is turned back into a Long
                    // for the next screen.
                    bundle.putLong("duration", it.quizDuration.toLong())
                    utils.startNewActivity(context!!, bundle, InstructionsActivity::class.java)

                }
                quiz_recycler.layoutManager = LinearLayoutManager(context!!)
                quiz_recycler.adapter = mAdapter
            }
        })

        practiceViewModel.batchError().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                utils.showError(it)
            }

        })

    }

    /**
     * Runs on the main thread, and only between onStart and onStop, while the fragment is
     * registered. It reloads quizzes for the batch id in the event without changing the stored
     * batch id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        utils.showProgress(progress)
        practiceViewModel.getAllQuizzesForBatch(event.id)
    }

    override fun onResume() {
        super.onResume()
        // Reload the batches when the stored organization differs from the one loaded
        if (Prefs.getString("my_organization", "").compareTo(orgId) != 0) {
            progress.visibility = View.GONE
            practiceViewModel.getAllBatchesForUser(utils.getOrgId())
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop ties event delivery to the started state.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called in onDestroy, not onDestroyView, so the view model's resources outlive any
        // recreated views of this fragment.
        practiceViewModel.disposeElements()
    }
}
