/*
 * Joins a Jitsi Meet video conference for the room id passed in the launching intent, using the
 * user's stored name. onCreate reads the "meetingId" extra and either starts the meeting or shows
 * a toast. startMeeting registers SDK-wide default options, builds options for this room, installs
 * a JitsiMeetView with a listener and joins. The listener toasts each conference stage, and on
 * termination onLiveEnded tears the view down and shows a plain layout. meetView is shared by
 * these paths and by onDestroy, which releases it only if it is still set.
 */
package com.talnenia.marketplace.ui.jitsi

import android.os.Bundle
import android.widget.Toast
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.marketplace.R
import java.net.URL
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.jitsi.meet.sdk.JitsiMeetView
import org.jitsi.meet.sdk.JitsiMeetViewListener

class MeetingActivity : JitsiMeetActivity() {
    /**
     * Non-null only while a conference view exists; both teardown paths set it back to null after
     * leave and dispose.
     */
    private var meetView: JitsiMeetView? = null
    private var meetingId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the extra, meetingId stays empty, so the blank check below shows the toast
        // instead of joining.
        if (intent.hasExtra("meetingId")) {
            meetingId = intent.getStringExtra("meetingId")!!
        }
        if (meetingId.isNotBlank())
            startMeeting(meetingId)
        else
            Toast.makeText(this, "Invalid meeting Id!", Toast.LENGTH_SHORT).show()
    }

    private fun startMeeting(meetingId: String) {
        val userInfo = JitsiMeetUserInfo()
        // Uses "Student" when no userName has been stored in preferences.
        userInfo.displayName = Prefs.getString("userName", "Student")

        // The defaults are registered with no room, so they carry the server, user and media
        // settings for any later join without naming a conference; the second builder repeats
        // those settings and adds the room.
        val defaultOptions = JitsiMeetConferenceOptions.Builder()
            .setUserInfo(userInfo)
            .setServerURL(URL("https://videotools.example/"))
            .setRoom(null)
            .setAudioMuted(false)
            .setVideoMuted(false)
            .setAudioOnly(false)
            .setWelcomePageEnabled(false)
            .build()

        JitsiMeet.setDefaultConferenceOptions(defaultOptions)

        val options = JitsiMeetConferenceOptions.Builder()
            .setUserInfo(userInfo)
            .setServerURL(URL("https://videotools.example/"))
            .setRoom(meetingId)
            .setAudioMuted(false)
            .setVideoMuted(false)
            .setAudioOnly(false)
            .setWelcomePageEnabled(false)
            .build()

        // The view must exist and carry its listener before join is called, and it becomes the
        // content view so the conference UI is on screen.
        meetView = JitsiMeetView(this)

        meetView!!.listener = object : JitsiMeetViewListener {
            override fun onConferenceWillJoin(data: MutableMap<String, Any>?) {
                Toast.makeText(this@MeetingActivity, "Waiting to start Live!", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onConferenceJoined(data: MutableMap<String, Any>?) {
                Toast.makeText(this@MeetingActivity, "Joined Live!", Toast.LENGTH_SHORT).show()
            }

            override fun onConferenceTerminated(data: MutableMap<String, Any>?) {
                Toast.makeText(this@MeetingActivity, "Live ended!", Toast.LENGTH_SHORT).show()
                // When the conference ends, the view is released here instead of waiting for
                // onDestroy.
                onLiveEnded()
            }
        }
        setContentView(meetView)
        meetView!!.join(options)
    }

    /**
     * Leaves and disposes the view, tells the SDK delegate that its host is going away, then shows
     * activity_meeting in place of the conference UI. meetView is set by startMeeting before this
     * listener can be called.
     */
    private fun onLiveEnded() {
        meetView!!.leave()
        meetView!!.dispose()
        meetView = null
        JitsiMeetActivityDelegate.onHostDestroy(this)
        setContentView(R.layout.activity_meeting)
    }

    /**
     * The null-safe calls cover a view already cleared by onLiveEnded and the case where no
     * meeting was started; super.onDestroy runs after the view is released.
     */
    override fun onDestroy() {
        meetView?.leave()
        meetView?.dispose()
        meetView = null
        super.onDestroy()
    }
}
