/*
 * Shows a week of revenue figures: totals, comparison to last week, recent transactions and a
 * per-weekday bar chart. The `type` string picks the set of `MainViewModel` requests that
 * `onViewCreated` starts: "fees" or "revenue". Results come back through the view model's
 * LiveData, whose observers fill text views, the transaction list and the chart. The chart is
 * first drawn from built-in sample values and then redrawn when the date-wise revenue response
 * arrives. `start` and `end` hold the date range of the revenue requests so the "view all" screen
 * can reuse it.
 */
package com.talnenia.connect.admin.views.main.fragment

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
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getUTCdate
import kotlinx.android.synthetic.main.fragment_week_revenue.*
import org.koin.android.ext.android.inject
import java.util.Calendar

/**
 * The no-argument constructor lets the framework re-create the fragment, with `type` empty until
 * `onCreate` restores it from the saved state.
 */
class RevenueWeekFragment(var type: String) : Fragment() {
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring here, before `onViewCreated`, matters because `type` decides which requests
        // are sent; with no saved state the constructor value is kept.
        savedInstanceState?.getString("type")?.let { type = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
    }

    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Set by `callFetchProductHistoryAPI` and read when "view all" is clicked; they stay empty for
     * the "fees" type, which never sets them.
     */
    private var start = ""
    private var end = ""


    override fun onCreateView(
        inflater: LayoutInflater , container: ViewGroup? ,
        savedInstanceState: Bundle? ,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_week_revenue , container , false)
    }


    /**
     * Builds seven bars, Sunday to Saturday, from the amounts summed per weekday key, then styles
     * the axes and redraws.
     */
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.WeeklyCount>) {
        //Customizing Bars.
        val render = CustomBarChartRender(barChartRevenueWeek ,
            barChartRevenueWeek.animator ,
            barChartRevenueWeek.viewPortHandler)
        render.setRadius(8)
        barChartRevenueWeek.renderer = render


        barChartRevenueWeek.animateY(500 , Easing.EaseInOutCubic)
        val xDataList: ArrayList<String> = arrayListOf(
            "SUN" ,
            "MON" ,
            "TUE" ,
            "WED" ,
            "THU" ,
            "FRI" ,
            "SAT"
        )


        // Sums the amounts per week day
        val mapData = mutableMapOf<String , Float?>()
        dataList.forEach {
            // The first amount for a key is stored as a float, and later ones are added to it. For
            // example, MON 500 and MON 300 give 800. A null item or week is summed under the empty
            // key, which no bar reads.
            if (mapData.containsKey(it?.week ?: "")) mapData[it?.week ?: ""] =
                mapData[it?.week ?: ""]?.plus(it?.amount ?: 0)
            else mapData[it?.week ?: ""] = (it?.amount ?: 0).toFloat()
        }
        val entries = ArrayList<BarEntry>()
        // Only the seven keys in `xDataList` are read, so any other key is dropped and a day with
        // no data gets a bar of 0. A bar sits at i + 0.5, so MON (i = 1) is drawn at 1.5, the
        // middle of its slot, to line up with the centred labels.
        IntRange(0 , xDataList.size - 1).forEachIndexed { _ , i ->
            entries.add(BarEntry(i + .5f , mapData[xDataList[i]] ?: 0f))
        }


        val xAxisValues: ArrayList<String> = arrayListOf("Sun" , "Mon" , "Tue" , "Wed" , "Thu" , "Fri" , "Sat")


        val barDataSet = BarDataSet(entries , "")
        val data = BarData(barDataSet)
        data.setValueTextSize(12f)
        barChartRevenueWeek.data = data
        barChartRevenueWeek.description.isEnabled = false
        barChartRevenueWeek.isDragEnabled = true

        barChartRevenueWeek.setDrawBorders(false)

        data.setHighlightEnabled(false)

        barChartRevenueWeek.setPinchZoom(true)
        barChartRevenueWeek.setDrawGridBackground(false)
        barChartRevenueWeek.setDrawValueAboveBar(false)
        // A fixed visible range of 7 keeps all seven days on screen at once, even though dragging
        // and pinch zoom are enabled.
        barChartRevenueWeek.setVisibleXRange(7f , 7f)
        barChartRevenueWeek.setBorderColor(resources.getColor(R.color.border_color_chart))

        //XAxis
        val xAxis = barChartRevenueWeek.xAxis
        // The formatter maps each index to a label, so index 0 shows "Sun"; with `axisMinimum` 0
        // and centred labels each label falls under its bar.
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisValues)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = xAxisValues.size
        xAxis.axisMinimum = 0f

        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)

        barChartRevenueWeek.data.dataSets.forEach {
            it.setDrawValues(false)
        }


        barChartRevenueWeek.axisRight.isEnabled = false
        val axis = barChartRevenueWeek.axisLeft

        axis.isEnabled = true
        axis.gridColor = resources.getColor(R.color.border_color_chart)
        axis.setDrawGridLinesBehindData(true)
        axis.setDrawGridLines(true)
        axis.spaceBottom = 0.1f
        axis.textColor = resources.getColor(R.color.text_color_chart)
        axis.enableGridDashedLine(10f , 10f , 0f)
        axis.setDrawAxisLine(false)


        barChartRevenueWeek.legend.isEnabled = false
        barDataSet.color = resources.getColor(R.color.mainblue)
        barChartRevenueWeek.invalidate()


    }

    override fun onViewCreated(view: View , savedInstanceState: Bundle?) {
        super.onViewCreated(view , savedInstanceState)

        // Any value other than "fees" or "revenue", including the empty default, sends no requests
        // and keeps the default headings.
        type.let {
            if (it == "fees") {
                callFetchMonthlyFeesApi()
                tvHeadingTotalRevenueWeek.text = "Total Revenue"
                tvHeadingProductSoldWeek.text = "Pending Fees"
                materialCardView2Week.visibility = View.GONE
            }

            else if (it == "revenue") callFetchProductHistoryAPI()
        }

        // Draws the sample values straight away so the chart is not empty before the date-wise
        // response arrives.
        setupBarChart(getWeekDummyData())

        tvNotifyStudents.setOnClickListener {
            callNotifyStudentsAPI()
        }


        //Observers
        mainViewModel.totalRevenueSuccess().observe(viewLifecycleOwner) {

        }

        mainViewModel.pendingStudentsFeesSuccess().observe(viewLifecycleOwner) {

        }

        mainViewModel.studentFeesTransactionSuccess().observe(viewLifecycleOwner) {

        }

        mainViewModel.chartWiseRevenueSuccess().observe(viewLifecycleOwner) {

        }

        mainViewModel.fetchProductPurchaseTotalsResponse().observe(viewLifecycleOwner) {
            val mData: RespFetchProductPurchaseTotals? = it
            // The formatted amount is cut at the first ".", so only the whole part is shown.
            tvTotalRevenue.text = TextUtils.getIndianCurrencyFormat(mData?.totalAmount ?: 0).split(".")[0]
            tvProductSold.text = mData?.totalProductCount.toString()
            tvNumCartItems.text = mData?.totalItemsInStudentCart.toString()

        }

        mainViewModel.fetchStudentTransactionHistoryResponse().observe(viewLifecycleOwner) {
            val mData: RespFetchStudentTransactionHistory? = it

            mData?.let { history ->
                val studentHistory = history.studentHistory ?: listOf()
                // A null `studentHistory` is treated as empty: the no-items view shows and "view
                // all" is hidden.
                if (studentHistory.isEmpty()) {
                    llNoItemError.visibility = View.VISIBLE
                    btnViewAll.visibility = View.GONE
                } else {
                    llNoItemError.visibility = View.GONE
                    btnViewAll.visibility = View.VISIBLE
                    setupRV(studentHistory)
                    // `start` and `end` are read when the button is clicked, so they carry the
                    // range of the latest revenue request.
                    btnViewAll.setOnClickListener { startActivity(
                        Intent(context, TransactionsListActivity::class.java)
                            .apply {
                                putExtra("start", start)
                                putExtra("end", end)
                            }
                    ) }
                }
            }

        }

        mainViewModel.dateWiseRevenueResponse().observe(viewLifecycleOwner) {
            val mData: RespDateWiseRevenue? = it
            mData?.let { revenue ->
                val weeklyCount = revenue.weeklyCount ?: listOf()
                // With no weekly data, the chart area and download button are hidden. The sample
                // values are still drawn into the hidden chart.
                if (weeklyCount.isEmpty()) {
                    textView7.visibility = View.GONE
                    llChart.visibility = View.GONE
                    btnDownloadStatement.visibility = View.GONE

                    setupBarChart(getWeekDummyData())
                } else {
                    textView7.visibility = View.VISIBLE
                    llChart.visibility = View.VISIBLE
                    btnDownloadStatement.visibility = View.VISIBLE

                    setupBarChart(weeklyCount)
                }
            }
        }

        mainViewModel.productPurchaseHistoryLoader.observe(viewLifecycleOwner) {
            pbTransactions.visibility = if (it) View.VISIBLE else View.GONE
        }

        mainViewModel.sendPushNotificationResponse().observe(viewLifecycleOwner) {
            utils.showMessage("Notification sent")
        }

        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(viewLifecycleOwner) {
            it?.let { response ->
                val amount = response.totalRevenueProft ?: 0.0

                // Zero counts as a rise and gets a "+" prefix. `toInt` drops the fraction toward
                // zero, so 12.9 shows "+12%" and -3.7 shows "-3%".
                if (amount >= 0) {
                    tvRevenueCompare.setTextColor(resources.getColor(R.color.progress_color))
                    tvRevenueCompare.text = "+${amount.toInt()}%"
                    TextUtils.leftDrawable(tvRevenueCompare , R.drawable.ic_statistics_positive , 24)
                } else {
                    tvRevenueCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                    tvRevenueCompare.text = "${amount.toInt()}%"
                    TextUtils.leftDrawable(tvRevenueCompare , R.drawable.ic_statistics_negative , 24)
                }
            }
        }

        mainViewModel.fetchLastWeekProductSoldResponse().observe(viewLifecycleOwner) {
            it?.let { response ->
                val amount = response.totalProductSold ?: 0

                // Same display rule as the revenue comparison, but the count is an integer and is
                // shown as it is.
                if (amount >= 0) {
                    tvSellCompare.setTextColor(resources.getColor(R.color.progress_color))
                    tvSellCompare.text = "+${amount}%"
                    TextUtils.leftDrawable(tvSellCompare , R.drawable.ic_statistics_positive , 24)
                } else {
                    tvSellCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                    tvSellCompare.text = "${amount}%"
                    TextUtils.leftDrawable(tvSellCompare , R.drawable.ic_statistics_negative , 24)
                }
            }
        }


        mainViewModel.revenueError().observe(viewLifecycleOwner) {
            utils.showError(it)
        }
    }

    /**
     * Placeholder values; the list order does not matter because `setupBarChart` places each
     * amount by its key. The "THUR" key matches no slot, so Thursday is drawn as 0.
     */
    private fun getWeekDummyData(): ArrayList<RespDateWiseRevenue.WeeklyCount> {
        return arrayListOf(
            RespDateWiseRevenue.WeeklyCount("SUN" , 15000) ,
            RespDateWiseRevenue.WeeklyCount("TUE" , 18000) ,
            RespDateWiseRevenue.WeeklyCount("MON" , 500) ,
            RespDateWiseRevenue.WeeklyCount("WED" , 20100) ,
            RespDateWiseRevenue.WeeklyCount("FRI" , 5000) ,
            RespDateWiseRevenue.WeeklyCount("THUR" , 0) ,
            RespDateWiseRevenue.WeeklyCount("SAT" , 8000)
        )
    }

    private fun setupRV(list: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        rvRecentTransactions.layoutManager = LinearLayoutManager(context)
        // If the fragment has no context, the adapter is set to null and the list shows nothing.
        rvRecentTransactions.adapter = context?.let {
            RecentTransactionAdpater(it , list , object : EventListeners {})
        }
    }

    /**
     * Moving one day forward and then seven back gives a range from six days ago to tomorrow. For
     * example, run on a Wednesday, `end` is Thursday and `start` is the previous Thursday.
     */
    private fun callFetchProductHistoryAPI() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_WEEK ,  1)
        val curr = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_WEEK , -7)
        start = calendar.timeInMillis.getUTCdate()
        end = curr.getUTCdate()
        // All five requests share the same `start` and `end`, so totals, list, chart and
        // comparisons cover one range.
        mainViewModel.fetchProductPurchaseTotals(start , end , false)
        mainViewModel.fetchTransactionHistory(start , end , false)
        mainViewModel.fetchDateWiseDataForChart("$start" , "$end")

        mainViewModel.fetchLastWeekRevenueAmount(start , end)
        mainViewModel.fetchLastWeekProductSold(start , end)
    }

    private fun callFetchMonthlyFeesApi() {
        // Each fees request takes the same "thisWeek" period key rather than explicit dates.
        mainViewModel.fetchTotalRevenue("thisWeek")
        mainViewModel.fetchRevenueFromStudent("thisWeek")
        mainViewModel.fetchTotalPendingRevenue("thisWeek")
        mainViewModel.fetchChartwiseRevenue("thisWeek")
        mainViewModel.fetchStudentFeesTransaction("thisWeek")
    }

    private fun callNotifyStudentsAPI() {
        mainViewModel.sendPushNotificationForCart()
    }

    /**
     * `disposeElements` is called when the fragment is destroyed, after the base class cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()

        mainViewModel.disposeElements()
    }
}
