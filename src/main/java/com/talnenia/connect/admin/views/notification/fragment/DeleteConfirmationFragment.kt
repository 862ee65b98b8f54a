/*
 * Bottom-sheet dialog that asks the user to confirm a deletion. Callers build it through one of
 * the newInstance overloads, which store an id, a request code and optional string and int flags
 * in the fragment arguments. onCreate reads those arguments back into fields, falling back to
 * defaults. On Delete, the request code decides which DeleteConfirmationEvent is posted to the
 * default EventBus, after which the sheet dismisses itself. Cancel only dismisses.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.utils.events.DeleteConfirmationEvent
import kotlinx.android.synthetic.main.fragment_admin_delete_confirmation.*
import org.greenrobot.eventbus.EventBus

class DeleteConfirmationFragment : RoundedBottomSheetDialogFragment() {

    companion object {
        const val STRING_FLAG = "string_flag"
        const val INT_FLAG = "int_flag"

        /**
         * Values go into the arguments bundle rather than fields so they survive when the system
         * recreates the fragment.
         */
        fun newInstance(id: String, requestCode: Int): DeleteConfirmationFragment {
            val fragment = DeleteConfirmationFragment()
            fragment.arguments = bundleOf("_id" to id, "request_code" to requestCode)
            return fragment
        }

        fun newInstance(id: String, requestCode: Int, stringExtra: String): DeleteConfirmationFragment {
            val fragment = DeleteConfirmationFragment()
            fragment.arguments = bundleOf("_id" to id, "request_code" to requestCode, STRING_FLAG to stringExtra)
            return fragment
        }

        fun newInstance(id: String, requestCode: Int, stringFlag: String, intFlag: Int): DeleteConfirmationFragment {
            val fragment = DeleteConfirmationFragment()
            fragment.arguments = bundleOf("_id" to id, "request_code" to requestCode, STRING_FLAG to stringFlag, INT_FLAG to intFlag)
            return fragment
        }
    }

    /**
     * These defaults match the fallbacks in onCreate, so a missing argument and a never-set
     * argument look the same: an empty string or -1.
     */
    private var _id = ""
    private var _requestCode = -1
    private var stringFlag = ""
    private var intFlag = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments every field keeps its default. The elvis operator turns a null
        // getString result into an empty string.
        arguments?.let {
            _id = it.getString("_id", "") ?: ""
            _requestCode = it.getInt("request_code", -1)
            stringFlag = it.getString(STRING_FLAG, "") ?: ""
            intFlag = it.getInt(INT_FLAG, -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_admin_delete_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnDelete.setOnClickListener {
            // Code 1001 needs both a non-blank id and a non-blank string flag, and sends the
            // three-value event. Code 1003 needs only the id. Any other code, including the
            // default -1, does nothing and leaves the sheet open. For example, newInstance("a1",
            // 1001) leaves stringFlag as "", so tapping Delete neither posts an event nor
            // dismisses.
            when (_requestCode) {
                1001 ->
                    if (_id.isNotBlank() && stringFlag.isNotBlank()) {
                        // The event is posted before dismissing, so subscribers receive it even as
                        // the sheet closes.
                        EventBus.getDefault().post(DeleteConfirmationEvent(_id, _requestCode, stringFlag))
                        dismiss()
                    }

                1003 -> if (_id.isNotBlank()) {
                    EventBus.getDefault().post(DeleteConfirmationEvent(_id, _requestCode))
                    dismiss()
                }
            }
        }

        // Cancel closes the sheet without posting any event.
        btnCancel.setOnClickListener { dismiss() }
    }
}
