/*
 * Shows a confirmation bottom sheet that states how many students will receive the notification,
 * using the shared view model's totalUsers. Cancel closes the sheet. Send posts a DismissEvent
 * with flag 1 on the default EventBus and then closes, leaving the actual sending to whichever
 * subscriber handles that event.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

class NotificationConfirmationFragment : RoundedBottomSheetDialogFragment() {
    private val notificationViewModel by sharedViewModel<CreateNotificationViewModel>()
    private val utils by inject<Utils>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_notification_confirmation,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The count is read once when the view is created and is not observed, so later changes to
        // totalUsers do not update the text. A null value is shown as 0.
        requireView().findViewById<TextView>(R.id.tvNumStudents).text =
            StringBuilder().append("You are sending notifications to ").append(notificationViewModel.totalUsers.value ?: 0).append(" students")
                .toString()

        requireView().findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnSend).setOnClickListener {
            // The event is posted before dismiss, so its subscribers run while this sheet is still
            // attached. Any subscriber filtering on flag 1 receives it.
            EventBus.getDefault().post(DismissEvent(1))
            dismiss()
        }
    }

    private fun setupObservers() {
        notificationViewModel.sendNotificationLoader.observe(this) {flag ->
            requireView().findViewById<View>(R.id.pbSend).visibility = if (flag) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.btnSend).visibility = if (flag) View.GONE else View.VISIBLE
        }
        
        notificationViewModel.sendNotificationError.observe(this) { message ->
            utils.showError(message)
            dismiss()
        }
        
        notificationViewModel.sendNotificationResponse.observe(this) { resp ->
            utils.showMessage(resp.response?.message ?: "Notification sent")
            dismiss()
        }
    }

    companion object {
        fun newInstance() = NotificationConfirmationFragment()
    }
}
