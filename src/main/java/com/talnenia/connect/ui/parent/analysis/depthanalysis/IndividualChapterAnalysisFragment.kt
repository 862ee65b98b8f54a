/*
 * Shows the chapters of one subject as a vertical list. The chapter analysis list is read from
 * Hawk under "current_user_chapter", and the entry whose subject equals the fragment's
 * "subject_name" argument is chosen. That argument is set by newInstance. Tapping a chapter starts
 * MoreAnalysisActivity with the chapter's id under "chapter_name".
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.hawk.Hawk
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.ChapterAnalysisAdapter
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_individual_chapter_analysis.*
import org.koin.android.ext.android.inject

class IndividualChapterAnalysisFragment : Fragment() {

    private lateinit var chapterindividualAdapter: ChapterAnalysisAdapter
    private val utils by inject<Utils>()
    /**
     * Holds the same string as the companion's subjectName, because newInstance writes the
     * argument under one key and onViewCreated reads it back with the other.
     */
    private val subjectKey = "subject_name"
    /**
     * Must equal the extra key that MoreAnalysisActivity reads, or the opened activity finds no
     * chapter.
     */
    private val chapterName = "chapter_name"

    companion object {

        private const val subjectName = "subject_name"

        fun newInstance(
            caught: String
        ): IndividualChapterAnalysisFragment {
            val args = Bundle()
            args.putString(subjectName, caught)
            val fragment =
                IndividualChapterAnalysisFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_individual_chapter_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = Hawk.get<List<ChapterAnalysis>>("current_user_chapter")
        val argument = arguments!!.getString(subjectKey)
        // The loop never breaks, so the last matching subject wins. With subjects [Math, Science,
        // Math] and argument Math, index ends at 2. With no match, index stays 0 and the first
        // subject's chapters are shown.
        var index = 0
        for (i in 0 until list.size) {
            val subject = list[i].subject
            if (subject.contentEquals(argument!!)) {
                index = i
            }
        }

        // The click lambda gets the tapped chapter item and passes its id as a string extra.
        chapterindividualAdapter = ChapterAnalysisAdapter(list[index].chapters) {
            val bundle = Bundle()
            bundle.putString(chapterName, it.id)
            utils.startNewActivity(context!!, bundle, MoreAnalysisActivity::class.java)
        }

        chapter_analysis_recycler.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        chapter_analysis_recycler.adapter = chapterindividualAdapter
    }

}
