/*
 * Collects a lecture's title, video link and duration for the class and section ids passed as
 * extras. It sends them with the organisation id through ContentViewModel. A success response
 * shows the server message and closes the screen. An error is shown and the form stays open for
 * another try.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.utility.adminToolbar
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** Adds a lecture (title, video address, length in minutes) to a class's section. */
class VideoContentAddLectureActivity : AppCompatActivity() {
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Missing extras leave these as empty strings, which are sent as they are.
     */
    private var classID = ""
    private var sectionID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_content_add_lecture)
        classID = intent.getStringExtra("class_id") ?: ""
        sectionID = intent.getStringExtra("section_id") ?: ""
        adminToolbar(R.string.add_lecture)
        findViewById<MaterialButton>(R.id.btnAddLecture).setOnClickListener { callAddLectureAPI() }

        contentViewModel.createLectureResponse().observe(this) {
            utils.showMessage(it.message ?: "")
            finish()
        }
        contentViewModel.contentError().observe(this) { utils.showError(it) }
    }

    private fun callAddLectureAPI() {
        val title = findViewById<TextInputEditText>(R.id.etLectureTitle)
        val url = findViewById<TextInputEditText>(R.id.etLectureUrl)
        val duration = findViewById<TextInputEditText>(R.id.etLectureDuration)
        // All three fields are checked before the single return, so every blank field is marked at
        // once; for example, a filled title with blank link and duration marks two fields and
        // sends nothing.
        if (title.text.isNullOrBlank()) title.error = "Enter name"
        if (url.text.isNullOrBlank()) url.error = "Enter video link"
        if (duration.text.isNullOrBlank()) duration.error = "Enter duration"
        if (title.text.isNullOrBlank() || url.text.isNullOrBlank() || duration.text.isNullOrBlank()) return
        // Duration goes as the typed text; nothing here checks that it is a number.
        contentViewModel.addVideoLecture(
            ReqAddLecture(
                classID, sectionID, title.text.toString(), url.text.toString(), duration.text.toString(),
                Prefs.getString("my_organization", "")
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
    }
}
