/*
 * Shows the year-to-date fee dashboard tab. When the view is created it asks the injected view
 * model for total revenue, pending fees, the latest transactions and monthly chart data, all for
 * the "thisYear" range, then fills the views as each LiveData result arrives. Until chart data
 * comes, the bar chart shows a fixed twelve-month placeholder series. Tapping a transaction row
 * opens a receipt screen chosen by the transaction id's prefix, and a button asks the view model
 * to notify students with pending fees. The view model also supplies errors and a loading flag,
 * and its disposeElements is called when the fragment is destroyed.
 */
package com.talnenia.connect.admin.views.feedashboard.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feedashboard.activity.FeeReceiptActivity
import com.talnenia.connect.admin.views.feedashboard.activity.FeeReceiptGeneratedActivity
import com.talnenia.connect.admin.views.feedashboard.activity.LatestTransactionListActivity
import com.talnenia.connect.admin.views.feedashboard.adapter.LatestTransactionsAdapter
import com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils.hide
import com.talnenia.connect.utils.ViewUtils.show
import kotlinx.android.synthetic.main.fragment_year_fee.*
import org.koin.android.ext.android.inject

class FeeYearFragment : Fragment() {

    /**
     * Every request and every observed result in this fragment goes through this Koin-injected
     * view model.
     */
    private val feeDashboardViewModel: FeeDashboardViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_year_fee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The four requests go out before the observers below are attached. LiveData still hands
        // an observer added later the latest stored value once the view is active, so a result
        // that arrives early is still shown.
        callFetchTotalRevenueAPI()
        callFetchPendingFeesAPI()
        callFetchLatestTransactionsAPI()
        callFetchChartData()

        // Draws the placeholder series right away, so the chart area is not blank while the chart
        // request is in flight.
        setupBarChart(getYearDummyData())

        tvNotifyStudents.setOnClickListener {
            callNotifyStudentsAPI()
        }

        // Each observer is bound to viewLifecycleOwner, so it is removed with the view and never
        // writes into views that have been destroyed.
        feeDashboardViewModel.getFeeError().observe(viewLifecycleOwner, Observer {
            utils.showError(it)
        })

        feeDashboardViewModel.getFeeLoader().observe(viewLifecycleOwner, Observer {
            if (it) {
                pbTransactions.show()
            } else {
                pbTransactions.hide()
            }
        })

        feeDashboardViewModel.fetchTotalRevenueResponse().observe(viewLifecycleOwner, Observer {
            // A null total is shown as a formatted zero, not as empty text.
            tvTotalRevenue.text = TextUtils.getIndianCurrencyFormat(it.totalRevenue ?: 0.0)
        })

        feeDashboardViewModel.fetchPendingFeesResponse().observe(viewLifecycleOwner, Observer {
            tvPendingFees.text = TextUtils.getIndianCurrencyFormat(it.totalPendingFees ?: 0.0)
        })

        feeDashboardViewModel.notifyPendingFeeStudentsResponse().observe(viewLifecycleOwner, Observer {
            utils.showMessage(it.message ?: "")
        })

        feeDashboardViewModel.fetchFeeTransactionsResponse().observe(viewLifecycleOwner, Observer {
            // A null list is handled like an empty one, so the fragment shows the "no items"
            // layout.
            setupRV(it.latestTransactions ?: listOf())
        })

        feeDashboardViewModel.fetchFeeTransChartResponse().observe(viewLifecycleOwner, Observer {
            // If rangedData is null, nothing changes and the chart keeps what it drew last. If the
            // list is empty, the heading and chart container are hidden and the placeholder is
            // redrawn behind them.
            it.rangedData?.let { it1 ->
                if (it1.isEmpty()) {
                    textView7.hide()
                    llChart.hide()
                    setupBarChart(getYearDummyData())
                } else {
                    textView7.show()
                    llChart.show()
                    setupBarChart(it1)
                }
            }
        })
    }

    /**
     * Switches between the empty state and the list. Each call builds a new adapter around the
     * given list and replaces the "view all" click listener, so repeated results never stack
     * handlers.
     */
    private fun setupRV(dataList: List<RespFetchFeeTransactions.LatestTransaction>) {
        if (dataList.isEmpty()) {
            llNoItemError.show()
            rvRecentTransactions.hide()
            btnViewAll.hide()
        } else {
            btnViewAll.show()
            btnViewAll.setOnClickListener {
                val intent = Intent(context, LatestTransactionListActivity::class.java)
                // Passes the same "thisYear" range key the dashboard requests use, so the full
                // list covers the same period.
                intent.putExtra("date_range", "thisYear")
                startActivity(intent)
            }
            llNoItemError.hide()
            rvRecentTransactions.show()
            rvRecentTransactions.layoutManager = LinearLayoutManager(context)
            // If the fragment has no context at this point, the adapter is set to null and the
            // list shows no rows.
            rvRecentTransactions.adapter = context?.let {
                LatestTransactionsAdapter(it, dataList, object : EventListeners {
                    // Menu clicks have no action in this list.
                    override fun onMenuItemClicked(position: Int, view: View?) {

                    }

                    override fun click(position: Int) {
                        when {
                            (dataList[position].feeTransactionId ?: "").startsWith("new_") -> {
                                val intent = Intent(context, FeeReceiptGeneratedActivity::class.java)
                                intent.putExtra("new_transaction", true)
                                intent.putExtra("fee_transaction_id", dataList[position].feeTransactionId)
                                startActivity(intent)
                            }
                            else -> {
                                val intent = Intent(context, FeeReceiptActivity::class.java)
                                intent.putExtra("fee_transaction_id", dataList[position].feeTransactionId)
                                startActivity(intent)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Each call* wrapper sends the fixed range key "thisYear", so every figure on this tab covers
     * the same period.
     */
    private fun callFetchTotalRevenueAPI() {
        feeDashboardViewModel.getTotalFeeRevenue("thisYear")
    }

    private fun callFetchPendingFeesAPI() {
        feeDashboardViewModel.getPendingFees("thisYear")
    }

    private fun callNotifyStudentsAPI() {
        feeDashboardViewModel.notifyPendingFeeStudents("thisYear")
    }

    private fun callFetchLatestTransactionsAPI() {
        feeDashboardViewModel.getFeeTransactions("thisYear", 4)
    }

    private fun callFetchChartData() {
        feeDashboardViewModel.getFeeTransactionChart("thisYear")
    }

    /**
     * Rebuilds the renderer, data and axis settings on every call. It runs once with the
     * placeholder and again when real data arrives, and the Y animation replays each time.
     */
    private fun setupBarChart(dataList: List<RespFetchFeeTransChart.RangedData>) {
        val mChart: BarChart = barChartFeeYear
        val customBarChartRender = CustomBarChartRender(mChart, mChart.animator, mChart.viewPortHandler)
        customBarChartRender.setRadius(8)
        mChart.renderer = customBarChartRender
        mChart.animateY(500, Easing.EaseInOutCubic)
        val entries = ArrayList<BarEntry>()
        // Only the y values are read from dataList. Bars are matched to these twelve names by list
        // position, not by each item's own label field.
        val xAxisLabels = arrayListOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
        for (i in xAxisLabels.indices) {
            // Reads up to the first twelve items by position, one per month label, so a missing
            // month is plotted as 0 and extra entries are ignored. Each bar sits at i + 0.5, e.g.
            // March (i = 2) at x = 2.5, so it lands between the integer ticks.
            entries.add(BarEntry(i + 0.5f, dataList.getOrNull(i)?.y?.toFloat() ?: 0f))
        }

        val set1 = BarDataSet(entries, "")
        val data = BarData(set1)
        data.setValueTextSize(12f)
        mChart.data = data
        mChart.description.isEnabled = false
        mChart.isDragEnabled = true
        mChart.setDrawBorders(false)
        mChart.data.isHighlightEnabled = false
        mChart.setPinchZoom(true)
        mChart.setDrawGridBackground(false)
        mChart.setDrawValueAboveBar(false)
        // Fixes the visible window at twelve x units. With the axis starting at 0 and the last bar
        // at 11.5, all twelve months fit in view at once.
        mChart.setVisibleXRange(12f, 12f)
        mChart.setBorderColor(resources.getColor(R.color.border_color_chart))
        val xAxis: XAxis = mChart.xAxis
        // The formatter takes month names from the same twelve labels. Centered labels are drawn
        // between integer ticks, under bars placed at i + 0.5.
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = xAxisLabels.size
        // Starting the axis at 0 keeps the half-unit gap before January's bar at 0.5, so that bar
        // is not cut at the left edge.
        xAxis.axisMinimum = 0f
        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)
        // remove values on top of the bars
        for (set in mChart.data.dataSets)
            set.setDrawValues(false)
        val yRight: YAxis = mChart.axisRight
        yRight.isEnabled = false
        val yLeft: YAxis = mChart.axisLeft
        yLeft.isEnabled = true
        yLeft.gridColor = resources.getColor(R.color.border_color_chart)
        yLeft.setDrawGridLinesBehindData(true)
        yLeft.setDrawGridLines(true)
        yLeft.spaceBottom = 0.1f
        yLeft.textColor = resources.getColor(R.color.text_color_chart)
        yLeft.enableGridDashedLine(10f, 10f, 0f)
        yLeft.setDrawAxisLine(false)
        // The Y axis starts at zero, so bar heights stay proportional to the values even when
        // every month has a similar amount.
        yLeft.axisMinimum = 0f
        val legend: Legend = mChart.legend
        legend.isEnabled = false
        // set1 is the same object already held by the chart data, so setting its color here still
        // applies. The invalidate call then redraws with every setting above.
        set1.color = resources.getColor(R.color.mainblue)
        mChart.invalidate()
    }

    /**
     * Builds the placeholder series: twelve values in calendar order. setupBarChart plots them by
     * position and ignores their month strings.
     */
    private fun getYearDummyData(): ArrayList<RespFetchFeeTransChart.RangedData> {
        val chartDummyData = ArrayList<RespFetchFeeTransChart.RangedData>()
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Jan", 50.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Feb", 0.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Mar", 12.8))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Apr", 100.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("May", 50.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Jun", 50.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Jul", 210.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Aug", 150.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Sep", 50.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Oct", 10.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Nov", 80.0))
        chartDummyData.add(RespFetchFeeTransChart.RangedData("Dec", 125.5))
        return chartDummyData
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs in onDestroy, after the view and the observers bound to it have already been
        // removed.
        feeDashboardViewModel.disposeElements()
    }

}
