/*
 * Lists saved notification templates and lets the admin edit or delete each one, using a
 * NotificationsListViewModel shared with the host activity. When the view is created it observes
 * the template list, loader, delete result and error LiveData, then calls
 * fetchTemplateNotifications. An edit tap launches CreateNotificationActivity in template-edit
 * mode. A delete tap opens DeleteConfirmationFragment, and the confirmation arrives as a
 * DeleteConfirmationEvent on the default EventBus, which this fragment receives only between
 * onStart and onStop. A successful delete shows the result's message and fetches the list again,
 * so the removed template disappears.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.views.notification.activity.CreateNotificationActivity
import com.talnenia.connect.admin.views.notification.adapter.TemplateNotificationAdapter
import com.talnenia.connect.admin.views.notification.viewmodel.NotificationsListViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DeleteConfirmationEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

class TemplateNotificationsFragment : Fragment() {

    private val notificationViewModel: NotificationsListViewModel by sharedViewModel()
    private val utils by inject<Utils>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.fragment_template_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        setupObservers()

        notificationViewModel.fetchTemplateNotifications()
    }

    private fun setupUI() {
        // With swipe disabled, the spinner reflects only templateListLoader.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlTemplate).isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlTemplate)
            .setColorSchemeColors(resources.getColor(R.color.mainblue))
    }

    private fun setupObservers() {
        notificationViewModel.templateList.observe(viewLifecycleOwner, { data -> setupRV(data ?: listOf()) })
        notificationViewModel.templateListLoader.observe(viewLifecycleOwner, { loader -> requireView().findViewById<SwipeRefreshLayout>(R.id.srlTemplate).isRefreshing = loader })
        notificationViewModel.templateListError.observe(viewLifecycleOwner, { error -> utils.showError(error) })

        // Refetching after a successful delete keeps the shown list in step with the deletion.
        notificationViewModel.deleteTemplateNotification.observe(viewLifecycleOwner, {
            utils.showMessage(it.message ?: "")
            notificationViewModel.fetchTemplateNotifications()
        })
        notificationViewModel.deleteTemplateNotificationError.observe(viewLifecycleOwner, { utils.showError(it) })
    }

    /**
     * An empty list shows llNoNotifications and hides the RecyclerView, otherwise the reverse, and
     * a new adapter is attached on every emission.
     */
    private fun setupRV(data: List<RespTemplateNotifications>) {
        if (data.isEmpty()) {
            ViewUtils.show(requireView().findViewById(R.id.llNoNotifications))
            ViewUtils.hide(requireView().findViewById(R.id.rvNotifications))
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.llNoNotifications))
            ViewUtils.show(requireView().findViewById(R.id.rvNotifications))

            val rv = requireView().findViewById<RecyclerView>(R.id.rvNotifications)
            // The listener captures this data list, so pos indexes the same list the adapter was
            // built from.
            val listener = object : DualEventListeners {
                // flag 1: edit the template, flag 2: ask to delete it
                override fun click(pos: Int, flag: Int) {
                    when (flag) {
                        1 -> {
                            val intent = Intent(requireContext(), CreateNotificationActivity::class.java)
                            intent.putExtra("mode", "mode_template_edit")
                            // request_id and notification_object pass the chosen template's id and
                            // content to the edit screen.
                            intent.putExtra("request_id", data[pos]._id)
                            intent.putExtra("notification_object", data[pos].notificationObject)
                            startActivity(intent)
                        }
                        2 -> {
                            // DELETE_REQUEST_CODE travels with the dialog so
                            // onDeleteConfirmationEvent can recognise confirmations that started
                            // here.
                            DeleteConfirmationFragment
                                    .newInstance(data[pos]._id ?: "", DELETE_REQUEST_CODE)
                                    .show(childFragmentManager, "delete_confirmation")
                        }
                    }
                }
            }

            rv.adapter = TemplateNotificationAdapter(
                data,
                requireContext(),
                listener
            )
        }
    }

    //DELETE
    private val DELETE_REQUEST_CODE = 1003

    /**
     * EventBus calls this for each DeleteConfirmationEvent posted while the fragment is
     * registered; events with any other request code are ignored, and a matching one asks the
     * ViewModel to delete the template with the event's id.
     */
    @Subscribe
    fun onDeleteConfirmationEvent(event: DeleteConfirmationEvent) {
        when (event.requestCode) {
            DELETE_REQUEST_CODE -> notificationViewModel.deleteNotificationTemplate(event.id)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration follows the started state, so confirmations posted while stopped are not
        // delivered; register and unregister must stay paired, because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not just its view.
        notificationViewModel.disposeElements()
    }
}
