/*
 * Shows the view model's doubts through AdminDoubtsAdapter, which starts empty and fills when
 * doubtsListLiveData delivers the result of getAllDoubts. The filter button opens
 * FilterBottomSheet. Its callback either clears or applies a filter on the adapter and then sets
 * the empty label from the adapter's item count. The empty label follows the raw server list on
 * load and the filtered count after a filter.
 */
package com.talnenia.connect.admin.views.doubts

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** The admin's list of the organisation's doubts, filtered in place, each with a button to answer it. */
class AdminDoubtsActivity : AppCompatActivity() {
    private val adminDoubtsViewModel: AdminDoubtsViewModel by inject()
    private val utils: Utils by inject()
    private lateinit var adapter: AdminDoubtsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_doubts)
        findViewById<View>(R.id.btAdminDoubtsBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvAdminDoubts)
        val empty = findViewById<TextView>(R.id.tvNoAdminDoubts)
        adapter = AdminDoubtsAdapter(this, mutableListOf())
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        findViewById<View>(R.id.btAdminDoubtsFilter).setOnClickListener {
            FilterBottomSheet { filter ->
                if (filter == null) adapter.clearFilter() else adapter.applyFilter(filter)
                // Uses the adapter's count after filtering, so a filter that matches nothing shows
                // the empty label even though doubts were loaded.
                empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }.show(supportFragmentManager, "admin doubts filter")
        }
        adminDoubtsViewModel.errorMessageLiveData.observe(this, Observer { utils.showError(it) })
        adminDoubtsViewModel.doubtsListLiveData.observe(this, Observer {
            adapter.updateDoubtsList(it.toMutableList())
            // Here the label follows the unfiltered list from the server.
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        })
        // Doubts are fetched once per creation; returning to the screen does not reload them.
        adminDoubtsViewModel.getAllDoubts()
    }
}
