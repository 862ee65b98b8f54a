/*
 * Shows collected fee payments for a selected period. The spinner position is stored in `filter`
 * and picks either a preset range keyword or, at index 4, a custom date range. Each choice asks
 * AdminFeeStatViewModel to fetch both the transaction list and the revenue total, and the LiveData
 * observers registered in onViewCreated render whichever result arrives, from either the preset or
 * the custom path. The download button reads the same `filter`, `startDate` and `endDate` to
 * request a report, then hands its PDF link to DownloadUtils.
 */
package com.talnenia.connect.admin.views.feestats.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.download.ReqCollectedFeeReport
import com.talnenia.connect.admin.model.download.RespCollectedFeeReport
import com.talnenia.connect.admin.model.fees.LatestTransactionsItem
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.views.fees.adapter.FeeTransactionAdapter
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.MyOnlyPastDatesValidator
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getDate_yyyy_MM_dd
import com.talnenia.connect.utils.getFormattedDate
import java.util.Calendar
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the selection state across spinner changes, date picks and downloads, so every handler
 * reads these fields rather than its own copies.
 */
class CollectedPaymentStatFragment : Fragment() {
    /**
     * Resolved lazily through Koin on first access, which happens in onViewCreated.
     */
    private val feeStatViewModel: AdminFeeStatViewModel by inject<AdminFeeStatViewModel>()
    private val utils: Utils by inject<Utils>()
    /**
     * Used only by getReport. The list and revenue fetches go through the view model instead.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Epoch milliseconds with the offset below already added. 0 means not chosen yet, which lets
     * setDefaultDate and the picker fill a default only once and keep a range the user picked.
     */
    private var startDate:Long=0
    private var endDate:Long=0
    var no=99999
    /**
     * Spinner position from 0 to 4. Both the fetch branches and the download handler map it the
     * same way: 0 today, 1 thisWeek, 2 thisMonth, 3 thisYear, 4 custom.
     */
    var filter=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_confirmend_payment_stat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs the fetch for the current `filter`, which is 0 on a fresh instance. The spinner
        // listener repeats the same branch when it reports a selection.
        when (filter) {
            0 ->{
                feeStatViewModel.fetchFeeTransactions("today")
                feeStatViewModel.fetchTotalFeeRevenue("today")
                requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
            }
            1 -> {
                feeStatViewModel.fetchFeeTransactions("thisWeek")
                feeStatViewModel.fetchTotalFeeRevenue("thisWeek")
                requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
            }

            2 -> {
                feeStatViewModel.fetchFeeTransactions("thisMonth")
                feeStatViewModel.fetchTotalFeeRevenue("thisMonth")
                requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
            }

            3 -> {
                feeStatViewModel.fetchFeeTransactions("thisYear")
                feeStatViewModel.fetchTotalFeeRevenue("thisYear")
                requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
            }

            // Custom mode shows the date field and fetches the remembered or default range,
            // because no keyword applies.
            4 -> {
                requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.VISIBLE
                setDefaultDate()
            }
        }

        // Only attaches the click listener. The picker opens later, when the date field is tapped.
        setupDatePicker()

        // Observers are bound to the view lifecycle, so results arriving after the view is
        // destroyed are not delivered to setRv.
        feeStatViewModel.feeTransactionSuccess.observe(viewLifecycleOwner) {
            setRv(it.latestTransactions)
        }
        feeStatViewModel.totalRevenueSuccess.observe(viewLifecycleOwner){
            // A null total is shown as zero. Whatever currencyRoundOffDecimal returns is then cut
            // at its first '.', so a string like "1234.5" becomes "1234" before rupee formatting.
            val data =  TextUtils.currencyRoundOffDecimal(it.totalRevenue ?: 0.0)
            var res=data.toString()
            if (res.contains('.')){
                val index =res.indexOf('.')
                res=res.substring(0,index)
            }
            requireView().findViewById<TextView>(R.id.tvTotalCollectedRevenue).text="₹ ${utils.rupeeFormat(res)}"
        }

        // The order of these labels fixes the spinner index that becomes `filter`.
        val filterList = ArrayList<String>()
        filterList.add("Hourly")
        filterList.add("Daily")
        filterList.add("Weekly")
        filterList.add("Monthly")
        filterList.add("Custom")

        requireView().findViewById<LinearLayout>(R.id.bt_download_statement_collected).setOnClickListener{
            when(filter){
                0-> getReport("today","","")
                1-> getReport("thisWeek","","")
                2-> getReport("thisMonth","","")
                3-> getReport("thisYear","","")
                // Custom reports send an empty keyword and the two dates as yyyy-MM-dd strings.
                // getReport then sets only the date fields.
                4-> getReport("","${getDate_yyyy_MM_dd(startDate)}","${getDate_yyyy_MM_dd(endDate)}")
            }
        }

        // The adapter is set only while a context is available.
        context?.let {
            ArrayAdapter(
                it,
                R.layout.admin_spinner_item,
                filterList
            ).also { arrayAdapter ->
                arrayAdapter.setDropDownViewResource(R.layout.admin_spinner_dropdown_item)
                requireView().findViewById<Spinner>(R.id.spTransactionFilter).adapter = arrayAdapter
            }
        }
        requireView().findViewById<Spinner>(R.id.spTransactionFilter).onItemSelectedListener = object :  AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, index: Int, id: Long) {
                // `filter` is stored first so that a later download uses the range now on screen.
                filter = index
                when (filter) {
                        0 ->{
                            feeStatViewModel.fetchFeeTransactions("today")
                            feeStatViewModel.fetchTotalFeeRevenue("today")
                            requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
                        }
                        1 -> {
                            feeStatViewModel.fetchFeeTransactions("thisWeek")
                            feeStatViewModel.fetchTotalFeeRevenue("thisWeek")
                            requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
                        }

                        2 -> {
                            feeStatViewModel.fetchFeeTransactions("thisMonth")
                            feeStatViewModel.fetchTotalFeeRevenue("thisMonth")
                            requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
                        }

                        3 -> {
                            feeStatViewModel.fetchFeeTransactions("thisYear")
                            feeStatViewModel.fetchTotalFeeRevenue("thisYear")
                            requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.GONE
                        }

                        4 -> {
                            requireView().findViewById<TextInputLayout>(R.id.tilBgDate).visibility = View.VISIBLE
                            setDefaultDate()
                        }
                    }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    /**
     * Fields are copied only when not blank. A preset request therefore carries just dateRange,
     * and a custom request carries just startDate and endDate, plus orgId in both cases.
     */
    fun getReport(dateRange:String,startDate:String,endDate:String){
        // If no token is saved, the header becomes "Bearer " followed by a single space.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val req = ReqCollectedFeeReport()
        if (dateRange.isNotBlank())
            req.dateRange=dateRange
        if (endDate.isNotBlank())
            req.endDate=endDate
        if (startDate.isNotBlank())
            req.startDate=startDate

        req.orgId = Prefs.getString("my_organization", "")

        userService.getFeeReport(token,req).enqueue(object :Callback<RespCollectedFeeReport>{
            override fun onResponse(
                call: Call<RespCollectedFeeReport>,
                response: Response<RespCollectedFeeReport>
            ) {
                // Only HTTP 200 counts as success. The `!!` throws if that response has no body.
                if (response.code()==200){
                    val res = response.body()!!
                    val links = ArrayList<String>()
                    // A missing pdfUrl leaves the list empty, yet the "Downloading" toast still
                    // shows.
                    if (res.pdfUrl!=null)
                        links.add(res.pdfUrl)
                    // Both UI calls are skipped when the fragment is no longer attached.
                    activity?.let { DownloadUtils.downloadFiles(links, "Fee Report", it) }
                    context?.let { Toast.makeText(it,"Downloading Report...", Toast.LENGTH_SHORT).show() }
                }else{
                    context?.let { Toast.makeText(it,"Error downloading report", Toast.LENGTH_SHORT).show() }
                }
            }

            // Network or conversion failures show the same message as a non-200 reply.
            override fun onFailure(call: Call<RespCollectedFeeReport>, t: Throwable) {
                context?.let { Toast.makeText(it,"Error downloading report", Toast.LENGTH_SHORT).show() }

            }

        })
    }

    /**
     * Toggles the empty-state layout and fills the list. A null list throws at `!!`. The count
     * shows `data.size`, which includes null items.
     */
    fun setRv(data:List<LatestTransactionsItem?>?){
        if (data!!.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llNoCollectedItemError).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvFeeTransactions).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNoCollectedItemError).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvFeeTransactions).visibility =
                View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvTotalTransactions).text =
            data.size.toString()
        // A new layout manager and adapter are created on every update, replacing the previous
        // list.
        requireView().findViewById<RecyclerView>(R.id.rvFeeTransactions).layoutManager =
            LinearLayoutManager(activity)
        // With no context the adapter is set to null, which clears the list.
        requireView().findViewById<RecyclerView>(R.id.rvFeeTransactions).adapter =
            context?.let {
                FeeTransactionAdapter(
                    it, data)
            }
    }

    /**
     * Each tap builds a new range picker, preset to the current dates, and on confirm refetches
     * both values for the picked range.
     */
    fun setupDatePicker(){

       requireView().findViewById<TextInputEditText>(R.id.etCustomDate).setOnClickListener {
            val cal = Calendar.getInstance()
            // The offset is added to both defaults and to the picker's upper bound, so all three
            // are shifted the same way.
            val today = cal.timeInMillis + FIVE_HOUR_THIRTY_MIN_IN_MILLS
            if (endDate == 0L) {
                endDate = today
            }
            if (startDate == 0L) {
                // Adding to DAY_OF_WEEK moves the date by whole days. For example, a tap on the
                // 31st of a month defaults the start to the 1st.
                cal.add(Calendar.DAY_OF_WEEK, -30)
                startDate = cal.timeInMillis + FIVE_HOUR_THIRTY_MIN_IN_MILLS
            }
            // Bounds the calendar at `today`, and the validator gets the same `today` value.
            val constraintsBuilder =
                CalendarConstraints.Builder().setEnd(today)
                    .setValidator(MyOnlyPastDatesValidator(today))
                    .build()
            val builder: MaterialDatePicker.Builder<Pair<Long, Long>> =
                MaterialDatePicker.Builder.dateRangePicker().setSelection(
                    Pair(
                        startDate,
                        endDate
                    )
                )
                    .setCalendarConstraints(constraintsBuilder)
            val picker: MaterialDatePicker<Pair<Long, Long>> = builder.build()
            // Throws ClassCastException if the context is not a FragmentActivity.
            picker.show(
                (context as FragmentActivity).supportFragmentManager,
                picker.toString()
            )
            // A null end of the selection becomes 0, which also lets a later default fill it
            // again.
            picker.addOnPositiveButtonClickListener { selection  ->
                startDate = selection.first?:0
                endDate = selection.second ?:0
                // A one-day range is shown as a single date instead of "d - d".
                if (startDate == endDate) {
                    val result = startDate.getFormattedDate()
                    requireView().findViewById<TextInputEditText>(R.id.etCustomDate).setText(result)
                } else {
                    val result =
                        "${startDate.getFormattedDate()} - ${endDate.getFormattedDate()}"
                    requireView().findViewById<TextInputEditText>(R.id.etCustomDate).setText(result)
                }
                // These calls use the custom endpoints, and their results reach the same observers
                // as the preset fetches.
                feeStatViewModel.fetchCustomFeeTransactions(getDate_yyyy_MM_dd(startDate),getDate_yyyy_MM_dd(endDate))
                feeStatViewModel.fetchCustomTotalFeeRevenue(getDate_yyyy_MM_dd(startDate),getDate_yyyy_MM_dd(endDate))
            }
        }
    }


    /**
     * Fills only unset dates. Switching away from Custom and back keeps the last picked range,
     * while the first visit defaults to the 30 days ending now. In both cases it writes the range
     * text and fetches both values.
     */
    fun setDefaultDate(){
        val cal = Calendar.getInstance()
        val today = cal.timeInMillis + FIVE_HOUR_THIRTY_MIN_IN_MILLS
        if (endDate == 0L) {
            endDate = today
        }
        if (startDate == 0L) {
            cal.add(Calendar.DAY_OF_WEEK, -30)
            startDate = cal.timeInMillis + FIVE_HOUR_THIRTY_MIN_IN_MILLS
        }

        val result =
            "${startDate.getFormattedDate()} - ${endDate.getFormattedDate()}"
        requireView().findViewById<TextInputEditText>(R.id.etCustomDate).setText(result)

        feeStatViewModel.fetchCustomFeeTransactions(getDate_yyyy_MM_dd(startDate),getDate_yyyy_MM_dd(endDate))
        feeStatViewModel.fetchCustomTotalFeeRevenue(getDate_yyyy_MM_dd(startDate),getDate_yyyy_MM_dd(endDate))
    }

    /**
     * The constant is shared by setupDatePicker and setDefaultDate so both compute `today` the
     * same way.
     */
    companion object {
        // 5h30m in milliseconds
        private const val FIVE_HOUR_THIRTY_MIN_IN_MILLS = 19800000L
    }
}
