/*
 * Shows the concept rows for the chapter named in its arguments by filtering the subtopic analysis
 * of all subjects. It also nests a RecommendationsFragment, given the same chapter name under the
 * same argument key. The fetch starts each time the view is created, and the rows are rebuilt on
 * every result.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.EachChapter
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.ChapterAnalysisAdapter
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The concepts (subtopics) of one chapter of the current attempt, named under "analysis_data":
 * each with its right answers of those answered and its accuracy, followed by the
 * recommendations for the chapter.
 */
class ConceptAnalysisFragment : Fragment() {

    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val utils by inject<Utils>()

    companion object {
        private const val ARG_CAUGHT = "analysis_data"

        // The only way shown to pass the chapter; without it, onViewCreated falls back to an empty
        // name.
        fun newInstance(chapter: String): ConceptAnalysisFragment =
            ConceptAnalysisFragment().apply { arguments = Bundle().apply { putString(ARG_CAUGHT, chapter) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_concept_analysis, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chapter = requireArguments().getString(ARG_CAUGHT) ?: ""
        view.findViewById<TextView>(R.id.tvConceptHeading).text = chapter
        quizFetchViewModel.getSubtopicAnalysisData().observe(viewLifecycleOwner, Observer { subjects ->
            val concepts = subjects.flatMap { it.responses }.filter { it.chapter == chapter }.flatMap { it.subtopic }.map {
                EachChapter(it.subtopic, it.correct, it.inCorrect, it.marks, it.responseTime)
            }
            view.findViewById<RecyclerView>(R.id.rvConcepts).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = ChapterAnalysisAdapter(concepts) {}
            }
        })
        quizFetchViewModel.subjectAnalysisError().observe(viewLifecycleOwner, Observer { utils.showError(it) })
        quizFetchViewModel.getSubtopicAnalysis()
        // Added only on first creation, because after recreation the child fragment manager
        // restores the fragment itself, and replacing it again would throw away the restored one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.recommendationsContainer, RecommendationsFragment().apply {
                    // Uses the same key as this fragment's own argument, so the recommendations
                    // see the same chapter name.
                    arguments = Bundle().apply { putString(ARG_CAUGHT, chapter) }
                })
                .commit()
        }
    }
}
