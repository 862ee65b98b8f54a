/*
 * Shows sales details for one product over a date range. It requests revenue info from
 * RevenueViewModel, lists the returned inventory and posts a summary event over EventBus. The
 * range starts as today to today and is replaced through a Material date range picker, whose
 * positive click stores the new dates, marks the range as changed and requests again. Loader and
 * error LiveData drive the progress bar and the empty-state layout, and the product id survives
 * recreation through the saved state.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo
import com.talnenia.connect.admin.views.main.adapter.RevenueProductInfoAdapter
import com.talnenia.connect.admin.views.main.viewmodel.RevenueViewModel
import com.talnenia.connect.utils.MyOnlyPastDatesValidator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.RevenueProductInfoEvent
import com.talnenia.connect.utils.getDate_dd_MM_YYYY
import kotlinx.android.synthetic.main.fragment_revenue_product_info_custom.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import java.util.Calendar

class RevenueProductInfoCustomFragment(var productId: String) : Fragment() {
    /**
     * Recreation uses this constructor with an empty id, so onCreate restores the saved id when
     * there is one.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("productId")?.let { productId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("productId", productId)
    }

    private val revenueViewModel: RevenueViewModel by inject()

    private val utils: Utils by inject()

    private var startDate = ""

    private var endDate = ""

    /**
     * Set only after the user picks a range and sent in each RevenueProductInfoEvent, so listeners
     * can tell the default today range from a chosen one.
     */
    private var isChanged = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_revenue_product_info_custom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val orgId = Prefs.getString("my_organization", "")

        // Both ends default to today, so the first request covers a single day.
        startDate = getDate_dd_MM_YYYY(System.currentTimeMillis())
        endDate = getDate_dd_MM_YYYY(System.currentTimeMillis())

        etDateRange.setText("$startDate - $endDate")

        revenueViewModel.getCustomRevenueProductInfo(productId, orgId, startDate, endDate)

        // A fixed offset is added to the current time, and the result is both the picker's end
        // bound and the bound given to the past-dates validator.
        val current = Calendar.getInstance().timeInMillis + 19800000
        val constraintsBuilder = CalendarConstraints.Builder()
            .setEnd(current)
            .setValidator(MyOnlyPastDatesValidator(current))

        // The builder is shared across clicks: each click builds a new picker from it, and picked
        // ranges are written back so the next picker opens on the last selection.
        val builder = MaterialDatePicker.Builder.dateRangePicker()
        builder.setSelection(Pair(System.currentTimeMillis(), System.currentTimeMillis()))
        builder.setCalendarConstraints(constraintsBuilder.build())

        etDateRange.setOnClickListener {
            val picker = builder.build()
            picker.show(requireActivity().supportFragmentManager, "Date Picker")
            picker.addOnPositiveButtonClickListener {
                // A missing end of the selection becomes 0L instead of failing on the null.
                val firstDate = if (it.first != null) it.first!! else 0L
                val lastDate = if (it.second != null) it.second!! else 0L

                builder.setSelection(Pair(firstDate, lastDate))

                startDate = getDate_dd_MM_YYYY(firstDate)
                endDate = getDate_dd_MM_YYYY(lastDate)

                etDateRange.setText("$startDate - $endDate")

                // Set before the request so the response observer posts its event with isChanged
                // true.
                isChanged = true

                revenueViewModel.getCustomRevenueProductInfo(productId, orgId, startDate, endDate)
            }
        }

        // Each response posts the title and units sold, using an empty string or 0 for missing
        // values, under the Custom label, then shows its inventory.
        revenueViewModel.revenueProductInfoResponse().observe(viewLifecycleOwner, Observer {
            val title = it.title ?: ""
            val studentsEnrolled = it.units_sold ?: 0

            EventBus.getDefault().post(RevenueProductInfoEvent(title, studentsEnrolled, "Custom", isChanged))

            val list = it.inventory ?: emptyList()

            setupRV(list)
        })

        revenueViewModel.getProductInfoLoader().observe(viewLifecycleOwner, Observer {
            pbTransactions.visibility = if (it) View.VISIBLE else View.GONE
        })

        // An error shows the message and reveals the empty-state layout, and the list's visibility
        // is left as it was.
        revenueViewModel.getProductInfoError().observe(viewLifecycleOwner, Observer {
            utils.showError(it)
            ViewUtils.show(llNoItemError)
        })
    }

    private fun setupRV(list: List<RespRevenueProductInfo.Inventory>) {
        // An empty inventory swaps the list for the empty-state layout; otherwise a new adapter is
        // built for each response.
        if (list.isEmpty()){
            ViewUtils.show(llNoItemError)
            ViewUtils.hide(rvTransactions)
        } else {
            ViewUtils.hide(llNoItemError)
            ViewUtils.show(rvTransactions)

            rvTransactions.adapter = RevenueProductInfoAdapter(list, requireContext())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        revenueViewModel.disposeElements()
    }
}
