/*
 * Shows a bottom sheet of edit and delete actions for one subfolder item. Edit opens
 * AddContentSubFolder with the item's id and name as extras. Delete hands the stored position to
 * the listener given at construction. Every action, and the close icon, then dismisses the sheet.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.content.activity.AddContentSubFolder
import com.talnenia.connect.model.content.FilesItem

/**
 * Edit/Delete fragment for a content sub folder
 */

class SubfolderActionFragment(val filesItem: FilesItem, val pos : Int, var mListener : EventListeners): RoundedBottomSheetDialogFragment() {
    /**
     * Gives the framework the no-argument constructor it needs to rebuild the fragment, filling in
     * an empty FilesItem, position 0 and an EventListeners object that overrides nothing.
     */
    constructor() : this(FilesItem(), 0, object : EventListeners {})

    /**
     * No state is restored here, so the constructor arguments are the sole source of the item and
     * position; a sheet that the system makes again has lost them, and closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =  inflater.inflate(R.layout.fragment_action_content, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
            val intent = Intent(context, AddContentSubFolder::class.java)
            // The extras go under the keys "folder_id" and "folder_name", so AddContentSubFolder
            // has to read them with these exact keys.
            intent.putExtra("folder_id", filesItem._id)
            intent.putExtra("folder_name", filesItem.name)
            startActivity(intent)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
            // Delete only reports the position and leaves removing the item to the listener, so
            // pos has to still match the list when the button is tapped.
            mListener.click(pos)
            dismiss()
        }
    }

}
