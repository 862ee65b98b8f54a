/*
 * Collects a title and description for a new video section in the class whose id came in the
 * intent, and submits them through ContentViewModel. Both fields must be non-blank; otherwise each
 * empty field shows an inline error and nothing is sent. A success response shows the server
 * message and returns to the previous screen, while failures are shown through Utils.showError.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_add_video_section.*

import org.koin.android.ext.android.inject

class AddVideoSectionActivity : AppCompatActivity() {

    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()

    private var classID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_video_section)
        // A missing class id becomes an empty string and is sent as is.
        classID = intent.getStringExtra("class_id") ?: ""
        setupView()
    }

    private fun setupView() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_section)
        admin_toolbar.setOnClickListener {
            onBackPressed()
        }
        btnCreateSection.setOnClickListener {
            callAddSectionAPI()
        }
    }

    private fun callAddSectionAPI() {
        val etSectionTitle = etSectionTitle.text.toString()
        val etSectionDesc = etSectionDesc.text.toString()
        if (etSectionTitle.isNotBlank() && etSectionDesc.isNotBlank()) {
            // ReqCreateVideoSection takes the class id, then the description, then the title, the
            // reverse of the form's order.
            val section = ReqCreateVideoSection(classID, etSectionDesc, etSectionTitle)
            contentViewModel.addVideoSection(section)
            val data = contentViewModel.createSectionResponse()
            data.observe(this, {
                // Only a non-null response shows the toast and leaves the screen.
                if (it != null) {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    onBackPressed()
                }
            })
            contentViewModel.contentError().observe(this, {
                utils.showError(it)
            })
        } else {
            if (etSectionTitle.isBlank()) {
                this.etSectionTitle.error = "Enter name"
            }
            if (etSectionDesc.isBlank()) {
                this.etSectionDesc.error = "Enter description"
            }
        }
    }

   override fun onDestroy() {
        super.onDestroy()
        // Cancels the view model's pending requests when this screen is destroyed.
        contentViewModel.disposeElements()
    }
}
