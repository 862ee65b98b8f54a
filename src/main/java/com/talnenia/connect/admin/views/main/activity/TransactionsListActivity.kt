/*
 * Lists purchases in a time window taken from the start and end extras. It observes the view
 * model's history and error streams first and then asks it to fetch. Each answer replaces the
 * list's adapter and toggles the empty-state view, and errors go to utils.showError.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** Every store purchase between the extras "start" and "end" (UTC timestamps), newest first. */
class TransactionsListActivity : AppCompatActivity() {
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transactions_list)
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { finish() }
        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this) {
            // A null list is treated as empty, so the empty-state view shows and the adapter gets
            // no rows.
            val history = it.studentHistory ?: emptyList()
            findViewById<View>(R.id.llNoItemError).visibility = if (history.isEmpty()) View.VISIBLE else View.GONE
            val rv = findViewById<RecyclerView>(R.id.rvTransactions)
            rv.layoutManager = LinearLayoutManager(this)
            // The listener overrides nothing, so rows get only EventListeners' default behaviour.
            rv.adapter = RecentTransactionAdpater(this, history, object : EventListeners {})
        }
        mainViewModel.revenueError().observe(this) { utils.showError(it) }
        // Missing extras are sent as empty strings.
        mainViewModel.fetchTransactionHistory(intent.getStringExtra("start") ?: "", intent.getStringExtra("end") ?: "", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainViewModel.disposeElements()
    }
}
