/*
 * Shows one product's weekly figures. When the view is created it asks RevenueViewModel for
 * "weekly" product info for the stored organization, then observes three streams from that view
 * model. A response posts a RevenueProductInfoEvent tagged "Week" on the default EventBus and
 * fills the list through setupRV. The loader stream toggles the progress bar, and the error stream
 * shows the message and the no-items layout.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo
import com.talnenia.connect.admin.views.main.adapter.RevenueProductInfoAdapter
import com.talnenia.connect.admin.views.main.viewmodel.RevenueViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.RevenueProductInfoEvent

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

@Suppress("UNUSED")
class RevenueProductInfoWeekFragment(
    var productId: String
) : Fragment() {
    /**
     * Recreation by the framework goes through this no-argument constructor, so productId starts
     * empty until onCreate restores it.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so the request there uses the restored id. Without
        // saved state, the constructor value stays.
        savedInstanceState?.getString("productId")?.let { productId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("productId", productId)
    }

    private val revenueViewModel: RevenueViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_revenue_product_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val my_organization = Prefs.getString("my_organization", "")

        // The request is made before the observers below are attached, and results reach this
        // fragment only through those streams.
        revenueViewModel.getFilterRevenueProductInfo(productId, my_organization, "weekly")

        revenueViewModel.revenueProductInfoResponse().observe(viewLifecycleOwner, { resp ->
            val productTitle = resp.title ?: ""
            // A null title becomes "" and a null unit count becomes 0, so the event is posted for
            // every response, even an incomplete one.
            val totalUnitsSold = resp.units_sold ?: 0

            EventBus.getDefault().post(RevenueProductInfoEvent(productTitle, totalUnitsSold, "Week", false))

            val inventory = resp.inventory ?: emptyList()

            setupRV(inventory)
        })

        revenueViewModel.getProductInfoLoader().observe(viewLifecycleOwner, { loading ->
            requireView().findViewById<View>(R.id.pbTransactions).visibility = if (loading) View.VISIBLE else View.GONE
        })

        revenueViewModel.getProductInfoError().observe(viewLifecycleOwner, { errorMsg ->
            utils.showError(errorMsg)
            ViewUtils.show(requireView().findViewById(R.id.llNoItemError))
        })
    }

    /**
     * An empty list shows the no-items layout and hides the list; a non-empty list does the
     * reverse. Each response builds a new adapter that replaces the previous one.
     */
    private fun setupRV(inventory: List<RespRevenueProductInfo.Inventory>) {
        if (inventory.isEmpty()) {
            ViewUtils.show(requireView().findViewById(R.id.llNoItemError))
            ViewUtils.hide(requireView().findViewById(R.id.rvTransactions))
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.llNoItemError))
            ViewUtils.show(requireView().findViewById(R.id.rvTransactions))

            val revenueProductInfoAdapter = RevenueProductInfoAdapter(inventory, requireContext())
            requireView().findViewById<RecyclerView>(R.id.rvTransactions).adapter = revenueProductInfoAdapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // This runs in onDestroy, not onDestroyView, so it happens once per fragment instance,
        // after the view-bound observers have already been removed.
        revenueViewModel.disposeElements()
    }
}
