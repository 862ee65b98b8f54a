/*
 * Shows a bottom sheet for writing one text message to the contacts passed in, which are kept
 * across recreation through the saved state. Send checks that the text is not blank. It then
 * builds a `ReqSendMessage` with the organization read from Prefs and hands it to
 * `BatchViewModel.sendMessage`. The reply comes back on the view model's LiveData, observed in
 * onViewCreated. Success shows the server's message and closes the sheet. An error shows a fixed
 * notice and leaves the sheet open so the user can retry.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class SendMessageFragment(private var contacts: List<String>) : RoundedBottomSheetDialogFragment() {
    /**
     * The no-argument constructor lets the framework recreate the fragment. The contacts then come
     * from onCreate's restored state.
     */
    constructor() : this(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored contacts overwrite the constructor's list only if this key was saved.
        savedInstanceState?.getStringArrayList("contacts")?.let { contacts = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("contacts", ArrayList(contacts))
    }

    /**
     * Both dependencies are resolved lazily by Koin on first use, not at construction.
     */
    private val batchViewModel by inject<BatchViewModel>()

    private val utils by inject<Utils>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_send_message, container,
            false
        );
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The thrown error is not shown. The user always sees the same fixed text, and the sheet
        // stays open.
        batchViewModel.batchError().observe(this, {
            utils.showError("Some error occurred")
        })
        batchViewModel.sendMessageResponse().observe(this, {
            // A reply with a null message still closes the sheet, after showing empty text.
            utils.showMessage(it.message ?: "")
            dismiss()
        })
        view?.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { dismiss() }
        view?.findViewById<MaterialButton>(R.id.btnSendMessage)!!.setOnClickListener {
            // Text that is only whitespace, such as "   ", counts as blank and sets the field
            // error instead of sending. Text that is sent goes as typed, without trimming.
            view?.findViewById<TextInputEditText>(R.id.etMessage)!!.text.toString().takeIf { it.isNotBlank() }
                ?.let {
                    val request = ReqSendMessage(
                        message = it,
                        contacts = contacts,
                        organization = Prefs.getString("my_organization", "")
                    )
                    batchViewModel.sendMessage(request)
                } ?: run {
                view?.findViewById<TextInputEditText>(R.id.etMessage)!!.error = "Enter message"
            }
        }
    }
}
