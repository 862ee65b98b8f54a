/*
 * Shows a bottom sheet that asks the admin to confirm removing one content item, identified by the
 * id given at construction. Cancel only closes the sheet. Delete posts a FolderDeleteEvent
 * carrying the id on the default EventBus and then closes. The id is written to the saved-state
 * bundle, so a sheet the system rebuilds through the empty constructor reads it back in onCreate.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import android.widget.Button
import com.talnenia.connect.utils.events.FolderDeleteEvent
import org.greenrobot.eventbus.EventBus

/** Asks to confirm deleting the item with [id]; Delete posts FolderDeleteEvent for the screen showing it. */
class ContentDeleteConfirmationFragment(private var id: String) : RoundedBottomSheetDialogFragment() {
    /**
     * Used when the system recreates the fragment; id stays empty until onCreate copies the saved
     * value in.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first creation the bundle is null, so the id passed to the primary constructor is
        // kept.
        savedInstanceState?.getString("id")?.let { id = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("id", id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_delete_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            // The sheet deletes nothing itself; whichever subscriber handles FolderDeleteEvent
            // acts on this id.
            EventBus.getDefault().post(FolderDeleteEvent(id))
            dismiss()
        }
    }
}
