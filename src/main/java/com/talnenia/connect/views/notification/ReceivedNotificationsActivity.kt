package com.talnenia.connect.views.notification

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.notification.activity.NotificationsAdapter
import com.talnenia.connect.views.notification.viewmodel.ReceivedNotificationsViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/** The student's inbox: the notifications received in the institute, newest first. */
class ReceivedNotificationsActivity : AppCompatActivity() {
    private val viewModel: ReceivedNotificationsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_received_notifications)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).setText(R.string.notifications_title)
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvReceivedNotifications)
        list.layoutManager = LinearLayoutManager(this)
        val empty = findViewById<TextView>(R.id.tvNoNotifications)
        viewModel.receivedNotificationsList.observe(this) { notifications ->
            list.adapter = NotificationsAdapter(notifications)
            empty.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.receivedNotificationLoader.observe(this) { loading ->
            findViewById<ProgressBar>(R.id.pbNotifications).visibility = if (loading) View.VISIBLE else View.GONE
        }
        viewModel.receivedNotificationError.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        viewModel.fetchReceivedNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.disposeElements()
    }
}
