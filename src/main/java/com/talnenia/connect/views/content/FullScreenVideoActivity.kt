/*
 * Gives the VideoView a MediaController anchored to it, sets the address taken from the intent,
 * and starts playback once the player has prepared the source.
 */
package com.talnenia.connect.views.content

import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

/** Plays the video at the "videoId" address full screen, with the system's playback controls. */
class FullScreenVideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)
        val videoView = findViewById<VideoView>(R.id.vvFullScreen)
        val controller = MediaController(this)
        // Anchoring places the controller's bar over the video view.
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("videoId") ?: ""))
        // Playback begins by itself once the source is prepared, with no tap needed.
        videoView.setOnPreparedListener { videoView.start() }
    }
}
