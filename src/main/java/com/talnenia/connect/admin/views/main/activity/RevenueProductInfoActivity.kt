/*
 * Shows one product's buyers across three period pages and keeps the toolbar title and units-sold
 * line in step with whichever page is visible. Each page fragment posts a RevenueProductInfoEvent,
 * and the activity caches the newest one per period. It redraws the header both when an event
 * arrives and when the user swipes, so a page that loaded in the background shows its figures once
 * it is selected.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.main.fragment.RevenueProductInfoCustomFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueProductInfoWeekFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueProductInfoYearFragment
import com.talnenia.connect.utils.events.RevenueProductInfoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** One store product's buyers (extra "productId") over the last week, this year or a chosen range; the header shows the page's title and units sold. */
class RevenueProductInfoActivity : AppCompatActivity() {
    private val periods = listOf("Week", "Year", "Custom")
    /**
     * Keyed by event.period, which must equal one of the periods strings exactly, or showHeader
     * never finds the entry.
     */
    private val latest = HashMap<String, RevenueProductInfoEvent>()
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revenue_product_info)
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { finish() }
        val productId = intent.getStringExtra("productId") ?: ""
        pager = findViewById(R.id.viewPagerProductInfo)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = periods.size

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> RevenueProductInfoWeekFragment(productId)
                1 -> RevenueProductInfoYearFragment(productId)
                else -> RevenueProductInfoCustomFragment(productId)
            }
        }
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayoutProductInfo), pager) { tab, position ->
            tab.text = periods[position]
        }.attach()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showHeader()
        })
    }

    override fun onStart() {
        super.onStart()
        // The activity is registered only while started, so events posted while it is stopped are
        // not received and the cache keeps its older figures.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Delivered on the main thread because it touches views. For example, on the Year tab
     * (currentItem 1) a Week event is stored under Week. showHeader then looks up Year and either
     * redraws Year's cached figures or, if none has arrived yet, leaves the header unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductInfo(event: RevenueProductInfoEvent) {
        latest[event.period] = event
        showHeader()
    }

    private fun showHeader() {
        val event = latest[periods[pager.currentItem]] ?: return
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = event.title
        findViewById<TextView>(R.id.tvUnitsSold).text = "${event.unitsSold} units sold"
    }
}
