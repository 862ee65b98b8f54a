/*
 * Shows one numeric-answer question in read-only review form: its number, body, solution and the
 * learner's attempted answer. A caller builds it through newInstance, which packs the question,
 * its position and a last-element flag into the arguments Bundle, and onViewCreated reads the
 * question and number back to fill the layout's views. Body and solution each go to a math display
 * view, passed through unchanged when detected as HTML and otherwise converted with
 * utils.getHtmlString first. Tapping the question number looks up a stored status for the question
 * id and shows its option value as a message.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_question_numeric_review.*
import org.koin.android.ext.android.inject

class QuestionNUMERICReviewFragment : Fragment() {

    /**
     * Must equal the key newInstance writes the question under, or the cast in onViewCreated gets
     * null and fails, so the two change together.
     */
    private val questionArgKey = "question_key"
    private lateinit var question_data: QuestionS
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    private val applicationDao: ApplicationDao by inject()

    companion object {
        fun newInstance(
            describable: QuestionS,
            position: Int,
            lastElement: Boolean
        ) = QuestionNUMERICReviewFragment().apply {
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
            inflater.inflate(R.layout.fragment_question_numeric_review, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are required here, so building the fragment with its bare constructor instead
        // of newInstance makes the !! throw.
        question_data = arguments!!.getSerializable(questionArgKey) as QuestionS

        tv_queNo.text = arguments!!.getInt("no").toString()
        user_answer.typeface = utils.getRegularFont()

        tv_queNo.setOnClickListener {
            val questionStatus =
                applicationDao.getQuestionStatusById(question_data.id)

            // When no status is stored for this question id, the tap does nothing.
            questionStatus?.let {
                utils.showMessage(it.optionValue)
            }
        }

        solution_textView.visibility = View.VISIBLE

        if (detectHtml.isHtml(question_data.solution)) {
            wbMathLoadAnswer.setDisplayText(question_data.solution)
        } else {
            wbMathLoadAnswer.setDisplayText(utils.getHtmlString(question_data.solution))
        }

        // The EDITABLE buffer keeps the answer in an editable field type, while clearing the key
        // listener below stops the user typing into it.
        user_answer.setText(
            question_data.attmptedAnswer.toString(),
            TextView.BufferType.EDITABLE
        )
        // answer is shown read-only
        user_answer.keyListener = null

        if (detectHtml.isHtml(question_data.body)) {
            wbMathQue.setDisplayText(question_data.body)
        } else {
            wbMathQue.setDisplayText(utils.getHtmlString(question_data.body))
        }
    }
}
