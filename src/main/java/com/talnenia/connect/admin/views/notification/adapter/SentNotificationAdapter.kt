/*
 * Binds each RespSentNotifications into an item_notification_details row, using Kotlin synthetic
 * view lookups on itemView. The row has a template section and a scheduled section; sent items
 * hide the first and show the second, which holds the send time and the receiver count.
 */
package com.talnenia.connect.admin.views.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.ViewUtils.hide
import com.talnenia.connect.utils.ViewUtils.show
import kotlinx.android.synthetic.main.item_notification_details.view.*

/** Sent notifications: banner, title, text, and when and to how many users they went. */
class SentNotificationAdapter(
    private val list: List<RespSentNotifications>,
    private val mContext: Context
) : RecyclerView.Adapter<SentNotificationAdapter.SentVH>() {

    inner class SentVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentVH =
        SentVH(LayoutInflater.from(mContext).inflate(R.layout.item_notification_details, parent, false))

    override fun onBindViewHolder(holder: SentVH, position: Int) {
        val sent = list[position]
        val itemView = holder.itemView
        /**
         * A missing notification object, or a null or blank banner, hides the image. The other
         * branch shows it again, because a recycled row may have been hidden before.
         */
        if (sent.notificationObject?.imageBanner.isNullOrBlank()) {
            itemView.ivBanner.hide()
        } else {
            itemView.ivBanner.show()
            Glide.with(mContext).load(sent.notificationObject?.imageBanner).into(itemView.ivBanner)
        }
        /**
         * Title and text are null when the notification object is missing, which leaves both
         * fields empty.
         */
        itemView.tvTitle.text = sent.notificationObject?.title
        itemView.tvDesc.text = sent.notificationObject?.text
        itemView.llTemplate.hide()
        itemView.llScheduled.show()
        /**
         * createdAt is converted from UTC to local time by TimeUtility. A null time becomes an
         * empty string and a null count becomes 0 in notification_sent_info.
         */
        itemView.tvScheduledInfo.text = mContext.getString(
            R.string.notification_sent_info,
            sent.createdAt?.let { TimeUtility.getLocalFromUTC(it) } ?: "", sent.totalUsers ?: 0
        )
    }

    override fun getItemCount() = list.size
}
