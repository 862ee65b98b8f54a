/*
 * Shows the institute's events from EventsViewModel in one ArrayList that the adapter and both
 * listeners share. A row tap opens AdminEventDetailFragment for that event with a second listener.
 * When that listener fires, the event is removed locally and the list is redrawn, with no refetch.
 * Every change goes through showEvents, which redraws and toggles the empty label.
 */
package com.talnenia.connect.admin.views.events.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.events.adapter.AdminEventsAdapter
import com.talnenia.connect.admin.views.events.fragment.AdminEventDetailFragment
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** The institute's events; a row opens its details sheet, from which it can be deleted. */
class AdminEventsActivity : AppCompatActivity() {

    private val eventsViewModel: EventsViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Changed only in place, because the adapter holds this same list.
     */
    private val events = ArrayList<RespViewEvents>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_events)
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.admin_events)
        // A tap anywhere on the toolbar goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        val rvEvents = findViewById<RecyclerView>(R.id.rvEvents)
        rvEvents.layoutManager = LinearLayoutManager(this)
        rvEvents.adapter = AdminEventsAdapter(this, events, object : EventListeners {
            override fun click(pos: Int) {
                // pos indexes the list as it stands at tap time.
                val event = events[pos]
                // The inner listener ignores its pos and removes the captured event, so earlier
                // changes to the list cannot shift which entry goes; remove drops the first
                // element equal to it.
                AdminEventDetailFragment(event, object : EventListeners {
                    // The sheet has asked the server to delete the event: it leaves the list.
                    override fun click(pos: Int) {
                        events.remove(event)
                        showEvents(rvEvents)
                    }
                }).show(supportFragmentManager, "Event")
            }
        })

        // Each result replaces the whole list.
        eventsViewModel.eventList().observe(this) {
            events.clear()
            events.addAll(it)
            showEvents(rvEvents)
        }
        eventsViewModel.eventError().observe(this) { utils.showError(it) }
        // Fetched once per creation; deletions afterwards are reflected only locally.
        eventsViewModel.getAllEvents()
    }

    private fun showEvents(rvEvents: RecyclerView) {
        // Redraws every row, since the list may have been replaced or lost an item.
        rvEvents.adapter?.notifyDataSetChanged()
        findViewById<View>(R.id.tvNoEvents).visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        eventsViewModel.disposeElements()
    }
}
