/*
 * A bottom sheet that collects a message for one mobile number and hands it to
 * EnquiryListActivity's static handler to send as an SMS. The system rebuilds the fragment through
 * the no-argument constructor. The number survives that because it is written to the saved-state
 * bundle and read back in onCreate.
 */
package com.talnenia.connect.admin.views.enquiry.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import kotlinx.android.synthetic.main.fragment_send_message.*

class MessageEnquiryBottomFragment(
    private var mobileNum: String,
) : RoundedBottomSheetDialogFragment() {
    // Used when the system recreates the fragment; the number starts empty until onCreate restores
    // it from saved state.
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation there is no bundle, so the number passed to the primary constructor is
        // kept.
        savedInstanceState?.getString("mobileNum")?.let { mobileNum = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mobileNum", mobileNum)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_send_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Synthetic view lookups work only once the view exists, so listeners are attached here
        // rather than in onCreate.
        ivClose.setOnClickListener {
            this.dismiss()
        }

        btnSendMessage.setOnClickListener {
            var message = etMessage.text.toString()
            // Blank or whitespace-only input sets an error on the field and keeps the sheet open;
            // otherwise the message is sent and the sheet closes.
            if (message.isNotBlank()) {
                EnquiryListActivity.enquiryListInterface.onSendSMS(
                    mobileNum,
                    message = message
                )
                this.dismiss()
            } else {
                etMessage.error = "Enter message"
            }
        }
    }

}
