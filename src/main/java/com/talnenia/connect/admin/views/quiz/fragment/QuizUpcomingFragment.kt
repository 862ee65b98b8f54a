/*
 * Shows the admin's upcoming quizzes page by page, fetched through the injected view model with
 * the "upcoming" type. The first page fills the fragment's list and builds a new adapter and the
 * empty-state panel. Later pages are appended to both the fragment's list and the adapter. A click
 * stores the item's index and opens a confirmation dialog. The dialog's answer comes back as an
 * AdminDeleteEvent on the EventBus, which this fragment receives only between onStart and onStop,
 * and a yes then asks the view model to delete that quiz.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.AdminDeleteEvent
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizUpcomingFragment : Fragment() {
    private val adminQuizViewModel: AdminQuizViewModel by inject()
    /**
     * Index of the quiz picked for deletion; -1 means no delete is pending.
     */
    var position: Int = -1
    /**
     * Page number sent with each request; in the observer, page 1 means the result replaces the
     * list view and any other page means it is appended.
     */
    var currentPage: Int = 1
    var adminQuizAdapter: AdminQuizAdapter? = null
    var list: ArrayList<OngoingItem> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_quiz_upcoming, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the request for the current page of upcoming quizzes; its result is handled by
        // the quizListSuccess observer below.
        adminQuizViewModel.getAllQuizzes(currentPage, "upcoming")

        adminQuizViewModel.quizListSuccess()
            .observe(viewLifecycleOwner, Observer { it ->

                if (currentPage == 1) {
                    list.addAll(it.quiz?.upcoming!!)
                    setRv(it.quiz!!.upcoming)
                } else {
                    list.addAll(it.quiz?.upcoming!!)
                    adminQuizAdapter?.addNewItems(it.quiz?.upcoming!!)
                }

            })

        // A restore result shows its message and posts RefreshQuiz, so any subscriber can reload
        // its quiz list.
        adminQuizViewModel.quizRestoreSuccess().observe(this, Observer {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(RefreshQuiz())
        })

    }


    /**
     * Toggles the empty-state panel, then attaches a new layout manager and adapter; the list is
     * cast to ArrayList for the adapter, so the caller must pass one.
     */
    fun setRv(list: List<OngoingItem>?) {
        if (list!!.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llnoUpcommingQuiz).visibility = View.VISIBLE

        } else {
            requireView().findViewById<LinearLayout>(R.id.llnoUpcommingQuiz).visibility = View.GONE

        }

        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager = linearLayoutManager

        adminQuizAdapter = context?.let {
            AdminQuizAdapter(
                it,
                list as ArrayList<OngoingItem>,"upcoming",
                object : EventListeners {
                    override fun click(pos: Int) {
                        // remember the item, then ask for confirmation before deleting
                        position = pos
                        DeleteConfirmationFragment(1).show(activity!!.supportFragmentManager, "Delete Batch")
                    }
                })
        }
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter = adminQuizAdapter

    }

    /**
     * Receives the confirmation dialog's answer on the main thread, so the list and view model are
     * touched from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {

        if (event.delete && position != -1) {
            // Indexes the fragment's accumulated list, which grows with every page loaded, not the
            // adapter's list; position is -1 until an item is clicked and after each delete event.
            val id = list[position].quizDetails!!._id!!

            adminQuizViewModel.deleteQuiz(id)


        }
        // Cleared after both yes and no, so a later event without a new click deletes nothing.
        position = -1
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events posted while the fragment is stopped are not
        // delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
