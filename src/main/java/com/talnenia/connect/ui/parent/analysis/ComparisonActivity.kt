/*
 * Fetches comparison results for the stored attempt and charts the top three rankers against the
 * current user. onCreate sets up the toolbar and starts the request. The request's callback stores
 * the response in respComparison and builds two pie entry lists: correct-answer percentages from
 * calPer, which uses fDiv and roundOffDecimal, and total times. Only when at least three toppers
 * and the user data are present does it call setBarGraph once and setPiechartData once for each
 * pie chart. setBarGraph reads respComparison directly, so it must run after that field is
 * assigned.
 */
package com.talnenia.connect.ui.parent.analysis

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.core.Chart
import com.anychart.data.Set
import com.anychart.enums.HoverMode
import com.anychart.enums.ScaleStackMode
import com.anychart.enums.TooltipDisplayMode
import com.anychart.graphics.vector.SolidFill
import com.connect.talnenia.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.analysis.comparison.ReqComparison
import com.talnenia.connect.model.analysis.comparison.RespComparison
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComparisonActivity : AppCompatActivity() {

    /**
     * Built when the activity object is constructed, so it is ready before onCreate starts the
     * request.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Assigned only inside the successful response callback, and setBarGraph reads it. Calling
     * setBarGraph before a 200 response arrives throws UninitializedPropertyAccessException.
     */
    lateinit var respComparison: RespComparison

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_comparison)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Comparison"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            // Calls the superclass back handling directly, so it skips any onBackPressed override
            // in this class.
            super.onBackPressed()
        }

        // The request runs asynchronously, so the charts fill in later, after the layout is
        // already shown.
        callComparisonApi()
    }

    /**
     * Draws four stacked 3D columns, one each for Rank 1, Rank 2, Rank 3 and Myself. It indexes
     * users 0 to 2, so it needs at least three toppers, which the caller checks before calling it.
     */
    fun setBarGraph() {
        val cartesian = AnyChart.column3d()

        // VALUE stacking puts the three series on top of each other. Each column's height is
        // correct plus incorrect plus unattempted; for example 12, 5 and 3 give a column 20 high.
        cartesian.yScale().stackMode(ScaleStackMode.VALUE)

        cartesian.animation(true)

        cartesian.title().padding(0.0, 0.0, 15.0, 0.0)

        val data: MutableList<DataEntry> = ArrayList()

        // Each entry stores totalCorrect under "value", totalIncorrect under "value2" and
        // totalUnattempted under "value3". The mappings below read these keys back.
        data.add(
            CustomDataEntry(
                "Rank 1",
                respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalCorrect!!,
                respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalIncorrect!!,
                respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalUnattempted!!
            )
        )
        data.add(
            CustomDataEntry(
                "Rank 2",
                respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalCorrect!!,
                respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalIncorrect!!,
                respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalUnattempted!!
            )
        )
        data.add(
            CustomDataEntry(
                "Rank 3",
                respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalCorrect!!,
                respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalIncorrect!!,
                respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalUnattempted!!
            )
        )
        data.add(
            CustomDataEntry(
                "Myself",
                respComparison.userData!!.settings!!.totalCorrect!!,
                respComparison.userData!!.settings!!.totalIncorrect!!,
                respComparison.userData!!.settings!!.totalUnattempted!!
            )
        )

        // The set holds all four rows, and each mapAs view exposes one named field as the series
        // value. That lets the three column series share the same x labels.
        val set = Set.instantiate()
        set.data(data)
        val series1Mapping = set.mapAs("{ x: 'x', value: 'value' }")
        val series2Mapping = set.mapAs("{ x: 'x', value: 'value2' }")
        val series3Mapping = set.mapAs("{ x: 'x', value: 'value3' }")
        set.mapAs("{ x: 'x', value: 'value4' }")
        set.mapAs("{ x: 'x', value: 'value5' }")
        set.mapAs("{ x: 'x', value: 'value6' }")

        // Series are stacked in the order they are added, so Correct forms the bottom segment of
        // each column.
        val series1 = cartesian.column(series1Mapping)
        series1.name("Correct")
        series1.fill(SolidFill("#00be42", 1.toDouble()))
        series1.stroke("1 #f7f3f3")
        series1.hovered().stroke("3 #f7f3f3")

        val series2 = cartesian.column(series2Mapping)
        series2.name("Incorrect")
        series2.fill(SolidFill("#ED430D", 1.toDouble()))
        series2.stroke("1 #f7f3f3")
        series2.hovered().stroke("3 #f7f3f3")

        val series3 = cartesian.column(series3Mapping)
        series3.name("Unattempted")
        series3.fill(SolidFill("#939393", 1.toDouble()))
        series3.stroke("1 #f7f3f3")
        series3.hovered().stroke("3 #f7f3f3")

        cartesian.legend().enabled(true)
        cartesian.legend().fontSize(13.0)
        cartesian.legend().padding(0.0, 0.0, 20.0, 0.0)

        cartesian.xAxis(0).stroke("1 #a18b7e")

        cartesian.xAxis(0).labels().fontSize("#a18b7e")

        cartesian.yAxis(0).stroke("1 #a18b7e")
        cartesian.yAxis(0).labels().fontColor("#a18b7e")
        // The groupsSeparator token sets a space as the thousands separator on the axis labels, so
        // 1200 shows as "1 200".
        cartesian.yAxis(0).labels().format("{%Value}{groupsSeparator: }")
        cartesian.yAxis(0).title().enabled(true)
        cartesian.yAxis(0).title().text("Marks")
        cartesian.yAxis(0).title().fontColor("#a18b7e")

        // BY_X highlights every series at the hovered x label together. With UNION tooltips, one
        // tooltip then lists all three segments of that column.
        cartesian.interactivity().hoverMode(HoverMode.BY_X)

        cartesian.tooltip()
            .displayMode(TooltipDisplayMode.UNION)
            .format("{%Value} {%SeriesName}")

        cartesian.yGrid(0).stroke("#a18b7e", 1.0, null, null, null)
        cartesian.xGrid(0).stroke("#a18b7e", 1.0, null, null, null)

        // This replaces whatever chart the view held before, so a repeated call redraws rather
        // than adds a chart.
        findViewById<AnyChartView>(R.id.barChart).setChart(cartesian as Chart)
    }

    /**
     * Adds the optional named fields value2 to value6 to the x/value pair set by ValueDataEntry.
     * Only value2 and value3 are passed by setBarGraph, so the rest default to null.
     */
    private inner class CustomDataEntry(
        x: String,
        value: Number,
        value2: Number?,
        value3: Number?,
        value4: Number? = null,
        value5: Number? = null,
        value6: Number? = null
    ) : ValueDataEntry(x, value) {
        init {
            setValue("value2", value2)
            setValue("value3", value3)
            setValue("value4", value4)
            setValue("value5", value5)
            setValue("value6", value6)
        }
    }

    /**
     * Applies the shared pie chart styling and then hands the entries to setData. It is called
     * once for the percentage chart and once for the time chart.
     */
    fun setPiechartData(
        pieChart: PieChart,
        entriesOne: ArrayList<PieEntry>,
        title: String,
    ) {
        // Slices show each entry's share of the chart's total, not the raw value. Percentages 80,
        // 60, 40 and 20 sum to 200 and so appear as 40%, 30%, 20% and 10%.
        pieChart.setUsePercentValues(true)
        pieChart.getDescription().setEnabled(false)
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f)

        // A coefficient near 1 lets a flung chart keep rotating longer before it stops.
        pieChart.setDragDecelerationFrictionCoef(0.95f)

        pieChart.setDrawHoleEnabled(true)
        pieChart.setHoleColor(Color.WHITE)

        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(110)

        // With the transparent circle at 61 against the hole at 58, a translucent ring 3 percent
        // of the radius wide is drawn inside the slices.
        pieChart.setHoleRadius(58f)
        pieChart.setTransparentCircleRadius(61f)

        pieChart.setDrawCenterText(true)

        // Angle 0 starts the first slice at the right-hand side of the circle.
        pieChart.setRotationAngle(0f)

        pieChart.setRotationEnabled(true)
        pieChart.setHighlightPerTapEnabled(true)

        pieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
            }

            override fun onNothingSelected() {
            }
        })

        // The slices grow vertically into place over 1400 milliseconds.
        pieChart.animateY(1400, Easing.EaseInOutQuad)

        val l = pieChart.getLegend()
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        l.setOrientation(Legend.LegendOrientation.VERTICAL)
        // The legend sits outside the pie at the top right, with entries stacked vertically.
        l.setDrawInside(false)
        l.setXEntrySpace(7f)
        l.setYEntrySpace(0f)
        l.setYOffset(0f)

        pieChart.setEntryLabelColor(Color.WHITE)
        pieChart.setEntryLabelTextSize(12f)

        setData(4, 10f, pieChart, entriesOne, title)
    }

    private fun setData(count: Int, range: Float, pieChart: PieChart, entries: ArrayList<PieEntry>, title: String) {
        val dataSet = PieDataSet(entries, title)

        dataSet.setDrawIcons(false)
        // Leaves a 3 dp gap between slices, and a tapped slice moves out by the 5 dp selection
        // shift.
        dataSet.setSliceSpace(3f)
        dataSet.setIconsOffset(MPPointF(0f, 40f))
        dataSet.setSelectionShift(5f)

        val colors: ArrayList<Int> = ArrayList()

        // Several templates are concatenated so that slices take distinct colors in index order.
        // Four slices use only the first four colors.
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        colors.add(ColorTemplate.getHoloBlue())

        dataSet.setColors(colors)

        val data = PieData(dataSet)
        // The formatter adds a percent sign because percent values are enabled on the chart.
        data.setValueFormatter(PercentFormatter(pieChart))
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.WHITE)
        pieChart.setData(data)

        // Clears any earlier highlight before invalidate forces a redraw with the new data.
        pieChart.highlightValues(null)

        pieChart.invalidate()

    }

    fun callComparisonApi() {
        // Prefixes the stored token with "Bearer " to send it as a bearer credential.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqComparison = ReqComparison("")
        // The attempt to compare comes from preferences, not from the intent.
        reqComparison.attemptId = Prefs.getString("attempt_id", "")
        // Retrofit runs the call in the background and delivers the callback on the main thread,
        // so the chart views can be touched directly inside it.
        userService.getComparisonData(token, reqComparison).enqueue(object : Callback<RespComparison> {
            override fun onResponse(call: Call<RespComparison>, response: Response<RespComparison>) {
                // Only status 200 is processed; any other code leaves the screen without charts. A
                // 200 response with no body throws at the !! below.
                if (response.code().equals(200)) {
                    respComparison = response.body()!!
                    val entriesOne = ArrayList<PieEntry>()
                    val entriesTwo = ArrayList<PieEntry>()

                    if(respComparison.toppersData != null && respComparison.toppersData!!.users != null && respComparison.toppersData!!.users!!.isNotEmpty()) {

                    }
                    // Reads users at indices 0, 1 and 2, so it needs at least three entries. A
                    // shorter list skips this block. Any null along the `!!` chain
                    // throws NullPointerException on the main thread.
                    if((respComparison.toppersData?.users?.size ?: 0) >= 3) {
                        // The total is correct plus incorrect plus unattempted. For example 15
                        // correct of 15 + 4 + 1 = 20 gives 75.0.
                        var attemptPercentageOne = calPer(
                            respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalCorrect!!,
                            (respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalCorrect!! + respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalIncorrect!! + respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalUnattempted!!)
                        )

                        entriesOne.add(PieEntry(attemptPercentageOne!!.toFloat(), "Rank 1"))

                        var attemptPercentageTwo = calPer(
                            respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalCorrect!!,
                            (respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalCorrect!! + respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalIncorrect!! + respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalUnattempted!!)
                        )

                        entriesOne.add(PieEntry(attemptPercentageTwo!!.toFloat(), "Rank 2"))

                        var attemptPercentageThree = calPer(
                            respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalCorrect!!,
                            (respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalCorrect!! + respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalIncorrect!! + respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalUnattempted!!)
                        )

                        entriesOne.add(PieEntry(attemptPercentageThree!!.toFloat(), "Rank 3"))

                        // Raw total times are used, and the pie turns them into shares. Times 30,
                        // 20, 25 and 25 show as 30%, 20%, 25% and 25%.
                        entriesTwo.add(PieEntry(respComparison.toppersData!!.users!![0]!!.attemptId!!.settings!!.totalTime!!.toFloat(), "Rank 1"))
                        entriesTwo.add(PieEntry(respComparison.toppersData!!.users!![1]!!.attemptId!!.settings!!.totalTime!!.toFloat(), "Rank 2"))
                        entriesTwo.add(PieEntry(respComparison.toppersData!!.users!![2]!!.attemptId!!.settings!!.totalTime!!.toFloat(), "Rank 3"))
                    }
                    // Only userData itself is checked; a null settings or count further down the
                    // chain still throws.
                    if(respComparison.userData != null) {
                        var attemptPercentageMyPer = calPer(
                            respComparison.userData!!.settings!!.totalCorrect!!,
                            (respComparison.userData!!.settings!!.totalCorrect!! + respComparison.userData!!.settings!!.totalIncorrect!! + respComparison.userData!!.settings!!.totalUnattempted!!)
                        )
                        entriesOne.add(PieEntry(attemptPercentageMyPer!!.toFloat(), "Myself"))
                        entriesTwo.add(PieEntry(respComparison.userData!!.settings!!.totalTime!!.toFloat(), "Myself"))
                    }

                    // Charts are drawn only when at least three toppers and the user data are present.
                    // Otherwise the entry lists are built and then left unused.
                    if(((respComparison.toppersData?.users?.size ?: 0) >= 3) && (respComparison.userData != null)) {
                        setBarGraph()

                        setPiechartData(
                            findViewById(R.id.pieChartOne),
                            entriesOne,
                            ""
                        )
                        setPiechartData(
                            findViewById(R.id.pieChartTwo),
                            entriesTwo,
                            ""
                        )
                    }
                }
            }

            override fun onFailure(call: Call<RespComparison>, t: Throwable) {

            }
        })
    }

    /**
     * Percentage of correct answers, rounded up to two decimals. It never returns null, despite
     * the nullable type. A total of zero does not throw, because the division is done on doubles
     * and yields NaN or infinity.
     */
    private fun calPer(correctCount: Int, total: Int): Double? {
        val percentage: Double = fDiv(correctCount, total) * 100
        return roundOffDecimal(percentage)
    }

    private fun roundOffDecimal(number: Double): Double? {
        // Fixed symbols so the formatted text always parses back as a double
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        // CEILING rounds toward positive infinity, so 77.777… becomes 77.78 and 33.331 becomes
        // 33.34. The "#.##" pattern drops trailing zeros, so 50.0 formats as "50".
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    private fun fDiv(dividend: Int, divisor: Int): Double {
        // Converting to double first avoids integer division: 2 and 3 give 0.666… rather than 0.
        return dividend.toDouble() / divisor
    }
}
