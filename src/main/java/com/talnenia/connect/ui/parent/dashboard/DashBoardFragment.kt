/*
 * Shows a parent dashboard built from one network request, plus a line chart of quiz marks.
 * onCreateView inflates the layout, reads the session values stored in Prefs and sends the
 * dashboard request with a bearer token. When the request succeeds, the callback fills the
 * counters for attempts, fees, attendance and doubts, then calls setChart, which calls setData and
 * then the three toggle methods. respDashboardDetails is the state they share: the callback writes
 * it and setData reads it, so the chart methods may run only after a successful response. onStart
 * reads Prefs again to show the continue button and sets it to open the practice details screen.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.ReqDasboardDetails
import com.talnenia.connect.model.RespDashboardDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity
import com.talnenia.connect.ui.parent.practice.PracticeDetailsActivity
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashBoardFragment : Fragment() {
    lateinit var imgAnnounce: ImageView
    lateinit var btContinue: Button
    /**
     * Obtained once, when the fragment is constructed, and used for the single dashboard request
     * in onCreateView.
     */
    val userService: UserService = ApiUtils.getUserService()
    lateinit var tvLessonSubHeading: TextView
    private val utils: Utils by inject()
    /**
     * Assigned only inside onResponse, and setData reads it afterwards; touching it before a
     * successful response throws UninitializedPropertyAccessException.
     */
    lateinit var respDashboardDetails: RespDashboardDetails
    /**
     * The initializer runs when the fragment is created, so the organization id stored here can be
     * out of date; onCreateView sets it again right before the request goes out.
     */
    var reqDasboardDetails = ReqDasboardDetails(
        Prefs.getString(
            "my_organization", " "
        )
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_dashboard, container, false)

        imgAnnounce = v.findViewById(R.id.imgAnnouce) as ImageView
        btContinue = v.findViewById(R.id.continueButton) as Button
        tvLessonSubHeading = v.findViewById(R.id.tvLessonSubHeading) as TextView

        // The stored token with a "Bearer " prefix, sent as the authorization value of the
        // request.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        reqDasboardDetails.setOrgId(Prefs.getString("my_organization", " "))
        // The continue button and lesson subheading are shown only when a studied subject id has
        // been saved in Prefs.
        if (Prefs.getString("studied_id","") != "") {
            btContinue.visibility = View.VISIBLE
            tvLessonSubHeading.visibility = View.VISIBLE
        }
        imgAnnounce.setOnClickListener {
            utils.startNewActivity(
                requireContext(),
                null,
                AnnouncementActivity::class.java
            )

        }
        // The request is asynchronous. The callback looks views up through requireView(), so it
        // skips the response when the fragment's view no longer exists.
        userService.getDashboardDetails(token, reqDasboardDetails).enqueue(object :
            Callback<RespDashboardDetails> {
            // Nothing happens on failure, so the views keep the values from the inflated layout.
            override fun onFailure(call: Call<RespDashboardDetails>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<RespDashboardDetails>,
                response: Response<RespDashboardDetails>
            ) {
                // Only an HTTP 200 is handled, and only while the view exists; the !! on the body
                // assumes every 200 response carries one.
                if (response.code() == 200 && view != null) {
                    respDashboardDetails = response.body()!!
                    // The chart is built only when at least one quiz score exists, because setData
                    // and the toggles need data to read.
                    if (!respDashboardDetails.getQuizScores().isNullOrEmpty()) {
                       setChart()
                    }
                    // Adds up the quiz counts of all attempts. Counts of 2 and 3 display "5", and
                    // a null or empty list displays "0".
                    var Attempt: Int = 0
                    if (!respDashboardDetails.getAttempts().isNullOrEmpty()) {
                        for (item in respDashboardDetails.getAttempts()!!) {
                            Attempt = Attempt + item!!.getQuizzes()!!
                        }
                    }
                    val tvAttempt = requireView().findViewById<TextView>(R.id.tvAttempt)
                    tvAttempt.setText(Attempt.toString())

                    if (!respDashboardDetails.getFeesRemaining().isNullOrEmpty()) {
                        if (respDashboardDetails.getFeesRemaining().size > 0) {
                            // Only the first fee entry is used; its due amount is shown followed
                            // by "/-".
                            val feeRemaining = respDashboardDetails.getFeesRemaining()[0]
                            val tvFees = requireView().findViewById<TextView>(R.id.tvFees)
                            tvFees.setText("${feeRemaining!!.getDue()}/-")
                        } else {
                            val tvFees = requireView().findViewById<TextView>(R.id.tvFees)
                            tvFees.setText("No Details")
                        }
                    }



                    if (!respDashboardDetails.getAttendance().isNullOrEmpty()) {
                        var attend = 0
                        // length is not zero here because the list passed the non-empty check, so
                        // the division cannot fail.
                        val length: Int = respDashboardDetails.getAttendance()!!.size
                        for (item in respDashboardDetails.getAttendance()!!) {
                            if (item!!.getPresent()!!) {
                                attend++
                            }
                            // Integer division truncates, and the text is written again on each
                            // pass, so the last pass leaves the figure for the whole list. With 2
                            // of 3 present the loop shows 33%, then 66%, then 66%.
                            val percentage: Int = (attend * 100 / length)
                            val tvattendencepercent =
                                requireView().findViewById<TextView>(R.id.tvAttendancepercent)
                            tvattendencepercent.setText("$percentage%")

                        }
                    }
                        // Questions are the sum of the quiz counts over the doubts list.
                        var Question: Int = 0
                        if (!respDashboardDetails.getDoubts().isNullOrEmpty()) {
                            for (item in respDashboardDetails.getDoubts()) {
                                Question = Question + item.getQuizzes()!!
                            }

                        }


                    // Answers are summed the same way, from the answers list.
                    var Answer: Int = 0
                    if (!respDashboardDetails.getAnswers().isNullOrEmpty()) {
                        for (item in respDashboardDetails.getAnswers()!!) {
                            Answer = Answer + item.getQuizzes()!!
                        }
                    }

                        // The doubt counters are written when either doubts or answers exist.
                        // Questions are summed from doubts even when
                        // the doubts list is empty, and stay at 0 then.
                        if (!respDashboardDetails.getDoubts().isNullOrEmpty() || !respDashboardDetails.getAnswers()
                                .isNullOrEmpty()
                        ) {
                            val tvDoubtQuestions =
                                requireView().findViewById<TextView>(R.id.tvDoubts_one)
                            val tvDoubtAnswers =
                                requireView().findViewById<TextView>(R.id.tvDoubts_two)
                            tvDoubtQuestions.setText("$Question")
                            tvDoubtAnswers.setText("$Answer")
                        }
                    // Uses the subject name stored in Prefs, or "Start Practicing" when none is
                    // stored.
                    var tvLessonName = requireView().findViewById<TextView>(R.id.tvLessonName).setText(Prefs.getString("subject_studied","Start Practicing"))
                    }
                }

        })
        return v
    }

    /**
     * Sets the chart's look and sets the left axis to run from -5 to 20. It then attaches the data
     * and flips three drawing options. The toggles read the chart's data with !!, so they must
     * come after setData.
     */
    fun setChart(){

        val  chart =
            requireView().findViewById<LineChart>(R.id.chart1)

        chart.setBackgroundColor(Color.WHITE)
        chart.getDescription().setEnabled(false)
        chart.setTouchEnabled(false)

        chart.setDrawGridBackground(false)

        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)

        chart.getXAxis().setDrawGridLines(false)
        chart.getAxisLeft().setDrawGridLines(false)
        chart.getAxisRight().setDrawGridLines(false)
        chart.setPinchZoom(true)

        val xAxis = chart.getXAxis()
        xAxis.enableGridDashedLine(10f, 10f, 0f)

        val leftAxis = chart.getAxisLeft()
        chart.getAxisRight().setEnabled(false)
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        // Together with the minimum below, this fixes the left axis at -5..20 no matter how large
        // the marks are.
        leftAxis.setAxisMaximum(20f)
        leftAxis.setAxisMinimum(-5f)

        val llXAxis = LimitLine(9f, "Index 10")
        llXAxis.lineWidth = 4f
        llXAxis.enableDashedLine(10f, 10f, 0f)
        llXAxis.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        llXAxis.textSize = 10f


        val ll1 = LimitLine(150f, "Upper Limit")
        ll1.lineWidth = 4f
        ll1.enableDashedLine(10f, 10f, 0f)
        ll1.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        ll1.textSize = 10f



        val ll2 = LimitLine(-30f, "Lower Limit")
        ll2.lineWidth = 4f
        ll2.enableDashedLine(10f, 10f, 0f)
        ll2.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        ll2.textSize = 10f



        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true)
        xAxis.setDrawLimitLinesBehindData(true)
        leftAxis.addLimitLine(ll1)
        leftAxis.addLimitLine(ll2)

        // add data
        setData(8, 9f)

        // On a new LineDataSet the library starts with circles on, linear mode and values on.
        // After these three flips the line is cubic, with no circles and no value labels. Calling
        // them again on a reused data set flips each setting back.
        toggelcircle()
        toggelecubic()
        toggleValues()

        // get the legend (only possible after setting data)
        val l = chart.getLegend()

        // modify the legend ...
        l.form = Legend.LegendForm.LINE
    }

    /**
     * Makes one entry per quiz score, with x set to the score's position and y set to its total
     * marks. Scores of 12 and 15 give the points (0,12) and (1,15).
     */
    private fun setData(count: Int, range: Float) {

        val values = ArrayList<Entry>()

        val size = respDashboardDetails.getQuizScores().size
        for (index in 0 until size) {
            val item = respDashboardDetails.getQuizScores().get(index)
            val  totalMarks = item!!.getTotalMarks()!!
            val totalMarksFloat:Float = totalMarks.toFloat()
            val indexFloat:Float = index.toFloat()
            // Each entry gets an icon, but a new data set has drawing of icons turned off.
            var image: Drawable = resources.getDrawable(R.drawable.ic_launcher_background)
            values.add(Entry(indexFloat, totalMarksFloat!!, image))

             }

        val set1: LineDataSet

        // If the chart already has a data set, its values are replaced, so any styling set earlier
        // stays as it was.
        if (requireView().findViewById<LineChart>(R.id.chart1).getData() != null &&
            requireView().findViewById<LineChart>(R.id.chart1).getData()!!.getDataSetCount() > 0
        ) {
            // reuse the existing dataset
            (requireView().findViewById<LineChart>(R.id.chart1)!!.getData()!!.getDataSetByIndex(0) as LineDataSet).run {
                this.setValues(values)
                this.notifyDataSetChanged()
            }

            // Both the data object and the chart are notified so that the axis bounds are worked
            // out again from the new values.
            requireView().findViewById<LineChart>(R.id.chart1).getData()!!.notifyDataChanged()
            requireView().findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            set1 = LineDataSet(values, "ds")
            set1.setDrawIcons(false)
            // draw dashed line
            set1.enableDashedLine(10f, 5f, 0f)

            // black lines and points
            set1.color = Color.BLACK
            set1.setCircleColor(Color.BLACK)

            // line thickness and point size
            set1.lineWidth = 1f
            set1.circleRadius = 3f

            // draw points as solid circles
            set1.setDrawCircleHole(false)

            // text size of values
            set1.valueTextSize = 9f

            // set the filled area
            set1.setDrawFilled(true)
            // The fill reaches down to the left axis minimum, which is -5, instead of to zero.
            set1!!.setFillFormatter(object : IFillFormatter {
                override fun getFillLinePosition(dataSet: ILineDataSet, dataProvider: LineDataProvider): Float {
                    return requireView().findViewById<LineChart>(R.id.chart1).getAxisLeft().axisMinimum!!
                }
            })

            // set color of filled area
            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.fade_red) }
                // The fill uses the fade_red drawable on API 18 and above, and a flat black fill
                // below that.
                set1.fillDrawable = drawable
            } else {
                set1.fillColor = Color.BLACK
            }
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1)
            // create a data object with the datasets
            val data = LineData(dataSets)
            // set data
            requireView().findViewById<LineChart>(R.id.chart1).setData(data)

        }
    }

    /**
     * Switches each data set between cubic Bezier and linear mode, then redraws the chart.
     */
    fun toggelecubic(){
        for (s in requireView().findViewById<LineChart>(R.id.chart1).getData()!!.getDataSets()) {
            ((s as LineDataSet)).setMode(if ((s).getMode() === LineDataSet.Mode.CUBIC_BEZIER)
                LineDataSet.Mode.LINEAR
            else
                LineDataSet.Mode.CUBIC_BEZIER)
        }
        requireView().findViewById<LineChart>(R.id.chart1).invalidate()
    }

    /**
     * Turns circle drawing on or off for each data set, whichever is the opposite of now.
     */
    fun toggelcircle(){
        for (s in requireView().findViewById<LineChart>(R.id.chart1).getData()!!.getDataSets()) {
            if ((s as LineDataSet).isDrawCirclesEnabled()) {
                        s.setDrawCircles(false)
            }
                    else {
                        s.setDrawCircles(true)
                    }
        }
        requireView().findViewById<LineChart>(R.id.chart1).invalidate()
     }

    /**
     * Turns the drawing of value labels on or off for each data set.
     */
    fun toggleValues() {
        for (s in requireView().findViewById<LineChart>(R.id.chart1)!!.getData()!!.getDataSets()) {
            (s as LineDataSet).run { this.setDrawValues(!this.isDrawValuesEnabled()) }
        }
        requireView().findViewById<LineChart>(R.id.chart1).invalidate()
    }

    /**
     * onStart runs each time the fragment becomes visible, so a subject studied elsewhere shows up
     * here without the view being created again.
     */
    override fun onStart() {
        super.onStart()
        if (Prefs.getString("studied_id","") != "") {
            btContinue.visibility = View.VISIBLE
            tvLessonSubHeading.visibility = View.VISIBLE
            tvLessonSubHeading.setText(Prefs.getString("subject_studied",""))
        }
        // The click checks Prefs again at the moment of the tap. It passes the subject id, and
        // "true" as a string under isFromDashboard, to PracticeDetailsActivity.
        btContinue.setOnClickListener {
            if (Prefs.getString("studied_id","") != "") {
                val bundle = Bundle()
                bundle.putString("subjectid", Prefs.getString("studied_id", ""))
                bundle.putString("isFromDashboard", "true")
                utils.startNewActivity(
                    requireContext(),
                    bundle,
                    PracticeDetailsActivity::class.java
                )
            }
        }
    }
}
