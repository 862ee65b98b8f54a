/*
 * Sets the live classes layout as its content in onCreate and declares a permission request code,
 * a permission list and a log tag.
 */
package com.talnenia.connect.views.liveclasses

import android.Manifest
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

class LiveClassesActivity : AppCompatActivity() {
    private val PERMISSION_REQ_ID = 22
    /**
     * Lists the audio, camera and Bluetooth permissions as one fixed array.
     */
    private val REQUESTED_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH
    )

    private val LOG_TAG = LiveClassesActivity::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_live_classes2)
    }

}
