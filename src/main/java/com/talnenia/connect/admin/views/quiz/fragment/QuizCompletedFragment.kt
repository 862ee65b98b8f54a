/*
 * Lists completed quizzes fetched page by page from AdminQuizViewModel. Page 1 builds the adapter
 * and later pages are appended to it. Every page is also added to a list field. Tapping a quiz
 * remembers its position and opens QuizActionsActivity with the quiz and its id. A CloneEvent then
 * clones the quiz at that remembered position, and a successful clone posts RefreshQuiz on
 * EventBus.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.activity.QuizActionsActivity
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.RefreshQuiz

import kotlinx.android.synthetic.main.fragment_quiz_completed.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizCompletedFragment : Fragment() {

    /**
     * Stays null until setRv runs while a context is attached; later pages append through it only
     * if it exists.
     */
    var adminQuizAdapter: AdminQuizAdapter? = null
    /**
     * -1 means no quiz has been tapped yet, and onCloneEvent ignores events until then.
     */
    private var selectedPos: Int = -1
    private val adminQuizViewModel by inject<AdminQuizViewModel>()
    /**
     * Holds every page received, and onCloneEvent indexes into it with selectedPos.
     */
    var list = ArrayList<OngoingItem>()
    /**
     * Nothing in this class changes it, so only the page-1 branch of the observer is reached from
     * here.
     */
    var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_completed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is issued first; its result arrives through the LiveData observed just
        // below.
        adminQuizViewModel.getAllQuizzes(currentPage, "completed")
        adminQuizViewModel.quizListSuccess().observe(viewLifecycleOwner)
        {
            // Example: a first page of 10 quizzes gives the field 10 items and a new adapter. If
            // currentPage were 2, a 5-item page would bring the field to 15 and append 5 to the
            // adapter.
            if (currentPage == 1)
            {
                list.addAll(it.quiz?.completed!!)
                setRv(it.quiz!!.completed)
            }
            else
            {
                list.addAll(it.quiz?.completed!!)
                adminQuizAdapter?.addNewItems(it.quiz?.completed!!)
            }
        }
        // Observed with the fragment, not the view, as lifecycle owner.
        adminQuizViewModel.quizCloneSuccess().observe(this)
        {
            EventBus.getDefault().post(RefreshQuiz())
        }
    }

    /**
     * The cast relies on the response list being an ArrayList, since the adapter takes that type.
     */
    fun setRv(list: List<OngoingItem>?) {
        if (list!!.isEmpty()) {
            llnoCompletedQuiz.visibility = View.VISIBLE
        } else {
            llnoCompletedQuiz.visibility = View.GONE
        }
        val linearLayoutManager = LinearLayoutManager(context)
        rvQuiz.layoutManager = linearLayoutManager
        adminQuizAdapter = context?.let {
            AdminQuizAdapter(
                it, list as ArrayList<OngoingItem>, "completed",
                object : EventListeners {
                    // The position is stored before launching, so a later clone request targets
                    // this quiz.
                    override fun click(pos: Int) {
                        selectedPos = pos
                        val intent = Intent(context!!, QuizActionsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("type", "completed")
                        // Inside setRv, list is the parameter, i.e. the list handed to the
                        // adapter, not the field.
                        bundle.putSerializable("quizitem", list.get(pos))
                        bundle.putString("quizId", list.get(selectedPos).quizDetails?._id!!)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                })
        }
        rvQuiz.adapter = adminQuizAdapter
    }

    /**
     * Delivered on the main thread; it clones the last tapped quiz using the field list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloneEvent(event: CloneEvent) {
        if (selectedPos != -1)
            adminQuizViewModel.cloneQuiz(list.get(selectedPos).quizDetails?._id!!)
    }
}
