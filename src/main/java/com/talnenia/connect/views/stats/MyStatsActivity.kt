/*
 * Shows a stats screen whose two charts are filled by two independent network calls started in
 * onCreate. callWebChartApi turns each returned subject's accuracy into a Score and passes the
 * array to setup, which draws the spider-web view and places one label per score in the circular
 * layout. callCombinedChartApi builds an AnyChart cartesian chart from each item's response time
 * and accuracy, with one line series and three column series over a shared data set. Both calls
 * send the stored token as a Bearer header and show a toast only when the request itself fails; a
 * non-200 response leaves the views untouched.
 */
package com.talnenia.connect.views.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.data.Mapping
import com.anychart.data.Set
import com.anychart.enums.Orientation
import com.anychart.enums.ScaleStackMode
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.stats.Score
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import me.panpf.swsv.CircularLayout
import me.panpf.swsv.SpiderWebScoreView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyStatsActivity : AppCompatActivity() {
    val userService = ApiUtils.userService
    private var batchList: List<Batche> = ArrayList()
    private val utils: Utils by inject()
    var respWebChart = arrayListOf<RespWebChart>()

    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_stats)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "My Stats"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        // Both requests are enqueued one after the other, and their callbacks may arrive in either
        // order; this is harmless because each callback fills only its own view.
        callWebChartApi()
        callCombinedChartApi()

    }

    /**
     * Row for the AnyChart data set: the first number goes into the standard value field, while
     * value2 to value4 are stored under named keys so that mapAs can select each one as a separate
     * series.
     */
    private inner class CustomDataEntry internal constructor(
        x: String,
        value: Number,
        value2: Number,
        value3: Number,
        value4: Number
    ) :
        ValueDataEntry(x, value) {
        init {
            setValue("value2", value2)
            setValue("value3", value3)
            setValue("value4", value4)
        }
    }

     fun callWebChartApi() {
        val token = "Bearer " + Prefs.getString("token", " ")

        userService.fetchWebChartValues(token).enqueue(object : Callback<List<RespWebChartStats>> {
            override fun onResponse(
                call: Call<List<RespWebChartStats>>,
                response: Response<List<RespWebChartStats>>
            ) {
                if (response.code() == 200) {
                    // A 200 response must have a body whose entries all carry acc and subject,
                    // otherwise the !! operators throw inside the callback. The index is ignored,
                    // so entries map in order to Scores that all use the same icon.
                    val scores: Array<Score> = response.body()!!.run {
                        mapIndexedTo(ArrayList()) { _, it ->
                            Score(
                                it.acc!!.toFloat(),
                                it.subject!!,
                                R.drawable.ic_controls
                            )
                        }
                    }.toTypedArray()

                    // An empty list skips setup, so the spider web and the circular layout keep
                    // whatever they showed before.
                    if (scores.isNotEmpty()) {
                        setup(
                            findViewById<SpiderWebScoreView>(R.id.spiderWeb_mainActivity_1),
                            findViewById<CircularLayout>(R.id.layout_mainActivity_circular1),
                            scores
                        )
                    }

                }
            }

            override fun onFailure(call: Call<List<RespWebChartStats>>, t: Throwable) {
                Toast.makeText(this@MyStatsActivity, "Failed to fetch data", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }


    fun callCombinedChartApi() {
        val token = "Bearer " + Prefs.getString("token", " ")

        userService.fetchCombinedChartData(token).enqueue(object : Callback<List<RespCombinedChart>> {
            override fun onResponse(
                call: Call<List<RespCombinedChart>>,
                response: Response<List<RespCombinedChart>>
            ) {
                if (response.code() == 200) {
                    val responseCombinedChart = response.body()
                    val cartesian = AnyChart.cartesian()
                    cartesian.animation(true)
                    cartesian.title("")
                    // With stack mode VALUE, the column series on the default y-scale are drawn
                    // stacked on top of each other rather than side by side.
                    cartesian.yScale().stackMode(ScaleStackMode.VALUE)
                    // Separate fixed 0 to 100 scale with a tick every 20 (0, 20, 40, 60, 80, 100).
                    // It is shown on a second left axis and is used by the line series.
                    val scaleLinear: com.anychart.scales.Linear =
                        com.anychart.scales.Linear.instantiate()
                    scaleLinear.minimum(0)
                    scaleLinear.maximum(100)
                    scaleLinear.ticks("{ interval: 20 }")
                    val yAxis = cartesian.yAxis(1)
                    yAxis.orientation(Orientation.LEFT).scale(scaleLinear)
                    yAxis.labels().padding(0, 0, 0, 0).format("{%Value}")
                    val seriesData: MutableList<DataEntry> = ArrayList()

                    responseCombinedChart!!.forEach {
                        // responseTime fills value, which feeds the line, and accuracy fills
                        // value2, which feeds the first column. value3 and value4 are always 0, so
                        // their columns add nothing to the stack. For example, responseTime 12 and
                        // accuracy 80 give a line point at 12 and a column of height 80.
                        seriesData.add(CustomDataEntry(it.name!!, it.responseTime!!, it.accuracy!!, 0, 0))
                    }
                    val set: Set = Set.instantiate()
                    set.data(seriesData)
                    val series1Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value' }")
                    val series2Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value2' }")
                    val series3Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value3' }")
                    val series4Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value4' }")
                    // Series are added in this order: the accuracy column, then the response-time
                    // line on scaleLinear, then the two zero-valued columns.
                    cartesian.column(series2Mapping)
                    cartesian.crosshair(true)
                    cartesian.line(series1Mapping).yScale(scaleLinear)
                    cartesian.column(series3Mapping)
                    cartesian.column(series4Mapping)
                    findViewById<AnyChartView>(R.id.mp_combined).setChart(cartesian)
                }

            }

            override fun onFailure(call: Call<List<RespCombinedChart>>, t: Throwable) {
                Toast.makeText(this@MyStatsActivity, "Failed to fetch data", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }


    private fun setup(
        spiderWebScoreView: SpiderWebScoreView,
        circularLayout: CircularLayout,
        scores: Array<Score>
    ) {
        // 1f is passed as the maximum, together with one float per score taken in array order.
        spiderWebScoreView.setScores(1f, FloatArray(scores.size) { scores[it].score })
        // Clearing first keeps labels from an earlier call from piling up next to the new ones.
        circularLayout.removeAllViews()
        for (score in scores) {
            val textView = LayoutInflater.from(this).inflate(
                R.layout.score,
                circularLayout,
                false
            ) as TextView
            // Each label shows the name and the score on two lines. take(4) cuts the float's text,
            // so 0.8571 becomes "0.85" and 123.45 becomes "123.".
            textView.text = "${score.name}\n${score.score.toString().take(4)}"
            circularLayout.addView(textView)
        }
    }


}
