/*
 * Bottom sheet offering edit and delete actions for one content folder. Edit is announced as a
 * FolderEditEvent on EventBus, while delete goes directly through the static
 * contentActionInterface on AdminContentActivity. Both actions close the sheet afterwards. The
 * folder is kept across re-creation as a Parcelable in the saved state; the no-argument
 * constructor starts from a default RespBatchWiseContent until onCreate restores it.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.events.FolderEditEvent

import org.greenrobot.eventbus.EventBus

class ContentFolderActionFragment(private var folder: RespBatchWiseContent) : RoundedBottomSheetDialogFragment() {
    constructor() : this(RespBatchWiseContent())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getParcelable<RespBatchWiseContent>("folder")?.let { folder = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("folder", folder)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_action_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        view.findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
            EventBus.getDefault().post(FolderEditEvent(folder))
            dismiss()
        }

        view.findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
            // Only the folderId is passed on, and the !! requires it to be non-null at click time.
            // contentActionInterface must already be set on AdminContentActivity.
            AdminContentActivity.contentActionInterface.onDeleteConfirmation(folder.folderId!!)
            dismiss()
        }
    }

}
