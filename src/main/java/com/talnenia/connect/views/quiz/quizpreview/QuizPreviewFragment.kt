/*
 * A bottom sheet that previews a quiz one question at a time. The quiz id arrives through the
 * newInstance arguments. onViewCreated registers the observers and then requests the preview. When
 * data arrives, it fills the number grid and shows the first question. currentQuestion is shared
 * by Next, Previous and grid taps, and each change is drawn by setQuizData.
 */
package com.talnenia.connect.views.quiz.quizpreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.model.quiz.Data
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel

import org.koin.android.ext.android.inject

class QuizPreviewFragment : RoundedBottomSheetDialogFragment() {

    private val quizViewModel by inject<QuizFetchViewModel>()
    /**
     * Read from the "quiz_id" argument in onCreate. onViewCreated dereferences it with !!, so the
     * fragment expects the argument to be present.
     */
    private var quizid: String? = null
    /**
     * Null until the first preview emission. Next and Previous check it before moving.
     */
    private var quizList: List<Data>? = null
    /**
     * Assigned inside the observer right after quizList. The buttons call it only once quizList is
     * non-empty, so by then it is set.
     */
    private lateinit var questionAdapter: QuizMapAdapter
    /**
     * The same list object is handed to QuizMapAdapter, so labels added later show on its next
     * bind. Labels are 1-based: index 0 becomes "1".
     */
    private val questionNumberList = ArrayList<String>()
    /**
     * A zero-based index into quizList. The visible label adds 1.
     */
    var currentQuestion = 0
    /**
     * Tracks whether the number grid is shown. btQuestionGrid flips it with each tap.
     */
    private var isQuestionOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            quizid = it.getString("quiz_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.btBackButton).setOnClickListener {
            dismiss()
        }
        view.findViewById<ImageView>(R.id.btQuestionGrid).setOnClickListener {
            if (!isQuestionOpened) {
                view.findViewById<RecyclerView>(R.id.rvQuestionMap).visibility = View.VISIBLE
                isQuestionOpened = true
            } else {
                view.findViewById<RecyclerView>(R.id.rvQuestionMap).visibility = View.GONE
                isQuestionOpened = false
            }
        }

        // Each emission replaces quizList, builds a new grid adapter, appends labels and shows
        // element 0.
        quizViewModel.quizPreviewLiveData.observe(this, {
            it?.let {
                quizList = it.data

                questionAdapter = QuizMapAdapter(
                    requireContext(),
                    questionNumberList,
                    object : QuizMapAdapter.QuestionNumberListener {
                        // The grid-tap path. The tapped position becomes currentQuestion before
                        // setQuizData reads it for the label. The adapter sets its own highlight.
                        override fun onQuestionNumberSelected(number: Int) {
                            currentQuestion = number
                            setQuizData(quizList!![currentQuestion], view)
                        }
                    })

                // Adds one label per question to the grid, which has six columns.
                it.data.forEachIndexed { index, _ ->
                    questionNumberList.add((index + 1).toString())
                    view.findViewById<RecyclerView>(R.id.rvQuestionMap).apply {
                        layoutManager =
                            GridLayoutManager(context, 6)
                        adapter = questionAdapter
                    }
                }
            }

            // Shows element 0 without calling setSelection, so no number is highlighted until a
            // tap or a button press.
            if (quizList?.isNotEmpty() == true) {
                setQuizData(quizList!![0], view)
            }
        })

        quizViewModel.quizPreviewErrorLive.observe(this, {
            Toast.makeText(requireContext(), "Unable to get quiz!", Toast.LENGTH_SHORT).show()
        })

        // Increments first, then checks the bound. Past the end it clamps back. For example, with
        // 5 questions at index 4, the step to 5 fails, so it goes back to 4 and shows a toast.
        view.findViewById<TextView>(R.id.btNext).setOnClickListener {
            if (quizList != null && quizList!!.isNotEmpty()) {
                currentQuestion++
                if (quizList!!.size - 1 >= currentQuestion) {
                    setQuizData(quizList!![currentQuestion], view)
                    questionAdapter.setSelection(currentQuestion)
                } else {
                    currentQuestion = quizList!!.size - 1
                    Toast.makeText(context, "End of quiz!", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "No Quiz data found!", Toast.LENGTH_SHORT).show()
            }
        }
        // Mirrors Next. A step from 0 to -1 restores 0 and shows a toast.
        view.findViewById<TextView>(R.id.btPrevious).setOnClickListener {
            if (quizList != null && quizList!!.isNotEmpty()) {
                currentQuestion--
                if (currentQuestion != -1) {
                    setQuizData(quizList!![currentQuestion], view)
                    questionAdapter.setSelection(currentQuestion)
                } else {
                    currentQuestion = 0
                    Toast.makeText(
                        context,
                        "Start of quiz",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(context, "No Quiz data found!", Toast.LENGTH_SHORT).show()
            }
        }

        // The request is made after both observers are registered. The result arrives through
        // quizPreviewLiveData or quizPreviewErrorLive.
        quizViewModel.getQuizPreview(quizid!!)
    }

    /**
     * Renders the question body as UTF-8 HTML. The "Question n" label comes from currentQuestion,
     * so callers set it first. A fresh option adapter replaces the old one for each question.
     */
    private fun setQuizData(quiz: Data, view: View) {
        view.findViewById<WebView>(R.id.tvQuizPreviewQuestion).loadDataWithBaseURL(null, quiz.body, "text/html", "UTF-8", null)
        view.findViewById<TextView>(R.id.tvQuiestionNumber).text = "Question ${currentQuestion + 1}"
        view.findViewById<RecyclerView>(R.id.rvOptions).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = QuizOptionAdapter(context, quiz.options)
        }


    }


    /**
     * newInstance stores the id under "quiz_id", the key that onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(quizId: String) =
            QuizPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString("quiz_id", quizId)
                }
            }
    }
}
