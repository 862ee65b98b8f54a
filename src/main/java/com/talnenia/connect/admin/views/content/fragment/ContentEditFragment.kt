/*
 * Bottom sheet that asks for a new name for one content item identified by commonId and announces
 * it as a LectureEditEvent on EventBus. The id arrives through the constructor and is written to
 * the saved state. When the system re-creates the sheet with the no-argument constructor, onCreate
 * restores the id from that bundle. Blank input keeps the sheet open and shows an error on the
 * field.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.utils.events.LectureEditEvent

import org.greenrobot.eventbus.EventBus

class ContentEditFragment(private var commonId: String)  : RoundedBottomSheetDialogFragment(){
    /**
     * The framework re-creates fragments without arguments, so commonId is empty here until
     * onCreate restores it from the saved state.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("commonId")?.let { commonId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("commonId", commonId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_edit_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        view.findViewById<MaterialButton>(R.id.btnSaveChanges).setOnClickListener {
            val newName = view.findViewById<TextInputEditText>(R.id.etNewName).text.toString()
            // Whitespace-only input counts as blank, so nothing is posted and the sheet stays
            // open.
            if (newName.isNotBlank()) {
                // Post event with the new name
                EventBus.getDefault().post(LectureEditEvent(commonId, newName))
                dismiss()
            } else {
                view.findViewById<TextInputEditText>(R.id.etNewName).error = "Enter new name"
            }
        }
    }
}
