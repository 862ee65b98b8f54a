/*
 * Shows received notifications from AdminReceivedNotificationsViewModel and keeps a loading bar
 * and an empty message in step with it. The view model exposes three streams (the list, a loading
 * flag and errors), all observed before fetchReceivedNotifications is called, and each list
 * replaces the adapter. NotificationsAdapter turns each item into a row holding its message and
 * day.
 */
package com.talnenia.connect.admin.views.notification.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.notification.RespReceivedNotification
import com.talnenia.connect.admin.views.notification.viewmodel.AdminReceivedNotificationsViewModel
import org.koin.android.ext.android.inject

/** Notifications the admin has received, newest first. */
class AdminReceivedNotificationsActivity : AppCompatActivity() {
    private val viewModel: AdminReceivedNotificationsViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_received_notifications)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Notifications"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvReceivedNotifications)
        list.layoutManager = LinearLayoutManager(this)
        val empty = findViewById<TextView>(R.id.tvNoNotifications)
        // A new adapter is built per emission, so an empty list still replaces the old rows and
        // shows the empty message.
        viewModel.receivedNotificationsList.observe(this) { notifications ->
            list.adapter = NotificationsAdapter(notifications)
            empty.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.receivedNotificationLoader.observe(this) { loading ->
            findViewById<ProgressBar>(R.id.pbNotifications).visibility = if (loading) View.VISIBLE else View.GONE
        }
        // Errors are only toasted, and the list keeps whatever it last showed.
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

/** A received notification a row: its message and its day. The student's inbox shows the same rows. */
class NotificationsAdapter(val items: List<RespReceivedNotification>) :
    RecyclerView.Adapter<NotificationsAdapter.Holder>() {
    /**
     * Looks up the two text views once per holder, so binding only has to set text.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val message: TextView = view.findViewById(R.id.tvNotificationMessage)
        val date: TextView = view.findViewById(R.id.tvNotificationDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_admin_received_notification, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null message shows as empty text, so a recycled row never keeps an old message.
        holder.message.text = items[position].message ?: ""
        // Keeps the first ten characters of createdAt, or all of it if shorter; a null value gives
        // empty text.
        holder.date.text = items[position].createdAt?.take(10) ?: ""
    }

    override fun getItemCount() = items.size
}
