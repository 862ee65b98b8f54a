/*
 * Shows the result of a practice run. It reads the correct and incorrect counts and the elapsed
 * seconds from shared fields on Constants, then fills the score ring, the percentage label and the
 * response time. It also opens a feedback sheet over the screen. onDestroy clears only the elapsed
 * time, so the counts stay on Constants after this screen closes.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_practice_analysis.*
import org.koin.android.ext.android.inject

class PracticeAnalysisActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_analysis)
        tvToolbarHeading.text = "Analyisis"
        btToolbarBack.setOnClickListener { onBackPressed() }
        val fragmentStudentFeedBack = FeedBackBottomSheetFragment()
        fragmentStudentFeedBack.show(supportFragmentManager, "Rating fragment")
        // The sheet cannot be dismissed with back or an outside tap.
        fragmentStudentFeedBack.isCancelable = false
        setData()
    }

    private fun setData() {
        val correct = Constants.RIGHT_COUNT
        val wrong = Constants.INCORRECT_COUNT
        var timeTaken = Constants.TIME_TAKEN

        tvCorrectQuestions.text = correct.toString()
        tvWrongQuestion.text = wrong.toString()
        val attempted =( correct + wrong)
        // Skips division when nothing was attempted, since fDiv would then return NaN. Example: 2
        // right and 1 wrong give 66.666…, which rounds up to 66.67; the ring gets 66 and the label
        // shows 66.67.
        if (correct + wrong > 0) {
            val percentage = fDiv(correct, attempted) * 100
            percentChart.setProgress(roundOffDecimal(percentage).toInt())
            tvpercent.text = roundOffDecimal(percentage).toString()
        } else {
            percentChart.setProgress(0)
            tvpercent.text = "0 %"

        }

        // hours calculation
        val intHours = timeTaken / 3600

        // minute calculation
        val intMinutes = timeTaken % 3600 / 60


        // second calculation
        val intSeconds = timeTaken % 60

        // Leading zero units are dropped, so 125 seconds shows as "02 min 05 sec".
        if (intHours != 0) {
            tvResponseTime.text =  String.format("%02d hr %02d min %02d sec ", intHours, intMinutes, intSeconds)
        } else if (intMinutes != 0) {
            tvResponseTime.text = String.format("%02d min %02d sec ", intMinutes, intSeconds)
        } else {

            tvResponseTime.text = String.format("%02d sec ", intSeconds)
        }
        tvQestionsAttempted.text = attempted.toString()

    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        df.roundingMode = RoundingMode.CEILING
        try {
            return df.format(number).toDouble()
        } catch (e: NumberFormatException) {
            return df.format(0).toDouble()
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Only the elapsed time is reset here; RIGHT_COUNT and INCORRECT_COUNT keep their values.
        Constants.TIME_TAKEN=0
    }

    private fun fDiv(x: Int, y: Int): Double {
        return x.toDouble() / y.toDouble()
    }
}
