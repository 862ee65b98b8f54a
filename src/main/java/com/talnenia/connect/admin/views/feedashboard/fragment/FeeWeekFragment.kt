/*
 * Shows one week of fee figures: total revenue, pending fees, the latest transactions and a
 * seven-bar chart, all requested with the "thisWeek" range key through an injected
 * FeeDashboardViewModel. onViewCreated starts every request, draws a placeholder chart, and then
 * registers observers on the view model's response streams. Each observer fills only its own
 * views, so results can arrive in any order. The chart and the transaction list are rebuilt in
 * full on each response. Views are looked up by id every time they are used, so they are valid
 * only while the fragment's view exists.
 */
package com.talnenia.connect.admin.views.feedashboard.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.views.feedashboard.activity.LatestTransactionListActivity
import com.talnenia.connect.admin.views.feedashboard.adapter.LatestTransactionsAdapter
import com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

/**
 * The fragment keeps no data of its own; everything it shows arrives through observers on the
 * injected view model.
 */
class FeeWeekFragment : Fragment() {
    /**
     * Koin injects this lazily on first access. The same instance receives the requests, feeds the
     * observers and is disposed in onDestroy.
     */
    private val feeDashboardViewModel by inject<FeeDashboardViewModel>()
    private val utils by inject<Utils>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_week_fee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The requests start before the observers below are registered. Each result is rendered by
        // the observer on its matching stream.
        callFetchTotalRevenueAPI()
        callFetchPendingFeesAPI()
        callFetchLatestTransactionsAPI()
        callFetchChartData()
        // Draws the placeholder week at once so the chart area is filled while the chart request
        // runs. It needs the inflated view, so it cannot run before onCreateView returns.
        setupBarChart(getWeekDummyData())

        // Each tap sends another notify request for the week. The reply's message is shown by the
        // notifyPendingFeeStudentsResponse observer.
        view.findViewById<TextView>(R.id.tvNotifyStudents).setOnClickListener {
            callNotifyStudentsAPI()
        }


        feeDashboardViewModel.getFeeError().observe(viewLifecycleOwner) {
            utils.showError(it)
        }

        // The loader flag toggles only the transactions progress bar.
        feeDashboardViewModel.getFeeLoader().observe(viewLifecycleOwner, Observer { if (it) ViewUtils.show(view.findViewById(R.id.pbTransactions)) else ViewUtils.hide(view.findViewById(R.id.pbTransactions)) })


        // A null total is shown as 0.0 in Indian currency format, so the field always gets text.
        feeDashboardViewModel.fetchTotalRevenueResponse()
            .observe(viewLifecycleOwner) { fetchTotalRevenueResponse ->
                view.findViewById<TextView>(R.id.tvTotalRevenue).text =
                    TextUtils.getIndianCurrencyFormat(
                        fetchTotalRevenueResponse.totalRevenue ?: 0.0
                    )
            }
        feeDashboardViewModel.fetchPendingFeesResponse()
            .observe(viewLifecycleOwner) { fetchPendingFeesResponse ->
                view.findViewById<TextView>(R.id.tvPendingFees).text =
                    TextUtils.getIndianCurrencyFormat(
                        fetchPendingFeesResponse.totalPendingFees ?: 0.0
                    )
            }
        // A null message is passed on as an empty string.
        feeDashboardViewModel.notifyPendingFeeStudentsResponse()
            .observe(viewLifecycleOwner) { notifyPendingFeeStudentsResponse ->
                utils.showMessage(notifyPendingFeeStudentsResponse.message ?: "")
            }
        // A null list becomes an empty list, so setupRV shows the no-items panel instead of
        // skipping the update.
        feeDashboardViewModel.fetchFeeTransactionsResponse()
            .observe(viewLifecycleOwner) { fetchFeeTransactionsResponse ->
                setupRV(fetchFeeTransactionsResponse.latestTransactions ?: listOf())
            }
        // A null rangedData changes nothing, so the chart keeps whatever was drawn last, which is
        // the placeholder week at first.
        feeDashboardViewModel.fetchFeeTransChartResponse()
            .observe(viewLifecycleOwner) { fetchFeeTransactionChartResponse ->
                fetchFeeTransactionChartResponse.rangedData?.let {
                    // An empty response hides the chart section but still redraws it with the
                    // placeholder week.
                    if (it.isEmpty()) {
                        ViewUtils.hide(view.findViewById(R.id.textView7))
                        ViewUtils.hide(view.findViewById(R.id.llChart))
                        setupBarChart(getWeekDummyData())
                    } else {
                        ViewUtils.show(view.findViewById(R.id.textView7))
                        ViewUtils.show(view.findViewById(R.id.llChart))
                        setupBarChart(it)
                    }
                }
            }

    }

    private fun callFetchTotalRevenueAPI() {
        // Every request here uses the same "thisWeek" key. The View all screen gets that key too,
        // through the date_range extra.
        feeDashboardViewModel.getTotalFeeRevenue("thisWeek")
    }

    private fun callFetchPendingFeesAPI() {
        feeDashboardViewModel.getPendingFees("thisWeek")
    }

    private fun callNotifyStudentsAPI() {
        feeDashboardViewModel.notifyPendingFeeStudents("thisWeek")
    }

    private fun callFetchLatestTransactionsAPI() {
        feeDashboardViewModel.getFeeTransactions("thisWeek", 4)
    }

    private fun callFetchChartData() {
        feeDashboardViewModel.getFeeTransactionChart("thisWeek")
    }

    /**
     * Switches between the no-items panel and the list with its View all button. The !! lookups
     * require a live view; this holds because the function is called from an observer tied to
     * viewLifecycleOwner.
     */
    private fun setupRV(latestTransactions: List<RespFetchFeeTransactions.LatestTransaction>) {
        if (latestTransactions.isEmpty()) {
            ViewUtils.show(view?.findViewById(R.id.llNoItemError)!!)
            ViewUtils.hide(view?.findViewById(R.id.rvRecentTransactions)!!)
            ViewUtils.hide(view?.findViewById(R.id.btnViewAll)!!)
        } else {
            ViewUtils.show(view?.findViewById(R.id.btnViewAll)!!)
            // The listener is set again on each non-empty response and replaces the previous one.
            // It opens the full transaction list for the same week.
            view?.findViewById<MaterialButton>(R.id.btnViewAll)?.setOnClickListener {
                val predictFeeDashboardIntent = Intent(context, LatestTransactionListActivity::class.java)
                predictFeeDashboardIntent.putExtra("date_range", "thisWeek")
                startActivity(predictFeeDashboardIntent)
            }
            ViewUtils.hide(view?.findViewById(R.id.llNoItemError)!!)
            ViewUtils.show(view?.findViewById(R.id.rvRecentTransactions)!!)
            view?.findViewById<RecyclerView>(R.id.rvRecentTransactions)!!.layoutManager=
                LinearLayoutManager(context)
            // If context is null, the adapter is set to null and the list stays empty even though
            // it is shown.
            view?.findViewById<RecyclerView>(R.id.rvRecentTransactions)!!.adapter = context?.let {
                LatestTransactionsAdapter(
                    it, latestTransactions, LatestTransactionListener(
                        latestTransactions, this)
                )
            }
        }
    }

    /**
     * Rebuilds the whole chart on each call: it installs a new renderer, makes seven entries and
     * restyles both axes. It runs once with the placeholder and again for every chart response, so
     * the setup is reapplied each time rather than only the data being swapped.
     */
    private fun setupBarChart(dataList: List<RespFetchFeeTransChart.RangedData>) {

        // The custom renderer is built from the chart's own animator and viewport handler, so it
        // draws within the same bounds and animation as the chart.
        val render = CustomBarChartRender(view?.findViewById<BarChart>(R.id.barChartFeeWeek)!!, view?.findViewById<BarChart>(R.id.barChartFeeWeek)!!.animator, view?.findViewById<BarChart>(R.id.barChartFeeWeek)!!.viewPortHandler)
        render.setRadius(8)
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.renderer = render
        // The Y animation replays on every call, so each redraw grows the bars over 500 ms.
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.animateY(500, Easing.EaseInOutCubic)

        val barEntries = arrayListOf<BarEntry>()
        val xAxisLabels = arrayListOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
        // The loop always reads up to seven items from dataList, so a missing day is plotted as 0
        // and items past the seventh are ignored. Labels come
        // from xAxisLabels, never from the data, so the response must be ordered Sunday first.
        for (data in 0..xAxisLabels.size - 1)
        {
            // Each bar's x is its index plus 0.5, so Sunday is at 0.5 and Saturday at 6.5. A null
            // y is plotted as 0, the same as a missing day.
            barEntries.add(
                BarEntry((data + 0.5f), (dataList.getOrNull(data)?.y?.toFloat() ?: 0.toFloat() ))
            )
        }

        val barDataset = BarDataSet(barEntries, "")

        val data = BarData(barDataset)
        data.setValueTextSize(12f)

        // The data is attached before styling, because the highlight and value-drawing settings
        // below read it back from the chart.
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.data = data
        //  remove the description label text located at the lower right corner
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.description?.isEnabled = false

        //  chart gesture and interaction settings
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.isDragEnabled = true
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.setDrawBorders(false)
        (view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.data as BarData).isHighlightEnabled = false
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.setPinchZoom(true)
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.setDrawGridBackground(false)
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.setDrawValueAboveBar(false)


        //  set the desired visible range on the x-axis
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.setVisibleXRange(7f, 7f)

        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.setBorderColor(resources.getColor(R.color.border_color_chart))

        // Configure X-axis
        val xAxis = view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.xAxis

        // Labels are looked up by index in xAxisLabels. Centred labels with granularity 1 place
        // each name under its half-offset bar.
        xAxis?.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.granularity = 1f
        xAxis?.isGranularityEnabled = true
        xAxis?.setCenterAxisLabels(true)
        xAxis?.labelCount = xAxisLabels.size
        // Starting the axis at 0 leaves room for the first bar, which is centred at 0.5.
        xAxis?.axisMinimum = 0f

        /*custom X axis textColor*/
        xAxis?.textColor = resources.getColor(R.color.text_color_chart)

        /*setting to remove the X axis grid lines in bar chart*/
        xAxis?.setDrawGridLines(false)
        xAxis?.setDrawGridLinesBehindData(false)
        xAxis?.gridColor = resources.getColor(R.color.revenue_bar_chart_color)

        xAxis?.setDrawAxisLine(false)

        // Only one data set exists, the one built above, and its value labels are switched off
        // here.
        for(set in view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.data?.dataSets!!)
            (set as IBarDataSet).setDrawValues(false)


        //setting to off the right Y-axis
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.axisRight!!.isEnabled = false

         //Configure Y-axis
        val yAxis = view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.axisLeft
        // The left axis is the only Y axis shown, because the right one is disabled just above.
        yAxis!!.isEnabled = true

        /*custom Y axis gridColor, textColor*/
        yAxis.gridColor = resources.getColor(R.color.border_color_chart)
        yAxis.setDrawGridLinesBehindData(true)
        yAxis.setDrawGridLines(true)
        yAxis.spaceBottom = 0.1f
        yAxis.textColor = resources.getColor(R.color.text_color_chart)
        yAxis.enableGridDashedLine(10f, 10f, 0f)
        yAxis.setDrawAxisLine(false)
        // A minimum of 0 pins the scale's floor, so a week of all-zero values still draws from the
        // baseline.
        yAxis.axisMinimum = 0f

        // hide legend here
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.legend?.isEnabled = false

        // The colour is set on the data set after it is attached. The invalidate call below
        // redraws the chart with it.
        barDataset.color = resources.getColor(R.color.mainblue)

        // invalidate bar chart
        view?.findViewById<BarChart>(R.id.barChartFeeWeek)?.invalidate()
    }

    /**
     * Returns fixed values rising from 10 to 70, in the Sunday-first order that setupBarChart
     * expects. It is drawn before the first chart response and again whenever a response comes
     * back empty.
     */
    private fun getWeekDummyData(): ArrayList<RespFetchFeeTransChart.RangedData> {
        var list = arrayListOf<RespFetchFeeTransChart.RangedData>()
        list.add(RespFetchFeeTransChart.RangedData("Sun", 10.0))
        list.add(RespFetchFeeTransChart.RangedData("Mon", 20.0))
        list.add(RespFetchFeeTransChart.RangedData("Tue", 30.8))
        list.add(RespFetchFeeTransChart.RangedData("Wed", 40.0))
        list.add(RespFetchFeeTransChart.RangedData("Thu", 50.0))
        list.add(RespFetchFeeTransChart.RangedData("Fri", 60.0))
        list.add(RespFetchFeeTransChart.RangedData("Sat", 70.0))
        return list
    }

    /**
     * Disposes the view model's elements when the fragment itself is destroyed, not when only its
     * view is; the observers are already bound to the view's lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
        feeDashboardViewModel.disposeElements()
    }

}
