/*
 * Shows a yearly dashboard whose data set depends on `type`: "revenue" requests product-sale
 * totals, transactions, a per-month chart and week comparisons for the span from January 1 to one
 * day past now, and "fees" requests fee figures for "thisYear". `onViewCreated` fires the requests
 * for the chosen mode, draws the bar chart once from a fixed list, and registers observers on
 * `MainViewModel` responses that fill the text views, the recent-transactions list and the chart.
 * `callFetchProductHistoryAPI` stores the request window in `start` and `end`, which the "view
 * all" button later passes to `TransactionsListActivity`. `onDestroy` calls `disposeElements` on
 * the view model.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getUTCdate
import kotlinx.android.synthetic.main.fragment_year_revenue.*
import org.koin.android.ext.android.inject
import java.util.Calendar

/**
 * `type` picks which requests run and which headings are shown; it is a `var` so `onCreate` can
 * restore it after the fragment is recreated.
 */
class RevenueYearFragment(var type: String) : Fragment() {
    /**
     * Used when the framework recreates the fragment; `type` starts as "" and is restored from
     * saved state in `onCreate`, and with "" neither branch in `onViewCreated` issues requests.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only overrides `type` when a saved value exists, so a fresh instance keeps its
        // constructor argument.
        savedInstanceState?.getString("type")?.let { type = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
    }

    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Set only by `callFetchProductHistoryAPI`, then sent as extras when "view all" is tapped.
     */
    private var start = ""
    private var end = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_year_revenue, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests go out before the observers below are registered.
        if (type == "fees") {
            callFetchMonthlyFeesApi()

            tvHeadingTotalRevenueYear.text = "Total Revenue"
            tvHeadingProductSoldYear.text = "Pending Fees"

            // Fees mode hides this card.
            materialCardView2Year.visibility = View.GONE

        } else if (type == "revenue") {
            callFetchProductHistoryAPI()
        }
        // The chart is drawn right away from the fixed list in `getYearDummyData`, whatever the
        // mode; a non-empty `yearlyCount` response later replaces it.
        setupBarChart(getYearDummyData())

        tvNotifyStudents.setOnClickListener {
            callNotifyStudentsAPI()
        }

        mainViewModel.fetchProductPurchaseTotalsResponse().observe(viewLifecycleOwner) {
            // Drops everything from the first "." on, so only the whole-number part of the
            // formatted amount is shown.
            tvTotalRevenue.text = TextUtils.getIndianCurrencyFormat(it?.totalAmount ?: 0).split(".")[0]
            tvProductSold.text = it?.totalProductCount.toString()
            tvNumCartItems.text = it?.totalItemsInStudentCart.toString()
        }

        mainViewModel.fetchStudentTransactionHistoryResponse().observe(viewLifecycleOwner) {
            if (it != null) {
                val dataList = it.studentHistory ?: listOf()

                if (dataList.isEmpty()) {
                    llNoItemError.visibility = View.VISIBLE
                    btnViewAll.visibility = View.GONE
                } else {
                    llNoItemError.visibility = View.GONE
                    btnViewAll.visibility = View.VISIBLE

                    setupRV(dataList)
                    // A new listener replaces the old one on each emission; `start` and `end` are
                    // read when the button is tapped.
                    btnViewAll.setOnClickListener {
                        startActivity(
                            Intent(context, TransactionsListActivity::class.java)
                                .putExtra("start", start)
                                .putExtra("end", end)
                        )
                    }
                }
            }
        }

        mainViewModel.dateWiseRevenueResponse().observe(viewLifecycleOwner) {
            if (it != null) {
                val dataList = it.yearlyCount ?: listOf()

                // An empty result hides the chart area but still redraws it from the fixed list,
                // so the chart never keeps stale bars.
                if (dataList.isEmpty()) {
                    textView7.visibility = View.GONE
                    llChart.visibility = View.GONE
                    btnDownloadStatement.visibility = View.GONE
                    setupBarChart(getYearDummyData())
                } else {
                    textView7.visibility = View.VISIBLE
                    llChart.visibility = View.VISIBLE
                    btnDownloadStatement.visibility = View.VISIBLE

                    setupBarChart(dataList)
                }
            }
        }

        mainViewModel.productPurchaseHistoryLoader.observe(viewLifecycleOwner) {
            pbTransactions.visibility = if (it) View.VISIBLE else View.GONE
        }

        mainViewModel.sendPushNotificationResponse().observe(viewLifecycleOwner) {
            utils.showMessage("Notification sent")
        }

        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this) {
            if (it != null) {
                val value = it.totalRevenueProft ?: 0.0
                // Zero counts as positive; `toInt` truncates toward zero, so 12.7 shows "+12%" and
                // -3.9 shows "-3%". The negative branch adds no sign because the number already
                // carries the minus.
                if (value >= 0) {
                    tvRevenueCompare.setTextColor(resources.getColor(R.color.progress_color))
                    tvRevenueCompare.text = "+" + value.toInt().toString() + "%"
                    TextUtils.leftDrawable(tvRevenueCompare, R.drawable.ic_statistics_positive, 24)
                } else {
                    tvRevenueCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                    tvRevenueCompare.text = "" + value.toInt() + "%"
                    TextUtils.leftDrawable(tvRevenueCompare, R.drawable.ic_statistics_negative, 24)
                }
            }
        }

        mainViewModel.fetchLastWeekProductSoldResponse().observe(viewLifecycleOwner) {
            if (it != null) {
                val value = it.totalProductSold ?: 0
                // Same colouring and sign rule as the revenue comparison, but the value is already
                // an integer.
                if (value >= 0) {
                    tvSellCompare.setTextColor(resources.getColor(R.color.progress_color))
                    tvSellCompare.text = "+" + value.toString() + "%"
                    TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_positive, 24)
                } else {
                    tvSellCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                    tvSellCompare.text = "" + value + "%"
                    TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_negative, 24)
                }
            }
        }

        mainViewModel.revenueError().observe(viewLifecycleOwner) {
            utils.showError(it)
        }
    }

    /**
     * Each call builds a fresh rounded-bar renderer, replays the half-second Y animation and
     * replaces the chart data entirely.
     */
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.YearlyCount?>) {
        val customBarChartRender = CustomBarChartRender(
            barChartRevenueYear,
            barChartRevenueYear.animator,
            barChartRevenueYear.viewPortHandler
        )
        customBarChartRender.setRadius(8)
        barChartRevenueYear.setRenderer(customBarChartRender)
        barChartRevenueYear.animateY(500, Easing.EaseInOutCubic) //Y-animate

        val months = arrayListOf(
            "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"
        )

        // sum the amounts per month
        val dataMap = mutableMapOf<String, Float?>()
        // Sums amounts per month name. The first entry for a month starts the total as a Float and
        // later entries add to it. For example, two January entries of 18000 and 500 give 18500.
        // Entries with a null month are filed under "", and any key that doesn't exactly match a
        // full English month name below is never read, so it drops out of the chart.
        dataList.forEach {
            val month = it?.month ?: ""
            if (dataMap.containsKey(month)) {
                dataMap[month] = dataMap[month]?.plus(it?.amount ?: 0)
            } else {
                dataMap[month] = (it?.amount ?: 0).toFloat()
            }
        }

        val xValues = ArrayList<BarEntry>()
        // Always produces twelve bars in calendar order, with 0 for months that have no data. Each
        // bar sits at index + 0.5, so January is at 0.5 and December at 11.5, which lines up with
        // the centred axis labels set below.
        for (i in months.indices) {
            xValues.add(
                BarEntry(
                    i.toFloat() + 0.5f, dataMap[months[i]] ?: 0f
                )
            )
        }

        val xAxisLabels = arrayListOf(
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"
        )

        val set1 = BarDataSet(xValues, "")

        val data = BarData(set1).apply {
            setValueTextSize(12f)
        }
        barChartRevenueYear.data = data

        barChartRevenueYear.description.isEnabled = false
        barChartRevenueYear.isDragEnabled = true
        barChartRevenueYear.setDrawBorders(false)
        barChartRevenueYear.data.isHighlightEnabled = false
        barChartRevenueYear.setPinchZoom(true)
        barChartRevenueYear.setDrawGridBackground(false)
        barChartRevenueYear.setDrawValueAboveBar(false)
        // Fixing the visible range at 12 units keeps all twelve months on screen together, even
        // with pinch zoom enabled.
        barChartRevenueYear.setVisibleXRange(12f, 12f)
        barChartRevenueYear.setBorderColor(resources.getColor(R.color.border_color_chart))

        //x axis
        val xAxis = barChartRevenueYear.xAxis.apply {
            valueFormatter = IndexAxisValueFormatter(xAxisLabels)
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 1f
            isGranularityEnabled = true
            setCenterAxisLabels(true)
            labelCount = xAxisLabels.size
            // Starting the axis at 0 keeps the first bar, centred at 0.5, fully inside the chart.
            axisMinimum = 0f
            textColor = resources.getColor(R.color.text_color_chart)
            setDrawGridLines(false)
            setDrawGridLinesBehindData(false)
            gridColor = resources.getColor(R.color.revenue_bar_chart_color)
            setDrawAxisLine(false)
        }

        //draw values
        barChartRevenueYear.data.dataSets.forEach {
            it.setDrawValues(false)
        }

        barChartRevenueYear.axisRight.isEnabled = false

        barChartRevenueYear.axisLeft.apply {
            isEnabled = true
            gridColor = resources.getColor(R.color.border_color_chart)
            setDrawGridLinesBehindData(true)
            setDrawGridLines(true)
            spaceBottom = 0.1f
            textColor = resources.getColor(R.color.text_color_chart)
            enableGridDashedLine(10f, 10f, 0f)
            setDrawAxisLine(false)
        }

        barChartRevenueYear.legend.isEnabled = false

        //fill color for single graph
        set1.color = resources.getColor(R.color.mainblue)

        barChartRevenueYear.invalidate()
    }

    /**
     * Returns twelve entries covering six months with two amounts each; `setupBarChart` sums each
     * pair, so March shows 5000 and September 20600.
     */
    private fun getYearDummyData(): ArrayList<RespDateWiseRevenue.YearlyCount?> {
        val dataList: ArrayList<RespDateWiseRevenue.YearlyCount?> =
            arrayListOf()

        dataList.add(RespDateWiseRevenue.YearlyCount("October", 15000))
        dataList.add(RespDateWiseRevenue.YearlyCount("October", 18000))
        dataList.add(RespDateWiseRevenue.YearlyCount("September", 500))
        dataList.add(RespDateWiseRevenue.YearlyCount("September", 20100))
        dataList.add(RespDateWiseRevenue.YearlyCount("March", 5000))
        dataList.add(RespDateWiseRevenue.YearlyCount("March", 0))
        dataList.add(RespDateWiseRevenue.YearlyCount("August", 8000))
        dataList.add(RespDateWiseRevenue.YearlyCount("August", 15000))
        dataList.add(RespDateWiseRevenue.YearlyCount("January", 18000))
        dataList.add(RespDateWiseRevenue.YearlyCount("January", 500))
        dataList.add(RespDateWiseRevenue.YearlyCount("February", 20100))
        dataList.add(RespDateWiseRevenue.YearlyCount("February", 5000))


        return dataList
    }

    /**
     * Builds a new adapter on every emission; if the fragment has no context, the adapter is set
     * to null. The `EventListeners` object overrides nothing.
     */
    private fun setupRV(dataList: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        rvRecentTransactions.layoutManager = LinearLayoutManager(context)
        rvRecentTransactions.adapter = context?.let {
            RecentTransactionAdpater(
                it,
                dataList,
                object : EventListeners {}
            )
        }
    }

    private fun callFetchProductHistoryAPI() {
        val calender = Calendar.getInstance()
        // `end` is the current moment plus one day. Adding DAY_OF_WEEK moves by whole days, so the
        // next line restores today before the start is computed.
        calender.add(Calendar.DAY_OF_WEEK, 1)
        val end = calender.timeInMillis
        calender.add(Calendar.DAY_OF_WEEK, -1)

        // HOUR_OF_DAY is set rather than cleared so midnight is exact regardless of AM/PM.
        // Together with DAY_OF_YEAR = 1, this gives January 1 of the current year at 00:00 local
        // time. A call at 14:30 yields start = January 1, 00:00 and end = tomorrow, 14:30.
        calender.set(Calendar.HOUR_OF_DAY, 0)
        calender.clear(Calendar.MINUTE)
        calender.clear(Calendar.SECOND)
        calender.clear(Calendar.MILLISECOND)
        calender[Calendar.DAY_OF_YEAR] = 1
        val start = calender.timeInMillis

        // Both bounds are converted with `getUTCdate` and kept in fields so the same window
        // reaches every request below and `TransactionsListActivity`.
        this.start = start.getUTCdate()
        this.end = end.getUTCdate()

        mainViewModel.fetchProductPurchaseTotals(this.start, this.end, false)
        mainViewModel.fetchTransactionHistory(this.start, this.end, false)
        mainViewModel.fetchDateWiseDataForChart(this.start, this.end)
        mainViewModel.fetchLastWeekRevenueAmount(this.start, this.end)
        mainViewModel.fetchLastWeekProductSold(this.start, this.end)
    }

    private fun callFetchMonthlyFeesApi() {
        // Fees mode passes a fixed period key instead of a computed window, so `start` and `end`
        // are not set.
        mainViewModel.fetchTotalRevenue("thisYear")
        mainViewModel.fetchRevenueFromStudent("thisYear")
        mainViewModel.fetchTotalPendingRevenue("thisYear")
        mainViewModel.fetchChartwiseRevenue("thisYear")
        mainViewModel.fetchStudentFeesTransaction("thisYear")
    }

    private fun callNotifyStudentsAPI() {
        mainViewModel.sendPushNotificationForCart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on fragment destruction, not view destruction, so it survives view rebuilds while
        // the fragment lives.
        mainViewModel.disposeElements()
    }
}
