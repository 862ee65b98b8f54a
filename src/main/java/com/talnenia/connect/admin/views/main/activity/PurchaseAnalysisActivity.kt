/*
 * Presents four revenue pages in a swipeable pager with matching tabs. The adapter builds each
 * page lazily from its position, and TabLayoutMediator labels tab n with tabTitles[n]. The list's
 * order must therefore match the branches in createFragment. The back button simply finishes the
 * activity.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.main.fragment.RevenueMonthFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueProductsFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueWeekFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueYearFragment

/** The store's sales and revenue (drawer "Order History"): this week, this month, this year, and per product. */
class PurchaseAnalysisActivity : AppCompatActivity() {
    /**
     * Its size sets the page count, so adding a title without a matching branch would make the new
     * tab show the products page through the else branch.
     */
    private val tabTitles = listOf("Week", "Month", "Year", "Products")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_analysis)
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { finish() }
        val pager = findViewById<ViewPager2>(R.id.viewPagerRevenue)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabTitles.size

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> RevenueWeekFragment("revenue")
                1 -> RevenueMonthFragment("revenue")
                2 -> RevenueYearFragment("revenue")
                else -> RevenueProductsFragment()
            }
        }
        // attach needs the adapter to be set first, which is why the mediator is created after
        // pager.adapter; from then on it keeps the tabs and pages in step both ways.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayoutRevenue), pager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }
}
