/*
 * Sets up the fee statistics screen. It has a toolbar with a title and a back button, a card that
 * opens InstallmentBatchActivity, and a pager joined to a tab layout whose first two tabs are
 * labelled Collected and Pending.
 */
package com.talnenia.connect.admin.views.feestats.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.feestats.adapter.FeeStatPagerAdapter

import kotlinx.android.synthetic.main.activity_fee_stats.*

class FeeStatsActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_stats)
        tb_feesStats.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Fees Statistics"
        tb_feesStats.findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            // Calls the superclass back handling directly, so the toolbar back button behaves like
            // the system back button.
            super.onBackPressed()
        }
        cdCollectFee.setOnClickListener {
               startActivity(Intent(this, InstallmentBatchActivity::class.java))
        }
        setupAdapter()
    }

    fun setupAdapter(){
        val adapter = FeeStatPagerAdapter(this)
        viewpager_admin_fees.adapter = adapter
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewpager_admin_fees.offscreenPageLimit = 2
          TabLayoutMediator(
            tab_admin_fees,
            viewpager_admin_fees
        ) { tab, position ->
              when(position) {
                  0-> tab.text = "Collected"
                  1-> tab.text = "Pending"
              }
        }.attach()
    }
}
