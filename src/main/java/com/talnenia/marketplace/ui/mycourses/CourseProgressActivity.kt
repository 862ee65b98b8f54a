/*
 * Shows the activity_course_progress layout and has no other behaviour.
 */
package com.talnenia.marketplace.ui.mycourses

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talnenia.marketplace.R

class CourseProgressActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_progress)
    }
}
