/*
 * Shows a passage-type question in review form: its number, the passage body and a list of its
 * sub-questions. newInstance stores the question, position and last-element flag in the arguments
 * Bundle, and onViewCreated reads the question and number back. The body is rendered in a math
 * display view, unchanged when detected as HTML and converted with utils.getHtmlString otherwise.
 * The sub-questions in question_data.questions feed a vertical RecyclerView through
 * PassageQuestionAdapter.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_question_passage_review.*
import org.koin.android.ext.android.inject

class QuestionPASSAGEReviewFragment : Fragment() {

    /**
     * Matches the key newInstance writes the question under, so both must change together or the
     * cast in onViewCreated fails.
     */
    private val questionArgKey = "question_key"
    private lateinit var question_data: QuestionS
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    private val questionIdList: MutableList<String> = ArrayList()

    companion object {
        fun newInstance(
            describable: QuestionS,
            position: Int,
            lastElement: Boolean
        ) = QuestionPASSAGEReviewFragment().apply {
            arguments = Bundle().apply {
                putSerializable("question_key", describable)
                putInt("no", position)
                putBoolean("last_element", lastElement)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_question_passage_review, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        question_data = arguments!!.getSerializable(questionArgKey) as QuestionS

        // The position is shown exactly as passed to newInstance, so a caller passing 0 displays
        // 0.
        tv_queNo.text = arguments!!.getInt("no").toString()

        if (detectHtml.isHtml(question_data.body)) {
            wbMathLoadAnswer.setDisplayText(question_data.body)
        } else {
            wbMathLoadAnswer.setDisplayText(utils.getHtmlString(question_data.body))
        }

        rvPassageOptions.layoutManager = LinearLayoutManager(context)
        // With no attached context the adapter is left null, so the list shows no rows.
        rvPassageOptions.adapter = context?.let { PassageQuestionAdapter(it, question_data.questions) }
    }
}
