// Stand-in for the Jitsi Meet SDK (org.jitsi.react:jitsi-meet-sdk, not served; a video call can't
// run here): only the members the app calls. A view joins its room at once (the listener hears
// "will join" then "joined") and the conference ends when the view leaves it.
package org.jitsi.meet.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import java.net.URL

open class JitsiMeetActivity : FragmentActivity()

class JitsiMeetUserInfo {
    var displayName: String? = null
}

class JitsiMeetConferenceOptions private constructor(val serverURL: URL?, val room: String?, val userInfo: JitsiMeetUserInfo?) {
    class Builder {
        private var serverURL: URL? = null
        private var room: String? = null
        private var userInfo: JitsiMeetUserInfo? = null
        fun setUserInfo(userInfo: JitsiMeetUserInfo) = apply { this.userInfo = userInfo }
        fun setServerURL(url: URL) = apply { serverURL = url }
        fun setRoom(room: String?) = apply { this.room = room }
        /**
         * In this stub, muting, audio-only and welcome-page settings are dropped without effect;
         * the SDK applies them to the conference.
         */
        fun setAudioMuted(muted: Boolean) = this
        fun setVideoMuted(muted: Boolean) = this
        fun setAudioOnly(audioOnly: Boolean) = this
        fun setWelcomePageEnabled(enabled: Boolean) = this
        fun build() = JitsiMeetConferenceOptions(serverURL, room, userInfo)
    }
}

object JitsiMeet {
    private var defaults: JitsiMeetConferenceOptions? = null

    @JvmStatic
    fun setDefaultConferenceOptions(options: JitsiMeetConferenceOptions) {
        // These defaults are kept but never read, because join here uses only its own options; the
        // SDK fills unset options from these defaults.
        defaults = options
    }
}

object JitsiMeetActivityDelegate {
    @JvmStatic
    fun onHostDestroy(activity: Activity) {}
}

interface JitsiMeetViewListener {
    fun onConferenceWillJoin(data: MutableMap<String, Any>?)
    fun onConferenceJoined(data: MutableMap<String, Any>?)
    fun onConferenceTerminated(data: MutableMap<String, Any>?)
}

class JitsiMeetView(activity: Activity) : FrameLayout(activity) {
    var listener: JitsiMeetViewListener? = null
    private val main = Handler(Looper.getMainLooper())
    private var room: String? = null

    fun join(options: JitsiMeetConferenceOptions) {
        val url = mutableMapOf<String, Any>("url" to "${options.serverURL}${options.room}")
        room = options.room
        main.post {
            listener?.onConferenceWillJoin(url)
            listener?.onConferenceJoined(url)
        }
    }

    fun leave() {
        val left = room ?: return
        room = null
        main.post { listener?.onConferenceTerminated(mutableMapOf("url" to left)) }
    }

    fun dispose() {
        listener = null
    }
}
