package com.talnenia.connect.admin.views.notification.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

/** Notifications the admin has received. */
class AdminReceivedNotificationsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_received_notifications)
    }
}
