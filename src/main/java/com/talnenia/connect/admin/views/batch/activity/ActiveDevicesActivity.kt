/*
 * Lists the devices registered for one batch and lets the admin remove a user's device. Each list
 * result rebuilds the adapter. Each removal shows a toast and re-requests the list, which loops
 * back into onAllDevicesSuccess with the last clicked row index still stored in position.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.views.batch.adapter.DeviceUsersAdapter
import com.talnenia.connect.devicelock.model.RespAllDevices
import com.talnenia.connect.devicelock.model.RespRemoveDevice
import com.talnenia.connect.devicelock.viewmodel.DeviceViewModel

import org.koin.android.ext.android.inject

class ActiveDevicesActivity : AppCompatActivity() {

    private val deviceViewModel by inject<DeviceViewModel>()
    var batchId = ""
    /**
     * -1 means no row has been clicked yet. Otherwise it holds the row index from the last removal
     * click, for example 2 after a click in the third row.
     */
    var position = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_devices)
        // The !! throws if the activity was started without a batchID extra.
        batchId = intent.getStringExtra("batchID")!!
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Active Devices"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        deviceViewModel.fetchAllDevices(batchId)
        deviceViewModel.fetchAllDevicesSuccess().observe(this, this::onAllDevicesSuccess)
        deviceViewModel.removeDeviceSuccess().observe(this, this::onDeviceRemoved)
    }

    private fun onAllDevicesSuccess(devices: List<RespAllDevices>) {
        findViewById<RecyclerView>(R.id.rvActiveDevices).layoutManager = LinearLayoutManager(this)
        // After a removal, re-expands the row at the clicked index when the refreshed list
        // still has at least position + 1 entries.
        if(position != -1)  {if (!devices.isNullOrEmpty() && position < devices.size) devices[position].expanded = true}
        findViewById<RecyclerView>(R.id.rvActiveDevices).adapter = DeviceUsersAdapter(this, devices, object : DualEventListeners {
            override fun click(position: Int, flag: Int) {
                // The listener's own position parameter shadows the field, so the qualified name
                // is needed to store the clicked index for the re-expansion above.
                this@ActiveDevicesActivity.position = position
                // flag picks the entry in that user's response list. For flag 0 in row 2 this
                // sends devices[2].userId and devices[2].response[0].deviceName, and any null
                // along the way throws.
                deviceViewModel.removeUserDevice(devices[position].userId!!, devices[position].response!![flag]!!.deviceName!!)
            }})

    }

    private fun onDeviceRemoved(device: RespRemoveDevice) {
        Toast.makeText(this, "Device removed successfully",Toast.LENGTH_SHORT).show()
        // Refetching triggers onAllDevicesSuccess again, where the stored position re-expands the
        // same row.
        deviceViewModel.fetchAllDevices(batchId)

    }
}
