/*
 * Shows one bottom sheet of content actions, with the buttons chosen by ActionType. CONTENT and
 * VIEWABLE_CONTENT send download or view, edit and delete to the static interface on
 * AdminContentListActivity. SECTION sends edit and delete to the one on VideoSectionListActivity.
 * LECTURE posts EventBus events for play and delete and calls VideoLectureListActivity's interface
 * for stats and edit. The type, id and URL are written to the saved-state bundle and read back in
 * onCreate, so a rebuilt sheet keeps them, and each action dismisses the sheet after dispatching.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LecturePlayEvent
import org.greenrobot.eventbus.EventBus

class VideoActionFragment(private var type: ActionType, private var commonId: String, private var videoURL: String) : RoundedBottomSheetDialogFragment() {
    /**
     * Lets the framework recreate the fragment. The CONTENT type and empty strings are then
     * overwritten in onCreate from the saved bundle.
     */
    constructor() : this(ActionType.CONTENT, "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Reads back what onSaveInstanceState wrote. Because of the !!, a bundle missing any
            // key throws, and valueOf throws on a name that is not in ActionType.
            type = ActionType.valueOf(it.getString("type")!!)
            commonId = it.getString("commonId")!!
            videoURL = it.getString("videoURL")!!
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The enum is stored by name so that onCreate can rebuild it with ActionType.valueOf.
        outState.putString("type", type.name)
        outState.putString("commonId", commonId)
        outState.putString("videoURL", videoURL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_action_content, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every named branch wires tvEditAction and tvDeleteAction. tvPlayAction with view2, and
        // tvStatsAction with view4, are made visible only by the branches that use them; other
        // types leave them as the layout sets them.
        when (type) {
            ActionType.CONTENT -> {
                // Reuses the play button as a download button with a 32-pixel icon, passing
                // videoURL to onDownload.
                requireView().findViewById<TextView>(R.id.tvPlayAction).setText(getString(R.string.download))
                requireView().findViewById<TextView>(R.id.tvPlayAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlayAction).leftDrawable(R.drawable.ic_download, 32)
                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onDownload(videoURL)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onDelete(commonId)
                    dismiss()
                }

            }

            // Same as CONTENT, except that the play button becomes a "View" action with an eye
            // icon that passes videoURL to onView.
            ActionType.VIEWABLE_CONTENT -> {
                requireView().findViewById<TextView>(R.id.tvPlayAction).setText("View")
                requireView().findViewById<TextView>(R.id.tvPlayAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlayAction).leftDrawable(R.drawable.zm_mm_template_eye_icon, 32)
                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onView(videoURL)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onDelete(commonId)
                    dismiss()
                }

            }

            // Only edit and delete are wired here, so the play and stats buttons keep their layout
            // visibility.
            ActionType.SECTION -> {
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    VideoSectionListActivity.videoSectionInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener{
                    VideoSectionListActivity.videoSectionInterface.onDelete(commonId)
                    dismiss()
                }
            }

            // Lectures show both play and stats. Play and delete go out as EventBus events to
            // whatever subscriber is registered, while stats and edit call
            // VideoLectureListActivity's static interface directly.
            ActionType.LECTURE -> {
                requireView().findViewById<TextView>(R.id.tvPlayAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvStatsAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view4).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener{
                    EventBus.getDefault().post(LecturePlayEvent(videoURL))
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvStatsAction).setOnClickListener{
                    VideoLectureListActivity.lectureListInterface.onVisitStats(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener{
                    VideoLectureListActivity.lectureListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener{
                    EventBus.getDefault().post(LectureDeleteEvent(commonId))
                    dismiss()
                }
            }

            else -> {}
        }
        // Close is wired for every type, including any type that falls into the empty else branch.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * setBounds to size by size pixels is needed because setCompoundDrawables uses the drawable's
     * bounds as given, unlike setCompoundDrawablesWithIntrinsicBounds. The default id of 0 names
     * no resource, so callers pass a real drawable id.
     */
    private fun TextView.leftDrawable(id: Int = 0, size: Int) {
        val drawable = resources.getDrawable(id)
        drawable?.setBounds(0, 0, size, size)
        this.setCompoundDrawables(drawable, null, null, null)
    }


}
