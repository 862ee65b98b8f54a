/*
 * Bottom sheet that sums up a practice run from the same shared counts on Constants. It inflates
 * its layout, then onViewCreated computes the percentage of correct answers, sets the ring and the
 * label, tints the label by score band and writes the three counts. The percentage steps sit in a
 * try block that swallows any exception. A failure there leaves the ring and label as inflated,
 * but the counts are still written afterwards.
 */
package com.talnenia.connect.ui.parent.practice

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.timqi.sectorprogressview.ColorfulRingProgressView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.utils.Constants

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PracticeAnalyticsBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Instance method that returns a new sheet with no arguments.
     */
    fun newInstance(): PracticeAnalyticsBottomSheetFragment? {
        return PracticeAnalyticsBottomSheetFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_analytics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val correct = Constants.RIGHT_COUNT
        val wrong = Constants.INCORRECT_COUNT
        val attempted = correct + wrong
        try {
            // There is no zero check: with no attempts the division yields NaN, and any exception
            // in the steps below is caught silently.
            val percentage = fDiv(correct, attempted) * 100


            requireView().findViewById<ColorfulRingProgressView>(R.id.percentChart)
                .setPercent(roundOffDecimal(percentage).toFloat())

            requireView().findViewById<TextView>(R.id.tvPercent).text =
                roundOffDecimal(percentage).toInt().toString()


            // Bands use the rounded value cut to an int: above 75, 51 to 75, and 50 or less.
            // Example: 2 of 3 gives 66.67, cut to 66, which falls in the middle band.
            if (roundOffDecimal(percentage).toInt() > 75) {
                requireView().findViewById<TextView>(R.id.tvPercent).setTextColor(
                    Color.parseColor("#44f0a0")
                )
            } else if (roundOffDecimal(percentage).toInt() in 51..75) {
                requireView().findViewById<TextView>(R.id.tvPercent).setTextColor(
                    Color.parseColor("#ffc848")
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvPercent).setTextColor(
                    Color.parseColor("#ff7e62")
                )
            }

        } catch (e: Exception) {
        }


        requireView().findViewById<RegularTextView>(R.id.correct_count).text = correct.toString()
        requireView().findViewById<RegularTextView>(R.id.incorrect_count).text = wrong.toString()
        requireView().findViewById<RegularTextView>(R.id.attempted_count).text = attempted.toString()

    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    private fun fDiv(x: Int, y: Int): Double {
        return x.toDouble() / y.toDouble()
    }


}
