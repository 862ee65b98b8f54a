/*
 * Shows a read-only review of one answered multiple-choice question: its number, the marks as
 * colored text, the question body, up to four options, and the solution. The caller builds the
 * fragment with newInstance, which packs the question, its position and a last-element flag into
 * the arguments. onCreateView inflates the layout and binds the view fields, and onViewCreated
 * then reads the arguments and fills those fields. Options whose IDs are among the correct ones
 * get the correct background, and any wrongly selected options get the incorrect one. Text goes
 * into the MathView fields, either as HTML or after conversion by Utils.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.deracinate.connect.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import katex.hourglass.`in`.mathlib.MathView
import org.koin.android.ext.android.inject

class QuestionMCQReviewFragment : Fragment() {

    companion object {
        /**
         * Stores the question under QUESTION, the position under "no" and the flag under
         * "last_element"; only the first two are read back in onViewCreated.
         */
        fun newInstance(describable: QuestionS, position: Int, lastElement: Boolean): QuestionMCQReviewFragment {
            val fragment = QuestionMCQReviewFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, describable)
            args.putInt("no", position)
            args.putBoolean("last_element", lastElement)
            fragment.arguments = args
            return fragment
        }

        private const val QUESTION: String = "question_key"
    }

    private lateinit var questionData: QuestionS
    /**
     * Holds the same string as QUESTION, so onViewCreated reads back exactly the entry newInstance
     * wrote.
     */
    private val questionKey = "question_key"

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and must not be touched before
     * that call.
     */
    @BindView(R.id.question_html)
    lateinit var question_html: WebView

    @BindView(R.id.option1_html)
    lateinit var option1_html: WebView

    @BindView(R.id.option2_html)
    lateinit var option2_html: WebView

    @BindView(R.id.option3_html)
    lateinit var option3_html: WebView

    @BindView(R.id.option4_html)
    lateinit var option4_html: WebView

    @BindView(R.id.load_answer)
    lateinit var load_answer: WebView

    @BindView(R.id.wbMathQue)
    lateinit var wbMathQue: MathView

    @BindView(R.id.wbMathLoadAnswer)
    lateinit var wbMathLoadAnswer: MathView

    @BindView(com.connect.talnenia.R.id.wbMathOpt1)
    lateinit var wbMathOpt1: MathView

    @BindView(com.connect.talnenia.R.id.wbMathOpt2)
    lateinit var wbMathOpt2: MathView

    @BindView(com.connect.talnenia.R.id.wbMathOpt3)
    lateinit var wbMathOpt3: MathView

    @BindView(com.connect.talnenia.R.id.wbMathOpt4)
    lateinit var wbMathOpt4: MathView

    /**
     * Koin lazy delegates, resolved on first access in onViewCreated.
     */
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            com.connect.talnenia.R.layout.fragment_question_mcq_review,
            container,
            false
        )
        // Binding has to happen here, after inflation, because onViewCreated relies on every
        // @BindView field already holding its view.
        ButterKnife.bind(this, view)
        return view
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was not created through newInstance, since the arguments are
        // force-unwrapped and cast.
        questionData = arguments!!.getSerializable(questionKey) as QuestionS
        requireView().findViewById<TextView>(com.connect.talnenia.R.id.tv_queNo).text = arguments!!.getInt("no").toString()

        // The first color is used when the answer was correct and the second in every other case.
        if (questionData.isCorrect) {
            requireView().findViewById<BoldTextView>(com.connect.talnenia.R.id.marks_awarded).setTextColor(Color.parseColor("#44f0a0"))
        } else {
            requireView().findViewById<BoldTextView>(com.connect.talnenia.R.id.marks_awarded).setTextColor(Color.parseColor("#ff7e62"))
        }

        // Only marks above 1 get a "+" prefix: 2 shows "+2", while 1 shows "1" and 0 shows "0".
        if (questionData.marks > 1) {
            requireView().findViewById<BoldTextView>(com.connect.talnenia.R.id.marks_awarded).text = "+" + questionData.marks
        } else {
            requireView().findViewById<BoldTextView>(com.connect.talnenia.R.id.marks_awarded).text = questionData.marks.toString()
        }

        // Collects the IDs of the correct options as one concatenated string, which is later
        // searched with substring checks.
        val questionCorrectAnswerKeyList = StringBuilder()

        question_html.settings.defaultFontSize = 17
        question_html.settings.javaScriptEnabled = true
        // After each page load, injected JavaScript sets the body text color; the question uses a
        // dark color and the four options below use a blue one.
        question_html.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Sets the text color of the page body.
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#141414\");")
            }
        }

        option1_html.settings.defaultFontSize = 17
        option1_html.settings.javaScriptEnabled = true
        option1_html.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Sets the text color of the page body.
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");")
            }
        }

        option2_html.settings.defaultFontSize = 17
        option2_html.settings.javaScriptEnabled = true
        option2_html.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Sets the text color of the page body.
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");")
            }
        }

        option3_html.settings.defaultFontSize = 17
        option3_html.settings.javaScriptEnabled = true
        option3_html.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Sets the text color of the page body.
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");")
            }
        }

        option4_html.settings.defaultFontSize = 17
        option4_html.settings.javaScriptEnabled = true
        option4_html.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Sets the text color of the page body.
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");")
            }
        }

        // Every option must have a non-null correct flag, or the !! throws. For example, if
        // options A and C are correct, the builder holds "AC".
        for (option in questionData.options!!) {
            if (option.correct!!) {
                questionCorrectAnswerKeyList.append(option.id)
            }
        }

        // Each size check guards its index, so a question with two options only evaluates options
        // 0 and 1. An option is marked correct when its ID occurs in the concatenated string, e.g.
        // "A" in "AC".
        if (questionData.options!!.isNotEmpty()) {
            if (questionData.options!![0].id in questionCorrectAnswerKeyList){
                showCorrect(option1_html, wbMathOpt1)
            }
        }
        if (questionData.options!!.size > 1) {
            if (questionData.options!![1].id in questionCorrectAnswerKeyList){
                showCorrect(option2_html, wbMathOpt2)
            }
        }
        if (questionData.options!!.size > 2) {
            if (questionData.options!![2].id in questionCorrectAnswerKeyList){
                showCorrect(option3_html, wbMathOpt3)
            }
        }
        if (questionData.options!!.size > 3) {
            if (questionData.options!![3].id in questionCorrectAnswerKeyList){
                showCorrect(option4_html, wbMathOpt4)
            }
        }

        // show solution
        requireView().findViewById<RegularTextView>(com.connect.talnenia.R.id.solution_textView).visibility = View.VISIBLE
        // HTML solutions are shown as they are, and plain text is first converted with
        // utils.getHtmlString.
        if (detectHtml.isHtml(questionData.solution)) { // load as html text
            wbMathLoadAnswer.setDisplayText(questionData.solution)
        } else {    // load as plain text
            wbMathLoadAnswer.setDisplayText(utils.getHtmlString(questionData.solution))
        }

        //selected values
        val questionSelectedAnswerKeyList = StringBuilder()
        // Concatenates the selected IDs in response order so they can be compared with the correct
        // IDs.
        for (selectedAnswer in questionData.responses!!) {
            questionSelectedAnswerKeyList.append(selectedAnswer)
        }

        // The check is on exact string equality, so order matters. For example, correct "AC" with
        // responses C then A gives "CA", which differs from "AC" and leads to the per-answer check
        // below.
        if (!questionSelectedAnswerKeyList.toString()
                .contentEquals(questionCorrectAnswerKeyList)
        ) {
            for (selectedAnswer in questionData.responses!!) {
                // Only selections missing from the correct string are marked. For example, with
                // correct "B" and responses B and D, only D goes on to be matched against the
                // option IDs and colored as incorrect.
                if (selectedAnswer !in questionCorrectAnswerKeyList) {
                    if (selectedAnswer == questionData.options!![0].id) {
                        showIncorrect(option1_html, wbMathOpt1)
                    } else if (selectedAnswer == questionData.options!![1].id) {
                        showIncorrect(option2_html, wbMathOpt2)
                    } else if (selectedAnswer == questionData.options!![2].id) {
                        showIncorrect(option3_html, wbMathOpt3)
                    } else if (selectedAnswer == questionData.options!![3].id) {
                        showIncorrect(option4_html, wbMathOpt4)
                    }
                }
            }
        }

        // Returning true consumes touch events that reach the outer layout, so they are not passed
        // further up.
        requireView().findViewById<LinearLayout>(com.connect.talnenia.R.id.outer).setOnTouchListener{ _, _ -> true}

        // Each option is filled in the same way as the solution, and the same size guards leave
        // the slots for missing options empty.
        if (questionData.options!!.isNotEmpty()) {
            if (detectHtml.isHtml(questionData.options!![0].`value`)) { // load as html text
                wbMathOpt1.setDisplayText(questionData.options!![0].value)
            } else {    // load as plain text
                wbMathOpt1.setDisplayText(utils.getHtmlString(questionData.options!![0].value))
            }
        }
        if (questionData.options!!.size > 1) {
            if (detectHtml.isHtml(questionData.options!![1].`value`)) { // load as html text
                wbMathOpt2.setDisplayText(questionData.options!![1].`value`)
            } else {    // load as plain text
                wbMathOpt2.setDisplayText(utils.getHtmlString(questionData.options!![1].`value`))
            }
        }
        if (questionData.options!!.size > 2) {
            if (detectHtml.isHtml(questionData.options!![2].`value`)) { // load as html text
                wbMathOpt3.setDisplayText(questionData.options!![2].`value`)
            } else {    // load as plain text
                wbMathOpt3.setDisplayText(utils.getHtmlString(questionData.options!![2].`value`))
            }
        }
        if (questionData.options!!.size > 3) {
            if (detectHtml.isHtml(questionData.options!![3].`value`)) { // load as html text
                wbMathOpt4.setDisplayText(questionData.options!![3].`value`)
            } else {    // load as plain text
                wbMathOpt4.setDisplayText(utils.getHtmlString(questionData.options!![3].`value`))
            }
        }
        // The question body follows the same HTML or plain-text rule.
        if (detectHtml.isHtml(questionData.body)) { // load as html text
            wbMathQue.setDisplayText(questionData.body)
        } else {    // load as plain text
            wbMathQue.setDisplayText(utils.getHtmlString(questionData.body))
        }
    }

    /**
     * setBackgroundResource can replace the view's padding with the new drawable's padding. Saving
     * the four values first and setting them again afterwards keeps the original spacing.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Only the MathView is recolored. If the fragment has no context, such as when it is detached,
     * the method returns without doing anything.
     */
    fun showCorrect(webView: WebView, mathView: MathView) {
        mathView.setBackgroundColor(ContextCompat.getColor(context ?: return, com.connect.talnenia.R.color.correct_color))
    }

    /**
     * Uses the same pattern as showCorrect but applies the incorrect color, and also returns early
     * when there is no context.
     */
    fun showIncorrect(webView: WebView, mathView: MathView) {
        mathView.setBackgroundColor(ContextCompat.getColor(context ?: return, com.connect.talnenia.R.color.incorrect_color))
    }
}
