/*
 * Loads two lists for the organisation in Prefs: per-product sales under a weekly filter, and the
 * latest transactions. Each list has its own observer and error stream, and both requests start
 * after the observers are registered. Tapping a product opens RevenueProductInfoActivity with its
 * productId, and tapping a sale opens TransactionDetailsFragment as a dialog.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.RevenueProductInfoActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.adapter.RevenueProductSalesAdapter
import com.talnenia.connect.admin.views.main.viewmodel.RevenueViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** Store sales per product over the last week, and the latest sales; a product opens its own sales, a sale its details. */
class RevenueProductsFragment : Fragment() {
    private val revenueViewModel: RevenueViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_revenue_products, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val orgId = Prefs.getString("my_organization", "")
        revenueViewModel.revenueProductsResponse().observe(viewLifecycleOwner) {
            val products = it.inventory ?: emptyList()
            // An absent or empty inventory shows the no-products view, and the list then has no
            // rows.
            view.findViewById<View>(R.id.llNoProducts).visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
            val rv = view.findViewById<RecyclerView>(R.id.rvProductSales)
            // The layout manager and adapter are replaced on every answer.
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = RevenueProductSalesAdapter(products, requireContext(), object : EventListeners {
                override fun click(pos: Int) {
                    // Reads the products captured with this answer, so the index matches the rows
                    // the adapter shows.
                    startActivity(Intent(context, RevenueProductInfoActivity::class.java).putExtra("productId", products[pos].productId))
                }
            })
        }
        revenueViewModel.revenueTopResponse().observe(viewLifecycleOwner) {
            val sales = it.transactions ?: emptyList()
            // Each transaction is copied into a StudentHistory row that keeps only name, title,
            // amount and date, so the transaction-history adapter can show it.
            val rows = sales.map { t -> RespFetchStudentTransactionHistory.StudentHistory(t.name, t.title, t.amount, t.date) }
            val rv = view.findViewById<RecyclerView>(R.id.rvTopTransactions)
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = RecentTransactionAdpater(requireContext(), rows, object : EventListeners {
                override fun click(pos: Int) {
                    // Passes the original transaction rather than the row, because the row dropped
                    // its other fields; pos still matches because map keeps order.
                    TransactionDetailsFragment(sales[pos], pos).show(parentFragmentManager, "Transaction Details")
                }
            })
        }
        // Product and transaction errors arrive separately, so one list can fail while the other
        // still fills.
        revenueViewModel.getProductError().observe(viewLifecycleOwner) { utils.showError(it) }
        revenueViewModel.getTransactionError().observe(viewLifecycleOwner) { utils.showError(it) }
        revenueViewModel.getFilterRevenueProducts(orgId, "weekly")
        revenueViewModel.getTopRevenueInfo(orgId)
    }

    override fun onDestroy() {
        super.onDestroy()
        revenueViewModel.disposeElements()
    }
}
