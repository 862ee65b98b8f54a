/*
 * Shows edit and delete actions for one video class. Edit posts a VideoClassEditEvent carrying the
 * whole item on EventBus. Delete asks AdminVideoContentActivity's static interface to confirm
 * deletion by the item's _id. Both close the sheet afterward, and the item survives recreation as
 * a Gson JSON string in the saved-state bundle.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.connect.talnenia.R
import com.google.gson.Gson
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.utils.events.VideoClassEditEvent
import org.greenrobot.eventbus.EventBus

/**
 * Edit/Delete fragment for video class item
 */

class VideoClassActionFragment(private var classItem: RespFetchVideoBatch) : RoundedBottomSheetDialogFragment() {
    /**
     * Framework constructor. Its empty RespFetchVideoBatch is replaced in onCreate whenever a
     * saved JSON string exists.
     */
    constructor() : this(RespFetchVideoBatch())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is missing, the constructor's item stays in place instead of anything
        // failing.
        savedInstanceState?.getString("classItem")?.let { classItem = Gson().fromJson(it, RespFetchVideoBatch::class.java) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("classItem", Gson().toJson(classItem))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_action_content, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
            EventBus.getDefault().post(VideoClassEditEvent(classItem))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
            // The _id!! throws if the item has no id, for example the empty placeholder item when
            // nothing was restored.
            AdminVideoContentActivity.adminVideoContentInterface.onDeleteConfirmation(classItem._id!!)
            dismiss()
        }
    }


}
