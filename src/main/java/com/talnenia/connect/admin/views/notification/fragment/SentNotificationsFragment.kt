/*
 * Shows the admin's sent notifications in a list, with a floating button that opens
 * CreateNotificationActivity in create mode. When the view is created it wires the UI, subscribes
 * to the sent-list, loader and error LiveData of a NotificationsListViewModel shared with the host
 * activity, then asks that ViewModel to fetch. Each list emission rebuilds the screen: an empty
 * list shows a placeholder, and a non-empty one gets a fresh SentNotificationAdapter.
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.admin.views.notification.activity.CreateNotificationActivity
import com.talnenia.connect.admin.views.notification.adapter.SentNotificationAdapter
import com.talnenia.connect.admin.views.notification.viewmodel.NotificationsListViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

class SentNotificationsFragment : Fragment() {

    /**
     * Koin takes this from the host activity's scope, so other fragments of the same activity work
     * on the same instance and see the same LiveData.
     */
    private val notificationViewModel: NotificationsListViewModel by sharedViewModel()
    private val utils by inject<Utils>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sent_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        setupObservers()

        notificationViewModel.fetchSentNotifications()
    }

    private fun setupUI() {
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabCreateNotification)
            .setOnClickListener {
                val intent = Intent(requireContext(), CreateNotificationActivity::class.java)
                // The "mode" extra tells CreateNotificationActivity to start a new notification
                // rather than edit a template.
                intent.putExtra("mode", "mode_create")
                startActivity(intent)
            }

        // Pull-to-refresh is off, so the spinner appears only when the sentListLoader observer
        // sets isRefreshing.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSent).isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSent)
            .setColorSchemeColors(resources.getColor(R.color.mainblue))
    }

    private fun setupObservers() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed; a
        // null list is treated as empty and shows the placeholder.
        notificationViewModel.sentList.observe(viewLifecycleOwner, { data -> setupRV(data ?: listOf()) })
        notificationViewModel.sentListLoader.observe(viewLifecycleOwner, { loader -> requireView().findViewById<SwipeRefreshLayout>(R.id.srlSent).isRefreshing = loader })
        notificationViewModel.sentListError.observe(viewLifecycleOwner, { error -> utils.showError(error) })
    }

    /**
     * An empty list shows llNoNotifications and hides the RecyclerView, otherwise the reverse, and
     * a new adapter replaces any earlier one.
     */
    private fun setupRV(data: List<RespSentNotifications>) {
        if (data.isEmpty()) {
            ViewUtils.show(requireView().findViewById(R.id.llNoNotifications))
            ViewUtils.hide(requireView().findViewById(R.id.rvNotifications))
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.llNoNotifications))
            ViewUtils.show(requireView().findViewById(R.id.rvNotifications))

            val rv = requireView().findViewById<RecyclerView>(R.id.rvNotifications)
            rv.adapter = SentNotificationAdapter(
                data,
                requireContext()
            )

            // Shrink the FAB while scrolling down, extend it again while scrolling up
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // dy is the vertical scroll delta, positive when scrolling down and negative
                    // when scrolling up; the isExtended checks mean shrink or extend is called
                    // only when the state actually changes.
                    if (dy > 0 && requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabCreateNotification).isExtended)
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabCreateNotification).shrink()
                    if (dy < 0 && !requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabCreateNotification).isExtended)
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabCreateNotification).extend()
                }
            })
        }
    }

    /**
     * Runs when the fragment itself is destroyed, not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        notificationViewModel.disposeElements()
    }
}
