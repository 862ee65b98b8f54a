/*
 * Shows a statistics screen for one student: onCreate reads the student's id and name from the
 * launching intent into fields, then setupUI sets the toolbar heading and back action and fills in
 * the name and initials views.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

class BatchStudentStatsActivity : AppCompatActivity() {

    private var studentID: String = ""
    private var studentName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_student_stats)

        studentID = intent.getStringExtra("student_id") ?: ""
        studentName = intent.getStringExtra("student_name") ?: ""

        setupUI()
    }

    private fun setupUI() {

        findViewById<View>(R.id.admin_toolbar)
            .findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .text = getString(R.string.statistics)

        findViewById<View>(R.id.admin_toolbar)
            .setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tvStudentName).text = studentName
        findViewById<TextView>(com.connect.talnenia.R.id.tvStudentInitials).text = getInitials(studentName)
    }

    /**
     * Takes the first letter of each of the first two space-separated words and uppercases them,
     * so "ab cd ef" gives "AC". A name with no space gives one letter, and an empty name gives an
     * empty string.
     */
    private fun getInitials(name: String): String {
        return if (name.contains(" ")) {
            val parts = name.split(" ")
            parts[0].take(1).uppercase() + parts[1].take(1).uppercase()
        } else {
            name.take(1).uppercase()
        }
    }
}
