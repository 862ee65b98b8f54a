/*
 * Shows notification templates as RecyclerView rows using the shared item_notification_details
 * layout, switched to its template form. onBindViewHolder hands each list entry and its position
 * to TemplateVH.bindData. bindData fills the banner, title and text, and wires the edit and delete
 * buttons. Taps go back through eventListeners.click with the row position and an action code.
 */
package com.talnenia.connect.admin.views.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.utils.ViewUtils.hide
import com.talnenia.connect.utils.ViewUtils.show
import kotlinx.android.synthetic.main.item_notification_details.view.*

class TemplateNotificationAdapter(
    private val list: List<RespTemplateNotifications>,
    private val mContext: Context,
    private val eventListeners: DualEventListeners
) : RecyclerView.Adapter<TemplateNotificationAdapter.TemplateVH>() {

    // Row holder whose child views are reached through the synthetic item_notification_details
    // properties on itemView.
    inner class TemplateVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(template: RespTemplateNotifications, pos: Int) {

            // A null or blank banner URL hides the image. Otherwise the image is shown and Glide
            // loads it. Both branches set visibility, so a recycled row never keeps the previous
            // item's banner state.
            if (template.notificationObject?.imageBanner.isNullOrBlank()) {
                itemView.ivBanner.hide()
            } else {
                itemView.ivBanner.show()
                Glide.with(mContext).load(template.notificationObject?.imageBanner).into(itemView.ivBanner)
            }

            itemView.tvTitle.text = template.notificationObject?.title

            itemView.tvDesc.text = template.notificationObject?.text

            // The layout holds both a scheduled section and a template section, and template rows
            // only use the second one.
            itemView.llScheduled.hide()

            itemView.llTemplate.show()

            // Edit reports action code 1 and delete reports 2, each with the position captured
            // when this row was bound.
            itemView.btnEditTemplate.setOnClickListener {
                eventListeners.click(pos, 1)
            }

            itemView.btnDeleteTemplate.setOnClickListener {
                eventListeners.click(pos, 2)
            }
        }
    }

    // attachToRoot is false because RecyclerView attaches the row view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateVH =
        LayoutInflater.from(mContext).inflate(R.layout.item_notification_details, parent, false)
            .let { TemplateVH(it) }

    override fun onBindViewHolder(holder: TemplateVH, position: Int) {
        holder.bindData(list[position], position)
    }

    override fun getItemCount() = list.size
}
