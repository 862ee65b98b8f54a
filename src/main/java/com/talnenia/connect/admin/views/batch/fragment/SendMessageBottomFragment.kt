/*
 * Bottom sheet that collects a text message and hands it to the static studentProfileInterface of
 * BatchStudentProfileActivity. The flag chooses the callback: 0 sends the message together with
 * phoneNum, and 1 sends only the message as a notification. phoneNum and flag are written to saved
 * state so that they survive recreation.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

class SendMessageBottomFragment(private var phoneNum: String, private var flag:Int): RoundedBottomSheetDialogFragment() {
    /**
     * The framework recreates the sheet through this constructor; onCreate then restores the real
     * values if saved state exists.
     */
    constructor() : this("", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The !! relies on onSaveInstanceState having written phoneNum, which it does on each
            // save.
            phoneNum = it.getString("phoneNum")!!
            flag = it.getInt("flag")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("phoneNum", phoneNum)
        outState.putInt("flag", flag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_send_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnSendMessage).setOnClickListener {
            val message = requireView().findViewById<TextInputEditText>(R.id.etMessage).text.toString()
            // Empty or whitespace-only text never reaches the interface; the field shows an error
            // instead.
            if (message.isNotBlank()){
                // A flag other than 0 or 1 does nothing and leaves the sheet open.
                when(flag){
                    0 -> {
                        BatchStudentProfileActivity.studentProfileInterface.onMessageSend(message, phoneNum)
                        dismiss()
                    }
                    1 -> {
                        BatchStudentProfileActivity.studentProfileInterface.onNotifyStudent(message)
                        dismiss()
                    }
                }
            } else {
                requireView().findViewById<TextInputEditText>(R.id.etMessage).error = "Enter message"
            }
        }

    }
}
