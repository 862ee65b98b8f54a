/*
 * Shows one event in a rounded bottom sheet: its title, its local start and end times, its
 * description and, when one is set, a faculty join link. Delete asks the events view model to
 * remove the event by its id, then tells the listener and closes the sheet. The event and the
 * listener arrive only through the constructor, so a sheet the system rebuilds shows nothing and
 * closes itself.
 */
package com.talnenia.connect.admin.views.events.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.utils.TimeUtility

import org.koin.android.ext.android.inject

class AdminEventDetailFragment(val detail: RespViewEvents, val mListener: EventListeners) :
    RoundedBottomSheetDialogFragment(){
    /**
     * Lets the system rebuild the sheet with an empty event and a listener that overrides nothing;
     * onCreate then closes it.
     */
    constructor() : this(RespViewEvents(), object : EventListeners {})

    /** A sheet that the system makes again has lost its listener, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Resolved from Koin the first time the delete button uses it.
     */
    private val eventsViewModel: EventsViewModel by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_event_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system makes again has no event to show, and closes.
        if (savedInstanceState != null) return

        requireView().findViewById<TextView>(R.id.tvEventName).text = detail.title

        // Start and end must both be set, or this line throws.
        requireView().findViewById<TextView>(R.id.tvEventDuration).text = "From " + TimeUtility.getLocalFromUTC(detail.scheduleStart!!) + " To " + TimeUtility.getLocalFromUTC(detail.scheduleEnd!!)

        requireView().findViewById<TextView>(R.id.tvEventDetail).text = detail.description

        // The faculty link views are made visible only for a non-blank link. Otherwise they keep
        // the visibility the layout gives them.
        if (!detail.descriptionLink?.forFaculty.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrlHeader).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrl).text = detail.descriptionLink?.forFaculty
        }

        requireView().findViewById<TextView>(R.id.tvEventDelete).setOnClickListener {
            // The event id must not be null. The listener is told with 1 right away, before the
            // delete request has an answer.
            eventsViewModel.deleteEvents(detail._id!!)
            mListener.click(1)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
    }
}
