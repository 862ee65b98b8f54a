/*
 * Shows a bottom sheet for picking a notification banner image, either from a list supplied by the
 * shared CreateNotificationViewModel or by opening the device image picker. The dropdown's text
 * decides which of the two panels is visible, and each change is passed to the view model as the
 * image source. Picking a list item stores its link in the view model and closes the sheet. Upload
 * results arrive as EventBus DismissEvent or ErrorEvent with flag 44, and they are received only
 * between onStart and onStop.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.notification.adapter.NotificationImageBannerAdapter
import com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ErrorEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

class ImageBannerSelectFragment : RoundedBottomSheetDialogFragment() {
    /**
     * sharedViewModel scopes the view model to the host activity, so the other notification
     * screens of that activity see the same source, link and banner list.
     */
    private val notificationViewModel by sharedViewModel<CreateNotificationViewModel>()
    private val utils by inject<Utils>()

    /**
     * These strings are both the dropdown labels and the values that onTextChanged compares
     * against, so changing a label also changes which panel it selects.
     */
    private val sources = arrayOf("Our Collection", "Upload from device")
    private var selectedSource: String = sources[0]
    /**
     * The picker is started from the activity, so this code comes back in the activity's
     * onActivityResult, not in this fragment.
     */
    private val REQUEST_CODE_PICK_IMAGE = 1001

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification_banner_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.dropdown_menu_popup_item,
            sources
        )
        requireView().findViewById<AutoCompleteTextView>(R.id.actvType).setAdapter(adapter)
        // Passing false skips filtering, so the popup does not open. The watcher is attached later
        // in setupUI, so this default is never sent to setImageSource.
        requireView().findViewById<AutoCompleteTextView>(R.id.actvType).setText(sources[0], false)

        setupUI()

        setupObservers()
    }

    private fun setupUI() {
        requireView().findViewById<TextView>(R.id.actvType).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                selectedSource = text.toString()
                if (selectedSource == sources[0]) {
                    ViewUtils.show(requireView().findViewById<View>(R.id.llRv))
                    ViewUtils.hide(requireView().findViewById<View>(R.id.llUploadContainer))
                } else if (selectedSource == sources[1]) {
                    ViewUtils.hide(requireView().findViewById<View>(R.id.llRv))
                    ViewUtils.show(requireView().findViewById<View>(R.id.llUploadContainer))
                }
                // This runs for any text, including text that matches neither source, in which
                // case the panel visibility stays as it was.
                notificationViewModel.setImageSource(selectedSource)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Keep the upload area at half its width in height
        val llUpload = requireView().findViewById<View>(R.id.llUpload)
        // Before layout the width is still 0, so sizing now would give a zero height. In that case
        // the work waits for the first layout pass.
        if (ViewCompat.isLaidOut(llUpload) && !llUpload.isLayoutRequested) {
            val params = llUpload.layoutParams
            params.height = llUpload.width / 2
            llUpload.layoutParams = params
        } else {
            llUpload.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself so the sizing runs only once. For example, a
                    // width of 640 px gives a height of 320 px.
                    v.removeOnLayoutChangeListener(this)
                    val params = requireView().findViewById<View>(R.id.llUpload).layoutParams
                    params.height = v.width / 2
                    requireView().findViewById<View>(R.id.llUpload).layoutParams = params
                }
            })
        }

        llUpload.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "image/*"
            requireActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
        }
    }

    private fun setupObservers() {
        // Using viewLifecycleOwner ties the observers to the view, so they stop when the view is
        // destroyed even if the dialog instance lives on.
        notificationViewModel.imageBannersList.observe(viewLifecycleOwner) { list ->
            setupRV(list)
        }
        notificationViewModel.imageUploadLoader.observe(viewLifecycleOwner) { flag ->
            requireView().findViewById<ProgressBar>(R.id.pbUpload).visibility = if (flag) View.VISIBLE else View.GONE
        }
    }

    private fun setupRV(list: List<String>) {
        // An empty list shows the empty-state view but leaves any earlier adapter attached.
        if (list.isEmpty()) {
            ViewUtils.show(requireView().findViewById<View>(R.id.llNoItemError))
        } else {
            ViewUtils.hide(requireView().findViewById<View>(R.id.llNoItemError))
            // A new adapter is built for each emission. The click handler indexes the same list it
            // was built from.
            requireView().findViewById<RecyclerView>(R.id.rvBanners).adapter = NotificationImageBannerAdapter(list, requireContext(), object : EventListeners {
                override fun click(pos: Int) {
                    // The chosen entry is stored as the image link and the sheet closes without
                    // further confirmation.
                    notificationViewModel.setImageLink(list[pos])
                    dismiss()
                }
            })
        }
    }

    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        // Only flag 44 is handled here, and events with any other flag are ignored.
        if (event.flag == 44) {
            utils.showMessage("Image uploaded")
            dismiss()
        }
    }

    @Subscribe
    fun onErrorEvent(event: ErrorEvent){
        // Error events use the same flag filter, so errors from other flows do not close this
        // sheet.
        if (event.flag == 44) {
            utils.showError(event.msg)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events posted while the sheet
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun newInstance() = ImageBannerSelectFragment()
    }
}
