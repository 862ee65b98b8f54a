/*
 * Observes the doubts of one subject from DoubtsViewModel and hands them to a
 * PersonalDoubtsAdapter, which also sends bookmarks through the same view model. A tapped doubt's
 * id goes to AnswerDoubtActivity. The fetch starts on each view creation, and the view model's
 * work is disposed with the fragment.
 */
package com.talnenia.connect.ui.parent.doubts.subjectdoubt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter.PersonalDoubtsAdapter
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_subject_doubt.*
import org.koin.android.ext.android.inject

/** The doubts of the subject in argument "subjectId"; a row opens the doubt with its answers. */
class SubjectDoubtFragment : Fragment() {
    private val imageHelper: ImageHelper by inject()
    private val utils: Utils by inject()
    private val doubtsViewModel: DoubtsViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_subject_doubt, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        doubtsViewModel.allDoubtsBySubject().observe(viewLifecycleOwner, Observer { doubts ->
            doubts_recycler.layoutManager = LinearLayoutManager(context)
            doubts_recycler.adapter = PersonalDoubtsAdapter(doubts.toMutableList(), doubtsViewModel, imageHelper) {
                val bundle = Bundle()
                // AnswerDoubtActivity reads this key before the admin one.
                bundle.putString("VENUE_NAME", it.id)
                utils.startNewActivity(requireContext(), bundle, AnswerDoubtActivity::class.java)
            }
        })
        doubtsViewModel.subjectError().observe(viewLifecycleOwner, Observer { utils.showError(it) })
        // Without a "subjectId" argument, the string "all_doubts" is requested as the subject.
        doubtsViewModel.getAllDoubtsBySubject(arguments?.getString("subjectId") ?: "all_doubts")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed in onDestroy, not onDestroyView, so the work outlives a destroyed view for as
        // long as the fragment lives.
        doubtsViewModel.disposeElements()
    }
}
