/*
 * Lists fee payments for the date range passed from the dashboard. FeeDashboardViewModel fetches
 * them, and each response rebuilds the adapter. A tap opens FeeTransactionDetailsFragment for that
 * payment and its position. A missing range extra falls back to "thisWeek". A null or empty
 * transaction list shows the no-items view.
 */
package com.talnenia.connect.admin.views.feedashboard.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feedashboard.adapter.LatestTransactionsAdapter
import com.talnenia.connect.admin.views.feedashboard.fragment.FeeTransactionDetailsFragment
import com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** Every fee payment of the dashboard's range ("date_range"), newest first; a tap shows its details. */
class LatestTransactionListActivity : AppCompatActivity() {
    private val feeDashboardViewModel: FeeDashboardViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_latest_transaction_list)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.fees_transactions)
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvTransactions)
        list.layoutManager = LinearLayoutManager(this)
        feeDashboardViewModel.getFeeError().observe(this) { utils.showError(it) }
        feeDashboardViewModel.fetchFeeTransactionsResponse().observe(this) { response ->
            val transactions = response.latestTransactions ?: listOf()
            // The no-items view is toggled on every response, so a later non-empty result hides it
            // again.
            findViewById<View>(R.id.llNoItemError).visibility = if (transactions.isEmpty()) View.VISIBLE else View.GONE
            // The listener captures this response's list, so pos always indexes the rows the
            // adapter is showing.
            list.adapter = LatestTransactionsAdapter(this, transactions, object : EventListeners {
                override fun click(pos: Int) {
                    FeeTransactionDetailsFragment(transactions[pos], pos).show(supportFragmentManager, "transaction details")
                }
            })
        }
        feeDashboardViewModel.getFeeTransactions(intent.getStringExtra("date_range") ?: "thisWeek", ALL)
    }

    private companion object {
        /**
         * Passed as getFeeTransactions' second argument.
         */
        const val ALL = 1000
    }
}
