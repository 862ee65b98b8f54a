/*
 * When its view is created, this fragment asks the injected AdminQuizViewModel for page 1 of the
 * ongoing quizzes. It rebuilds the list each time a result arrives and shows an empty-state layout
 * when there are none. A tapped row starts QuizActionsActivity with the type "ongoing" and the
 * tapped OngoingItem as extras.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.activity.QuizActionsActivity
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import org.koin.android.ext.android.inject

/**
 * The quiz list's "Ongoing" tab: the quizzes running now; a row opens its actions in the
 * "ongoing" mode (edit, live track, resume attempts, clone).
 */
class QuizOngoingFragment : Fragment() {
    /**
     * The view model comes from Koin through inject rather than a lifecycle-scoped view model
     * delegate, so its lifetime and sharing follow its Koin definition.
     */
    private val adminQuizViewModel: AdminQuizViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_quiz_ongoing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is made before the observer attaches. The observer still receives a result
        // that arrives first, because LiveData hands its latest value to a newly active observer.
        adminQuizViewModel.getAllQuizzes(1, "ongoing")
        // A null quiz or a null ongoing list is treated as empty. The list is copied into an
        // ArrayList because setRv and the adapter take that type.
        adminQuizViewModel.quizListSuccess().observe(viewLifecycleOwner) { setRv(ArrayList(it.quiz?.ongoing ?: emptyList())) }
    }

    private fun setRv(list: ArrayList<OngoingItem>) {
        // The empty-state layout is shown exactly when there are no ongoing quizzes.
        requireView().findViewById<LinearLayout>(R.id.llnoOngoingQuiz).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        val rv = requireView().findViewById<RecyclerView>(R.id.rvQuiz)
        // A new layout manager and adapter are set on every result, replacing the previous list.
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = AdminQuizAdapter(requireContext(), list, "ongoing", object : EventListeners {
            override fun click(pos: Int) {
                val bundle = Bundle()
                bundle.putString("type", "ongoing")
                // The tapped item is serialized into the intent under "quizitem". The "type" extra
                // set beside it selects the actions shown.
                bundle.putSerializable("quizitem", list[pos])
                startActivity(Intent(requireContext(), QuizActionsActivity::class.java).putExtras(bundle))
            }
        })
    }
}
