/*
 * Reads the whole analysis from Hawk rather than fetching it, so it shows whatever was last stored
 * under that key: a summary line and one row per question, each row opening HolderActivity.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.ui.parent.analysis.fragments.HolderActivity
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.IndividualAdapter

/**
 * A tab of the detailed analysis: every question of the attempt, with the time taken and whether
 * it was right, from the analysis stored under "current_user_response"; a question opens its
 * review.
 */
class IndividualAnalysisFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_individual_analysis, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With nothing stored, the view keeps its inflated layout, with no summary and no list.
        val analysis = Hawk.get<DetailedAnalysis>("current_user_response") ?: return
        // The counts come from the stored analysis, not from counting its questions.
        view.findViewById<TextView>(R.id.tvIndividualSummary).text =
            "${analysis.correct} correct, ${analysis.incorrect} incorrect, ${analysis.unattempted} unattempted"
        view.findViewById<RecyclerView>(R.id.rvIndividualQuestions).apply {
            layoutManager = LinearLayoutManager(context)
            // The clicked question goes to HolderActivity as extra "que". The list is built once
            // per view creation and never refreshed.
            adapter = IndividualAdapter(analysis.questions) { question ->
                startActivity(android.content.Intent(context, HolderActivity::class.java).putExtra("que", question))
            }
        }
    }
}
