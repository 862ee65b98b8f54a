/*
 * Starts the Zoom SDK with keys from the intent and, once it reports success, joins the meeting.
 * onCreate only requests initialization. onZoomSDKInitializeResult then registers this screen with
 * the meeting service and joins, and onMeetingStatusChanged drives the status line and progress
 * animation from there. inMeeting links the two ends: the screen closes on an idle status only
 * after the meeting was entered.
 */
package com.talnenia.connect.zoom

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.lottie.LottieAnimationView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomError
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitializeListener

/**
 * Joins a Zoom meeting with the SDK: the keys ("apikey", "secretkey") start the SDK, then the
 * meeting ("meetingno", "password") is joined under the user's name; the status line follows the
 * meeting, and the screen closes when the meeting is over.
 */
open class ZoomCallActivity : AppCompatActivity(), ZoomSDKInitializeListener, MeetingServiceListener {

    @BindView(R.id.llMeetingProgress)
    lateinit var llMeetingProgress: LottieAnimationView

    @BindView(R.id.tvStatus)
    lateinit var tvStatus: TextView

    /**
     * Stays false until INMEETING, so an idle status before joining does not close the screen.
     */
    private var inMeeting = false

    /** The layout and status line; a recurring meeting's screen has its own. */
    protected open val layout = R.layout.activity_zoom_call
    /**
     * Every status write goes through this getter, so a subclass can send them to its own view.
     */
    protected open val status: TextView get() = tvStatus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read during onCreate, which runs after construction, so a subclass's overridden value is
        // already set.
        setContentView(layout)
        ButterKnife.bind(this)
        status.text = "Starting..."
        // The last argument makes this activity the listener that receives the initialization
        // result.
        ZoomSDK.getInstance().initialize(
            this, intent.getStringExtra("apikey"), intent.getStringExtra("secretkey"), "zoom.us", this
        )
    }

    override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
        // Without a working SDK there is no join: the error message stays and the progress
        // animation is hidden.
        if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
            llMeetingProgress.visibility = View.GONE
            status.text = "Could not start the meeting (error $errorCode)"
            return
        }
        val meetingService = ZoomSDK.getInstance().meetingService
        // Added before the join so that the status changes the join causes are delivered here.
        meetingService.addListener(this)
        val params = JoinMeetingParams()
        params.meetingNo = intent.getStringExtra("meetingno")
        params.password = intent.getStringExtra("password")
        // An empty name is sent when no "userName" is stored.
        params.displayName = Prefs.getString("userName", "")
        meetingService.joinMeetingWithParams(this, params, JoinMeetingOptions())
    }

    override fun onZoomAuthIdentityExpired() {}

    override fun onMeetingStatusChanged(meetingStatus: MeetingStatus, errorCode: Int, internalErrorCode: Int) {
        when (meetingStatus) {
            MeetingStatus.MEETING_STATUS_CONNECTING -> status.text = "Joining the meeting..."
            MeetingStatus.MEETING_STATUS_INMEETING -> {
                inMeeting = true
                llMeetingProgress.visibility = View.GONE
                status.text = "In the meeting"
            }
            MeetingStatus.MEETING_STATUS_FAILED -> {
                llMeetingProgress.visibility = View.GONE
                status.text = "Could not join the meeting (error $errorCode)"
            }
            // An idle status after being in the meeting means the meeting ended or was left.
            MeetingStatus.MEETING_STATUS_IDLE -> if (inMeeting) finish()
            else -> {}
        }
    }

    override fun onDestroy() {
        // Removed before super so the SDK keeps no reference to a destroyed screen.
        ZoomSDK.getInstance().meetingService.removeListener(this)
        super.onDestroy()
    }
}
