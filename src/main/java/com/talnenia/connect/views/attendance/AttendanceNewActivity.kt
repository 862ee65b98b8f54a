/*
 * Shows the activity_attendance_new layout as its content and adds nothing beyond the default
 * activity lifecycle.
 */
package com.talnenia.connect.views.attendance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

class AttendanceNewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_new)
    }
}
