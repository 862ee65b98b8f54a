/*
 * Shows a month-to-date dashboard in one of two modes, picked by the type string. "fees" requests
 * fee totals, pending fees and fee transactions. "revenue" requests product purchase totals,
 * transaction history, day-wise chart data and week-on-week comparisons for the span from the 1st
 * of the current month to one day ahead. onViewCreated first issues the requests for the chosen
 * mode and draws the bar chart from a fixed local list. It then registers observers on the view
 * model, each writing its result into views looked up by id, with the day-wise result redrawn
 * through setupBarChart.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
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
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.revenue.RespStudentFeesTransaction
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.FeeTransactionAdapter
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getMonthName
import com.talnenia.connect.utils.getUTCdate
import com.talnenia.connect.utils.getYear
import org.koin.android.ext.android.inject
import java.util.Calendar

/**
 * The mode string is a constructor argument but is also saved to and read back from the instance
 * state, so a fragment recreated through the no-argument constructor ends up in the same mode. Any
 * value other than "fees" or "revenue" issues no requests but still draws the chart and registers
 * every observer.
 */
class RevenueMonthFragment constructor(var type: String) : Fragment() {
    /**
     * Used when the system recreates the fragment; type starts empty here and onCreate restores
     * it, which runs before onViewCreated reads it.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only overwrites type when the bundle holds a value, so on a first creation the
        // constructor argument is kept.
        savedInstanceState?.getString("type")?.let { type = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
    }

    /**
     * Both are resolved lazily through Koin on first access, which is in onViewCreated at the
     * earliest.
     */
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Window of the revenue requests, set by callFetchProductHistoryAPI and read by the View All
     * click handler; in fees mode both keep their initial value.
     */
    private var start = ""
    private var end = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_month_revenue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The requests start before the observers below are registered; a result already posted is
        // still delivered, since LiveData hands its latest value to an observer once it becomes
        // active.
        if(type == "fees") {
            callFetchMonthlyFeesApi()
            // In fees mode the two summary cards are relabelled, so tvTotalRevenue and
            // tvProductSold later show total revenue and pending fees, and the card
            // materialCardView2 is hidden.
            requireView().findViewById<TextView>(R.id.tvHeadingTotalRevenue).text = "Total Revenue"
            requireView().findViewById<TextView>(R.id.tvHeadingProductSold).text = "Pending Fees"
            requireView().findViewById<MaterialCardView>(R.id.materialCardView2).visibility = View.GONE
        } else if (type == "revenue") {
            callFetchProductHistoryAPI()
        }
        // Draws the fixed list from getMonthDummyData, so the chart has bars before any day-wise
        // response arrives.
        setupBarChart(getMonthDummyData())

        requireView().findViewById<TextView>(R.id.tvNotifyStudents).setOnClickListener {
            callNotifyStudentsAPI()
        }
        mainViewModel.totalRevenueSuccess().observe(this, Observer {
            // Keeps only the text before the first dot of the formatted amount, dropping the
            // fractional part: a formatted "1,500.50" shows as "1,500". A null response is
            // formatted as 0.
            requireView().findViewById<TextView>(R.id.tvTotalRevenue).text = "${TextUtils.getIndianCurrencyFormat(it?.totalRevenue ?: 0).split(".")[0]}"
        })
        mainViewModel.pendingStudentsFeesSuccess().observe(this, Observer {
            // Same formatting as above; in fees mode this view sits under the Pending Fees heading
            // set earlier.
            requireView().findViewById<TextView>(R.id.tvProductSold).text = "${TextUtils.getIndianCurrencyFormat(it?.totalPendingFees ?: 0).split(".")[0]}"
        })
        mainViewModel.studentFeesTransactionSuccess().observe(this, Observer {
            setupTransactionRV(it)
        })
        mainViewModel.chartWiseRevenueSuccess().observe(this, Observer {

        })
        mainViewModel.fetchProductPurchaseTotalsResponse().observe(this, Observer {
            // Revenue mode fills the same two views the fees observers use, plus the cart item
            // count.
            requireView().findViewById<TextView>(R.id.tvTotalRevenue).text = "${TextUtils.getIndianCurrencyFormat(it?.totalAmount ?: 0).split(".")[0]}"
            requireView().findViewById<TextView>(R.id.tvProductSold).text = it?.totalProductCount.toString()
            requireView().findViewById<TextView>(R.id.tvNumCartItems).text = it?.totalItemsInStudentCart.toString()
        })
        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this, Observer {
            // A null response leaves the list and its empty-state views as they were.
            if(it!= null) {
                if(it.studentHistory.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility = View.VISIBLE
                    setupRV(it.studentHistory ?: emptyList())
                    // The listener is reattached on every non-empty response and reads start and
                    // end only when clicked, so the new screen gets the window of the latest
                    // request.
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).setOnClickListener {
                        val intent = Intent(context, TransactionsListActivity::class.java)
                        intent.putExtra("start", start)
                        intent.putExtra("end", end)
                        startActivity(intent)
                    }
                }
            }
        })
        mainViewModel.dateWiseRevenueResponse().observe(this, Observer {
            if(it != null) {
                // An empty or missing day list hides the chart, its heading and the download
                // button, and redraws the fixed local data behind them; a non-empty list shows all
                // three and redraws from the response.
                if(it.monthlyCount.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility = View.GONE
                    setupBarChart(getMonthDummyData())
                } else {
                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility = View.VISIBLE
                    setupBarChart(it.monthlyCount ?: emptyList())
                }
            }
        })
        mainViewModel.productPurchaseHistoryLoader.observe(this, Observer {
            // The loader flag drives the progress bar directly: true shows it, false hides it.
            requireView().findViewById<ProgressBar>(R.id.pbTransactions).isVisible = it
        })
        mainViewModel.sendPushNotificationResponse().observe(this, Observer {
            utils.showMessage("Notification sent")
        })
        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this, Observer {
            if(it != null) {
                // A null percentage counts as 0 and takes the positive branch, showing "+0%".
                // toInt truncates toward zero, so 12.7 shows as "+12%" and -3.9 as "-3%" in red
                // with the negative icon.
                if((it.totalRevenueProft ?:0.0) >= 0) {
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text = "+${it.totalRevenueProft?.toInt() ?: 0}%"
                    TextUtils.leftDrawable(requireView().findViewById(R.id.tvRevenueCompare),
                        R.drawable.ic_statistics_positive, 24)
                } else {
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text = "${(it.totalRevenueProft)?.toInt()}%"
                    TextUtils.leftDrawable(requireView().findViewById(R.id.tvRevenueCompare),
                        R.drawable.ic_statistics_negative, 24)
                }
            }
        })
        mainViewModel.fetchLastWeekProductSoldResponse().observe(this, Observer {
            if(it != null) {
                // Same colouring and sign rule as the revenue comparison, applied to the
                // product-sold value; a null value shows "+0%".
                if((it.totalProductSold ?: 0) >= 0) {
                    requireView().findViewById<TextView>(R.id.tvSellCompare).setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text = "+${it.totalProductSold ?: 0}%"
                    TextUtils.leftDrawable(requireView().findViewById(R.id.tvSellCompare),
                        R.drawable.ic_statistics_positive, 24)
                } else {
                    requireView().findViewById<TextView>(R.id.tvSellCompare).setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text = "${it.totalProductSold}%"
                    TextUtils.leftDrawable(requireView().findViewById(R.id.tvSellCompare),
                        R.drawable.ic_statistics_negative, 24)
                }
            }
        })
        mainViewModel.revenueError().observe(this, Observer {
            utils.showError(it)
        })
    }

    /**
     * Rebuilds the whole chart on each call: renderer, animation, data and axis styling. The
     * number of bars always equals the days in the current calendar month. An entry whose day
     * string matches none of the labels 1..days is left out, and a day with no entry gets a zero
     * bar.
     */
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.MonthlyCount?>) {
        // Replaces the default renderer with CustomBarChartRender at radius 8; it is set before
        // the invalidate at the end, so the redraw uses it.
        val render = CustomBarChartRender(requireView().findViewById(R.id.barChartRevenueMonth),
            requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).animator,
            requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).viewPortHandler)
        render.setRadius(8)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setRenderer(render)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).animateY(500, Easing.EaseInOutCubic)
        // The day count comes from the device clock at draw time, so the layout follows today's
        // month rather than anything in dataList.
        val monthName = getMonthName(System.currentTimeMillis())
        var xValList = arrayListOf<String>()
        var range = 0
        when(monthName) {
            "Jan", "Mar", "May", "Jul", "Aug", "Oct", "Dec" -> {
                xValList = arrayListOf("1","2","3","4","5","6","7","8","9","10",
                    "11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30", "31")
                range = 31
            }
            "Apr", "Jun", "Sep", "Nov" -> {
                xValList = arrayListOf("1","2","3","4","5","6","7","8","9","10",
                    "11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30")
                range = 30
            }
            else -> {
                // February: 29 days in a leap year
                val year = getYear(System.currentTimeMillis())
                val cal = Calendar.getInstance()
                cal[Calendar.YEAR] = year.toInt()
                // A leap year has a DAY_OF_YEAR maximum of 366 and picks 29 days; any other year
                // gives 365 and 28.
                if(cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365) {
                    xValList = arrayListOf("1","2","3","4","5","6","7","8","9","10",
                        "11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28", "29")
                    range = 29
                } else {
                    xValList = arrayListOf("1","2","3","4","5","6","7","8","9","10",
                        "11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28")
                    range = 28
                }

            }
        }
        // Sums amounts per day string. With the fixed list, day "3" appears twice and becomes
        // 15000 + 20100 = 35100, and day "15" becomes 15000 + 19000 = 34000.
        val map : MutableMap<String, Float?> = LinkedHashMap()

        for(data in dataList) {
            val xValue = data?.day ?: ""
            if(map.containsKey(xValue)) {
                var finalValue : Float? = map[xValue]
                val value = data?.amount ?: 0
                // Every key in map was stored with a non-null Float, so this safe call always
                // adds.
                finalValue = finalValue?.plus(value)
                map[xValue] = finalValue

            } else {
                map[xValue] = (data?.amount ?: 0).toFloat()
            }
        }
        val values: ArrayList<BarEntry> = arrayListOf()
        for(i in xValList.indices)
        {
            // Bar i stands for day i+1 and sits at x = i + 0.5, half a step right of the integer
            // grid; with the centred axis labels set below, label i lines up with it. Day 1 is at
            // 0.5, day 31 at 30.5, and a day missing from map draws as 0.
            values.add(BarEntry(i + 0.5f,(map[xValList[i]]) ?: 0f))
        }

        // Labels every third day (1, 4, 7 … 28, plus 31 in long months) and leaves the rest blank.
        // Each list has one slot per day, the same length as xValList, because
        // IndexAxisValueFormatter looks labels up by index.
        val valueXAxis: ArrayList<String> = when (monthName) {
            "Jan", "Mar", "May", "Jul", "Aug", "Oct", "Dec" -> {
                arrayListOf<String>("1","","","4","","","7","","","10","","",
                    "13","","","16","","","19","","","22","","","25","","","28","","","31")
            }
            "Apr", "Jun", "Sep", "Nov" -> {
                arrayListOf<String>("1","","","4","","","7","","","10","","",
                    "13","","","16","","","19","","","22","","","25","","","28","","")
            }
            else -> {
                val year = getYear(System.currentTimeMillis())
                val cal = Calendar.getInstance()
                cal[Calendar.YEAR] = year.toInt()
                // Same leap-year test as above, so the label count matches the bar count.
                if(cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365) {
                    arrayListOf<String>("1","","","4","","","7","","","10","","",
                        "13","","","16","","","19","","","22","","","25","","","28","")

                } else {
                    arrayListOf<String>("1","","","4","","","7","","","10","","",
                        "13","","","16","","","19","","","22","","","25","","","28")
                }
            }
        }
        val datasetBarChart = BarDataSet(values, "")
        val dataChart = BarData(datasetBarChart)
        dataChart.setValueTextSize(12f)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).data = dataChart
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).isDragEnabled = true
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setDrawBorders(false)
        // Highlighting is switched off on the data object just attached, so tapping a bar does not
        // mark it.
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).data.isHighlightEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setPinchZoom(true)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setDrawValueAboveBar(false)
        // Fixing both the minimum and maximum visible range to the day count keeps the whole month
        // on screen at once.
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setVisibleXRange(range.toFloat(),range.toFloat())
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setBorderColor(resources.getColor(R.color.border_color_chart))
        val xAxis = requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).xAxis
        xAxis.valueFormatter = IndexAxisValueFormatter(valueXAxis)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Granularity 1 keeps labels from appearing at fractional positions between days;
        // axisMinimum 0 keeps day 1's bar at 0.5 inside the left edge.
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = valueXAxis.size
        xAxis.axisMinimum = 0f
        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)

        // Value text is turned off on each data set, so amounts are not printed on the bars.
        for(set in requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).data.dataSets) {
            set.setDrawValues(false)
        }
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).axisRight.isEnabled = false
        val left = requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).axisLeft
        left.isEnabled = true
        left.gridColor = resources.getColor(R.color.border_color_chart)
        left.setDrawGridLinesBehindData(true)
        left.setDrawGridLines(true)
        left.spaceBottom = 0.1f
        left.textColor = resources.getColor(R.color.text_color_chart)
        // Dashed horizontal grid lines with a dash length of 10, a gap of 10 and phase 0.
        left.enableGridDashedLine(10f, 10f, 0F)
        left.setDrawAxisLine(false)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).legend.isEnabled = false
        // The colour is set after the data is attached; the invalidate on the next line redraws
        // the chart with it.
        datasetBarChart.color = resources.getColor(R.color.mainblue)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).invalidate()

    }

    /**
     * Returns a fixed list that onViewCreated draws before any response arrives and that the
     * day-wise observer draws again when the response list is empty. Days 3 and 15 to 20 appear
     * twice, and setupBarChart sums each pair.
     */
    private fun getMonthDummyData(): ArrayList<RespDateWiseRevenue.MonthlyCount> {
        val entries : ArrayList<RespDateWiseRevenue.MonthlyCount> = arrayListOf()
        entries.add(RespDateWiseRevenue.MonthlyCount("3",15000))
        entries.add(RespDateWiseRevenue.MonthlyCount("1",18000))
        entries.add(RespDateWiseRevenue.MonthlyCount("2",500))
        entries.add(RespDateWiseRevenue.MonthlyCount("3",20100))
        entries.add(RespDateWiseRevenue.MonthlyCount("4",19000))
        entries.add(RespDateWiseRevenue.MonthlyCount("5",8000))
        entries.add(RespDateWiseRevenue.MonthlyCount("6",5000))
        entries.add(RespDateWiseRevenue.MonthlyCount("7",15000))
        entries.add(RespDateWiseRevenue.MonthlyCount("8",18000))
        entries.add(RespDateWiseRevenue.MonthlyCount("9",500))
        entries.add(RespDateWiseRevenue.MonthlyCount("10",20100))
        entries.add(RespDateWiseRevenue.MonthlyCount("11",19000))
        entries.add(RespDateWiseRevenue.MonthlyCount("12",8000))
        entries.add(RespDateWiseRevenue.MonthlyCount("13",8000))
        entries.add(RespDateWiseRevenue.MonthlyCount("14",5000))
        entries.add(RespDateWiseRevenue.MonthlyCount("15",15000))
        entries.add(RespDateWiseRevenue.MonthlyCount("16",18000))
        entries.add(RespDateWiseRevenue.MonthlyCount("17",500))
        entries.add(RespDateWiseRevenue.MonthlyCount("18",20100))
        entries.add(RespDateWiseRevenue.MonthlyCount("19",19000))
        entries.add(RespDateWiseRevenue.MonthlyCount("20",8000))
        entries.add(RespDateWiseRevenue.MonthlyCount("21",5000))
        entries.add(RespDateWiseRevenue.MonthlyCount("22",15000))
        entries.add(RespDateWiseRevenue.MonthlyCount("23",18000))
        entries.add(RespDateWiseRevenue.MonthlyCount("15",19000))
        entries.add(RespDateWiseRevenue.MonthlyCount("16",8000))
        entries.add(RespDateWiseRevenue.MonthlyCount("17",5000))
        entries.add(RespDateWiseRevenue.MonthlyCount("18",15000))
        entries.add(RespDateWiseRevenue.MonthlyCount("19",18000))
        entries.add(RespDateWiseRevenue.MonthlyCount("20",8000))
        return entries
    }

    /**
     * Both list setups write to the same RecyclerView, rvRecentTransactions, so whichever response
     * arrives last decides the adapter. Without a context the adapter is set to null, and the
     * EventListeners object overrides nothing.
     */
    private fun setupRV(
        studentHistory: List<RespFetchStudentTransactionHistory.StudentHistory>
    ) {
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).adapter =
            context?.let { RecentTransactionAdpater(it, studentHistory, object : EventListeners {}) }
    }

    /**
     * Fees-mode counterpart of setupRV, handing the whole response object to
     * FeeTransactionAdapter.
     */
    private fun setupTransactionRV(respStudentFeesTransaction: RespStudentFeesTransaction) {
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).adapter = context?.let { FeeTransactionAdapter(it, respStudentFeesTransaction, object : EventListeners {}) }

    }

    private fun callFetchProductHistoryAPI() {

        // Computes a window from the first day of the current month at local midnight to the
        // current time plus one day. Called on the 14th at 15:20, start is the 1st at 00:00:00.000
        // and end is the 15th at 15:20.
        val cal = Calendar.getInstance()
        // Adding to DAY_OF_WEEK moves the date by whole days, rolling into the next month or year
        // when needed; end is captured before the step back.
        cal.add(Calendar.DAY_OF_WEEK, 1);
        val end = cal.timeInMillis
        cal.add(Calendar.DAY_OF_WEEK, -1)

        // The order of these field changes does not matter, since Calendar recomputes the time
        // only when timeInMillis is read.
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.clear(Calendar.MINUTE)
        cal.clear(Calendar.SECOND)
        cal.clear(Calendar.MILLISECOND)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        // Both ends go through getUTCdate and are kept in the fields, so the View All intent
        // passes the same strings the requests used.
        this.start = getUTCdate(cal.timeInMillis)
        this.end = getUTCdate(end)
        // All five revenue requests share the same window.
        mainViewModel.fetchProductPurchaseTotals(this.start, this.end, false)
        mainViewModel.fetchTransactionHistory(this.start, this.end, false)
        mainViewModel.fetchDateWiseDataForChart(this.start, this.end)
        mainViewModel.fetchLastWeekRevenueAmount(this.start, this.end)
        mainViewModel.fetchLastWeekProductSold(this.start, this.end)
    }
    private fun callFetchMonthlyFeesApi() {
        // The fees requests take a fixed period keyword instead of computed bounds, so start and
        // end are not changed in fees mode.
        mainViewModel.fetchTotalRevenue("thisMonth")
        mainViewModel.fetchRevenueFromStudent("thisMonth")
        mainViewModel.fetchTotalPendingRevenue("thisMonth")
        mainViewModel.fetchChartwiseRevenue("thisMonth")
        mainViewModel.fetchStudentFeesTransaction("thisMonth")
    }
    private fun callNotifyStudentsAPI() {
        mainViewModel.sendPushNotificationForCart()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not when only its view is torn down.
        mainViewModel.disposeElements()
    }
}
