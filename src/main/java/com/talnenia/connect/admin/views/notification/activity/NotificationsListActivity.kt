/*
 * Sets up the notifications screen: a toolbar with a heading and a back button, and a ViewPager
 * whose adapter builds the two list fragments by position. The TabLayout takes its labels from
 * getPageTitle.
 */
package com.talnenia.connect.admin.views.notification.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.talnenia.connect.admin.views.notification.fragment.SentNotificationsFragment
import com.talnenia.connect.admin.views.notification.fragment.TemplateNotificationsFragment

/** The admin's push notifications: those sent and the saved templates, a tab each (sharing one view model). */
class NotificationsListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_list)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).setText(R.string.notifications_title)
        findViewById<android.view.View>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        val titles = listOf(getString(R.string.notification_tab_sent), getString(R.string.notification_tab_templates))
        val pager = findViewById<ViewPager>(R.id.vpNotifications)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state; the other page stays started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 2
            // FragmentPagerAdapter asks getItem only when no fragment is already attached for that
            // position. New instances are made only then, and existing ones are reused.
            override fun getItem(position: Int): Fragment =
                if (position == 0) SentNotificationsFragment() else TemplateNotificationsFragment()
            // titles must hold one entry for each of the two positions; its order puts Sent first.
            override fun getPageTitle(position: Int) = titles[position]
        }
        // setupWithViewPager builds the tabs from the adapter's titles and keeps tab taps and page
        // swipes in step.
        findViewById<TabLayout>(R.id.tlNotifications).setupWithViewPager(pager)
    }
}
