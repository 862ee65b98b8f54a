/*
 * Joins the same way as ZoomCallActivity, with its own layout and its status text sent to
 * tvMeetingStatus.
 */
package com.talnenia.connect.zoom

import android.widget.TextView
import com.connect.talnenia.R

/** The call screen of a recurring meeting: joins as ZoomCallActivity does, with its own layout (bound by its ViewBinding). */
class ZoomRecurringActivity : ZoomCallActivity() {
    lateinit var tvMeetingStatus: TextView
    override val layout = R.layout.activity_zoom_recurring
    override val status: TextView get() = tvMeetingStatus
}
