/*
 * Lets an admin view and change how many web and mobile devices the organization allows, and
 * whether the device lock is on. DeviceViewModel, injected by Koin, loads the current limit at
 * start and reports results through observers registered here. The counters are plain TextViews
 * edited by plus and minus buttons. Pressing update parses both counters and sends them with the
 * switch state, and a successful update triggers a fresh fetch so the screen shows the stored
 * values. Each minus button is disabled and greyed whenever its counter is zero or below.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.connect.talnenia.R
import com.google.android.material.switchmaterial.SwitchMaterial
import com.talnenia.connect.devicelock.viewmodel.DeviceViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class DeviceLimitActivity : AppCompatActivity() {
    /**
     * Resolved lazily through Koin, so the view model is first created when onCreate uses it.
     */
    private val deviceViewModel by inject<DeviceViewModel>()
    private val utils by inject<Utils>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_limit)
        this.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Set Device Limit"
        this.findViewById<LinearLayout>(R.id.btAdminToolbarBack)
            .setOnClickListener(View.OnClickListener { super.onBackPressed() })
        // Requests the current limits; the result arrives through the success and error observers
        // registered next.
        deviceViewModel.fetchDeviceLimit()
        deviceViewModel.orgDeviceLimitSuccess().observe(this, { orgLimit ->
            orgLimit.deviceAllowed?.let {
                findViewById<SwitchMaterial>(R.id.swDevicelock).isChecked = it.lockOpted!!
                it.web?.let {
                    findViewById<TextView>(R.id.tvWebCount).text = it.toString()
                    // A count at or below zero disables and greys the minus button, so it cannot
                    // push the counter negative. For example, web = 0 greys tvWebDec, while web =
                    // 2 enables it in mainblue.
                    if ((it ?: 0) <= 0) {
                        findViewById<TextView>(R.id.tvWebDec).isEnabled = false
                        DrawableCompat.setTint(
                            findViewById<TextView>(R.id.tvWebDec).getBackground(),
                            ContextCompat.getColor(this, R.color.greyLight)
                        )
                    } else {
                        findViewById<TextView>(R.id.tvWebDec).isEnabled = true
                        DrawableCompat.setTint(
                            findViewById<TextView>(R.id.tvWebDec).getBackground(),
                            ContextCompat.getColor(this, R.color.mainblue)
                        )
                    }
                }
                it.mobile?.let {
                    findViewById<TextView>(R.id.tvMobCount).text = it.toString()
                    if ((it ?: 0) <= 0) {
                        findViewById<TextView>(R.id.tvMobDec).isEnabled = false
                        DrawableCompat.setTint(
                            findViewById<TextView>(R.id.tvMobDec).getBackground(),
                            ContextCompat.getColor(this, R.color.greyLight)
                        )
                    } else {
                        findViewById<TextView>(R.id.tvMobDec).isEnabled = true
                        DrawableCompat.setTint(
                            findViewById<TextView>(R.id.tvMobDec).getBackground(),
                            ContextCompat.getColor(this, R.color.mainblue)
                        )
                    }
                }
            }
        })
        // A fetch error only shows a toast; the counters keep their previous text.
        deviceViewModel.orgDeviceLimitError()
            .observe(this, {
                Toast.makeText(this, "Error while fetching device limit", Toast.LENGTH_SHORT).show()
            })
        // Increment reads the counter's displayed text, adds one and writes it back, so the
        // TextView is the only store of the pending value. Its text must parse as an integer for
        // toInt to succeed.
        findViewById<TextView>(R.id.tvMobInc).setOnClickListener {
            findViewById<TextView>(R.id.tvMobCount).text =
                (findViewById<TextView>(R.id.tvMobCount).text.toString().toInt() + 1).toString()
            // An increment from zero or above always yields a positive count, which re-enables the
            // minus button. For example, 0 becomes 1 and tvMobDec turns mainblue.
            if ((findViewById<TextView>(R.id.tvMobCount).text.toString().toInt()) > 0) {
                findViewById<TextView>(R.id.tvMobDec).isEnabled = true
                DrawableCompat.setTint(
                    findViewById<TextView>(R.id.tvMobDec).getBackground(),
                    ContextCompat.getColor(this, R.color.mainblue)
                )
            }
        }
        // Decrement mirrors increment. Pressing it at 1 gives 0, which disables and greys tvMobDec
        // and blocks further presses.
        findViewById<TextView>(R.id.tvMobDec).setOnClickListener {
            findViewById<TextView>(R.id.tvMobCount).text =
                (findViewById<TextView>(R.id.tvMobCount).text.toString().toInt() - 1).toString()
            if ((findViewById<TextView>(R.id.tvMobCount).text.toString().toInt()) <= 0) {
                findViewById<TextView>(R.id.tvMobDec).isEnabled = false
                DrawableCompat.setTint(
                    findViewById<TextView>(R.id.tvMobDec).getBackground(),
                    ContextCompat.getColor(this, R.color.greyLight)
                )
            }
        }
        // The web counter buttons follow the same rules as the mobile ones above.
        findViewById<TextView>(R.id.tvWebInc).setOnClickListener {
            findViewById<TextView>(R.id.tvWebCount).text =
                (findViewById<TextView>(R.id.tvWebCount).text.toString().toInt() + 1).toString()
            if ((findViewById<TextView>(R.id.tvWebCount).text.toString().toInt()) > 0) {
                findViewById<TextView>(R.id.tvWebDec).isEnabled = true
                DrawableCompat.setTint(
                    findViewById<TextView>(R.id.tvWebDec).getBackground(),
                    ContextCompat.getColor(this, R.color.mainblue)
                )
            }
        }
        findViewById<TextView>(R.id.tvWebDec).setOnClickListener {
            findViewById<TextView>(R.id.tvWebCount).text =
                (findViewById<TextView>(R.id.tvWebCount).text.toString().toInt() - 1).toString()
            if ((findViewById<TextView>(R.id.tvWebCount).text.toString().toInt()) <= 0) {
                findViewById<TextView>(R.id.tvWebDec).isEnabled = false
                DrawableCompat.setTint(
                    findViewById<TextView>(R.id.tvWebDec).getBackground(),
                    ContextCompat.getColor(this, R.color.greyLight)
                )
            }
        }
        // Passes the web count first, then the mobile count, then the lock switch state; this
        // argument order must be kept.
        findViewById<TextView>(R.id.tvUpdateLimit).setOnClickListener {
            deviceViewModel.updateUserDeviceLimit(
                findViewById<TextView>(R.id.tvWebCount).text.toString().toInt(),
                findViewById<TextView>(R.id.tvMobCount).text.toString().toInt(),
                findViewById<SwitchMaterial>(R.id.swDevicelock).isChecked
            )
        }
        // On success a message is shown and the limits are fetched again, so the success observer
        // above redraws the counters from the returned values.
        deviceViewModel.deviceLimitUpdateSuccess().observe(this, {
            utils.showMessage("Device limit updated")
            deviceViewModel.fetchDeviceLimit()
        })
        // On failure only an error message appears. The edited counters stay as they are, so
        // pressing update again resends them.
        deviceViewModel.deviceLimitUpdateError().observe(this, {
            utils.showError("Error updating limit")
        })
    }
}
