package com.talnenia.connect.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData

/** Whether the device is online, told again on each connectivity change while observed. */
class ConnectionLiveData(private val context: Context, private val utils: Utils) : LiveData<ConnectionLiveData.Connection>() {

    class Connection(val isConnected: Boolean)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            value = Connection(utils.isConnectedToInternet())
        }
    }

    @Suppress("DEPRECATION")
    override fun onActive() {
        value = Connection(utils.isConnectedToInternet())
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        context.unregisterReceiver(receiver)
    }
}
