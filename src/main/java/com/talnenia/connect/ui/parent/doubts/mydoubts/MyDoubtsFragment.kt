/*
 * Shows the user's own doubts in a vertical RecyclerView, backed by a DoubtsViewModel that Koin
 * injects. When the view is created, the fragment asks the view model to fetch the doubts, then
 * observes the doubt list and error LiveData for the view's lifetime. Each list it receives
 * becomes a new PersonalDoubtsAdapter, and tapping a doubt opens AnswerDoubtActivity with that
 * doubt's id. The view model's subscriptions are disposed when the fragment is destroyed.
 */
package com.talnenia.connect.ui.parent.doubts.mydoubts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.quiz.QuestionPractice
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter.PersonalDoubtsAdapter
import com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.fragment_subject_doubt.*

import org.koin.android.ext.android.inject

class MyDoubtsFragment : Fragment() {

    companion object {
        private const val DOUBT = "doubt_key"

        /**
         * Stores the QuestionPractice as a Serializable in the arguments bundle under DOUBT, so
         * the framework restores it if it recreates the fragment.
         */
        fun newInstance(describable: QuestionPractice): MyDoubtsFragment {
            return MyDoubtsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DOUBT, describable)
                }
            }
        }
    }

    private val imageHelper: ImageHelper by inject()

    private var doubtsAdapter: PersonalDoubtsAdapter? = null
    /**
     * Koin's inject is a lazy delegate, so the instance is resolved on first access rather than
     * during construction.
     */
    private val doubtsViewModel: DoubtsViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subject_doubt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerView()


    }

    private fun setUpRecyclerView() {
        // Starting the fetch before observing is fine, because LiveData delivers its latest value
        // to an observer once that observer becomes active.
        doubtsViewModel.fetchMyDoubts()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        // Each emission rebuilds the adapter and layout
        // manager from scratch.
        doubtsViewModel.myDoubtsData().observe(viewLifecycleOwner, Observer {
            it?.let { doubts ->
                doubtsAdapter = PersonalDoubtsAdapter(
                    doubts.toMutableList(), doubtsViewModel, imageHelper
                ) { clickedDoubt ->
                    val bundle = Bundle()
                    // The doubt's id is sent under the key "VENUE_NAME", and the activity has to
                    // read it with the same key.
                    bundle.putString("VENUE_NAME", clickedDoubt.id)
                    // context!! throws if the fragment is no longer attached when the click is
                    // handled.
                    utils.startNewActivity(context!!, bundle, AnswerDoubtActivity::class.java)
                }
                doubts_recycler.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
                doubts_recycler.adapter = doubtsAdapter
            }
        })

        doubtsViewModel.subjectError().observe(viewLifecycleOwner, Observer {
            // it!! throws if a null error value is emitted.
            utils.showError(it!!)
        })

        // A new listener is added on every view creation; the old view and its listener are
        // dropped together.
        doubts_recycler.addOnScrollListener(scrollListener())

    }

    private fun scrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs in onDestroy rather than onDestroyView, so a pending fetch may still complete
        // after the view is gone. Its result then goes only to LiveData, whose view-lifecycle
        // observers have already been removed.
        doubtsViewModel.disposeElements()
    }
}
