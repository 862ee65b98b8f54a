// Stand-in for the Zoom Meeting SDK for Android (us.zoom.sdk; not served by the registry, and a
// video call can't run here): the SDK starts with any non-blank key and secret, and joining a
// meeting records what was asked (meeting number, password, name) and reports the meeting status
// to the listeners on the main thread, as the SDK does: connecting, then in the meeting.
package us.zoom.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

interface ZoomSDKInitializeListener {
    fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int)
    fun onZoomAuthIdentityExpired()
}

object ZoomError {
    const val ZOOM_ERROR_SUCCESS = 0
    const val ZOOM_ERROR_INVALID_ARGUMENTS = 1
}

object MeetingError {
    const val MEETING_ERROR_SUCCESS = 0
}

enum class MeetingStatus {
    MEETING_STATUS_IDLE, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, MEETING_STATUS_DISCONNECTING, MEETING_STATUS_FAILED
}

interface MeetingServiceListener {
    fun onMeetingStatusChanged(meetingStatus: MeetingStatus, errorCode: Int, internalErrorCode: Int)
}

class JoinMeetingParams {
    @JvmField var meetingNo: String? = null
    @JvmField var password: String? = null
    @JvmField var displayName: String? = null
}

class JoinMeetingOptions

class MeetingService internal constructor() {
    private val listeners = ArrayList<MeetingServiceListener>()
    private val main = Handler(Looper.getMainLooper())

    /** The meeting last joined (what was asked), null before any. */
    var joined: JoinMeetingParams? = null
        private set
    var meetingStatus: MeetingStatus = MeetingStatus.MEETING_STATUS_IDLE
        private set

    fun addListener(listener: MeetingServiceListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MeetingServiceListener) {
        listeners.remove(listener)
    }

    /**
     * The password and options are never checked, so any non-blank meeting number is joined; the
     * SDK's join is settled by the meeting server.
     */
    fun joinMeetingWithParams(context: Context, params: JoinMeetingParams, options: JoinMeetingOptions): Int {
        if (params.meetingNo.isNullOrBlank()) return MeetingError.MEETING_ERROR_SUCCESS + 1
        joined = params
        report(MeetingStatus.MEETING_STATUS_CONNECTING)
        report(MeetingStatus.MEETING_STATUS_INMEETING)
        return MeetingError.MEETING_ERROR_SUCCESS
    }

    /**
     * Here end is ignored, and leaving or ending both just report idle; in the SDK, ending a
     * meeting as host ends it for everyone.
     */
    fun leaveCurrentMeeting(end: Boolean) {
        report(MeetingStatus.MEETING_STATUS_IDLE)
    }

    private fun report(status: MeetingStatus) {
        main.post {
            meetingStatus = status
            ArrayList(listeners).forEach { it.onMeetingStatusChanged(status, MeetingError.MEETING_ERROR_SUCCESS, 0) }
        }
    }
}

class ZoomSDK private constructor() {
    /** The key and secret the SDK was last started with. */
    var appKey: String? = null
        private set
    var appSecret: String? = null
        private set
    var isInitialized = false
        private set
    val meetingService = MeetingService()

    /**
     * domain is ignored in this stub; the SDK uses it as the web domain it connects to.
     */
    fun initialize(context: Context, appKey: String?, appSecret: String?, domain: String, listener: ZoomSDKInitializeListener) {
        this.appKey = appKey
        this.appSecret = appSecret
        isInitialized = !appKey.isNullOrBlank() && !appSecret.isNullOrBlank()
        val result = if (isInitialized) ZoomError.ZOOM_ERROR_SUCCESS else ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS
        Handler(Looper.getMainLooper()).post { listener.onZoomSDKInitializeResult(result, 0) }
    }

    companion object {
        private var instance: ZoomSDK? = null

        @JvmStatic
        fun getInstance(): ZoomSDK {
            if (instance == null) instance = ZoomSDK()
            return instance!!
        }
    }
}
