/*
 * Turns subtopic results for one chapter into up to four recommendation lines. The chapter name
 * comes from the "analysis_data" argument. QuizFetchViewModel is asked to fetch the subtopic
 * analysis, and its LiveData delivers the result list. Every subtopic of each response whose
 * chapter matches is copied into an EachChapter. That copy updates running maxima kept in fields.
 * After each result entry, the four TextViews are shown or hidden from those fields.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.EachChapter
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import kotlinx.android.synthetic.main.fragment_recommendations.*
import org.koin.android.ext.android.inject

class RecommendationsFragment : Fragment() {

    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    /**
     * The longest time spent on one subtopic, and that subtopic (subject1); the line about it shows
     * past 300 seconds.
     */
    private var maxResponseTime = 0
    /** The most marks earned in one subtopic, and that subtopic (subject2); shown when above 0. */
    private var maxMarks = 0
    private var subject1 = ""
    private var subject2 = ""
    /**
     * Name of the last subtopic, in walk order, whose share of correct answers is below 40
     * percent. It stays empty if there is none.
     */
    private var subject3 = ""
    private var subject4 = ""
    /** The most incorrect answers in one subtopic, and that subtopic (subject4); shown when above 0. */
    private var maxIncorrect = 0
    private val ARG_CAUGHT= "analysis_data"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View?{
        return inflater.inflate(R.layout.fragment_recommendations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = arguments!!.getString(ARG_CAUGHT)
        // Starts the fetch; the data arrives later through the LiveData observed below.
        quizFetchViewModel.getSubtopicAnalysis()
        // The maxima and subject fields are never reset. A later emission therefore changes a line
        // only when it beats a value already stored.
        quizFetchViewModel.getSubtopicAnalysisData().observe(this,{
            if (it != null){
                for (i in it){
                    for (k in i.responses){
                        // Only responses for the chosen chapter contribute. Others are skipped
                        // whole.
                        if (k.chapter.contentEquals(name!!))
                            for (j in k.subtopic){
                                val eachChapter = EachChapter()
                                eachChapter.correct = j.correct
                                eachChapter.inCorrect = j.inCorrect
                                eachChapter.marks = j.marks
                                eachChapter.id = j.subtopic
                                eachChapter.responseTime = j.responseTime

                                // The comparison is strict, so on a tie the first subtopic keeps
                                // the slot. Times 200, 350, 350 give 350 with the second subtopic.
                                if (eachChapter.responseTime > maxResponseTime) {
                                    maxResponseTime = eachChapter.responseTime
                                    subject1 = eachChapter.id
                                }
                                if (eachChapter.marks > maxMarks){
                                    maxMarks = eachChapter.marks
                                    subject2 = eachChapter.id
                                }
                                // With 3 correct and 7 incorrect, total is 10 and the percentage
                                // is 30.0, so the subtopic is flagged. With a total of 0, the
                                // Double division gives NaN, and NaN < 40.0 is false, so it is not
                                // flagged.
                                val total = eachChapter.correct + eachChapter.inCorrect
                                val percentage = eachChapter.correct.fDiv(total) * 100
                                if (percentage < 40.0){
                                    subject3 = eachChapter.id
                                }

                                if (eachChapter.inCorrect > maxIncorrect){
                                    maxIncorrect = eachChapter.inCorrect
                                    subject4 = eachChapter.id
                                }
                            }
                    }
                    // This block sits inside the loop over result entries, so it reruns after each
                    // entry. The final text reflects all entries seen so far. A largest time of
                    // exactly 300 hides the line.
                    if (maxResponseTime>300){
                        recommendation1.visibility = View.VISIBLE
                        recommendation1.text =
                            "You took $maxResponseTime seconds in $subject1.You can improve on it."
                    } else
                        recommendation1.visibility = View.GONE
                    if (maxMarks > 0){
                        recommendation2.visibility = View.VISIBLE
                        recommendation2.text =
                            "You performed very good in  $subject2 keep working hard."
                    } else
                        recommendation2.visibility = View.GONE
                    // The check is on the name rather than a count, since subject3 is only ever
                    // set, never cleared.
                    if (subject3.isNotEmpty()){
                        recommendation3.visibility = View.VISIBLE
                        recommendation3.text =
                            "You might improve a bit on $subject3 by reading more concepts"
                    } else
                        recommendation3.visibility = View.GONE
                    if (maxIncorrect > 0){
                        recommendation4.visibility = View.VISIBLE
                        recommendation4.text =
                            "Most of the questions in $subject4 didn't go well you can improve on this by reading more."
                    } else
                        recommendation4.visibility = View.GONE

                }
            }
        })

        quizFetchViewModel.subjectAnalysisError().observe(this, {

        })
    }

    /**
     * The receiver is converted to Double before dividing, so 3.fDiv(10) is 0.3, not the integer
     * 0. A zero divisor yields NaN or Infinity instead of throwing.
     */
    private fun Int.fDiv(i: Int): Double {
        return this.toDouble() / i
    }
}
