/*
 * Lets an admin create a sub-folder or rename one, depending on whether a folder name arrived in
 * the launching intent. One screen and one button serve both modes. The button's label, switched
 * in onCreate, decides whether ContentViewModel.addSubFolder or editSubFolder is called and which
 * error text is shown. Success from either call shows the server message and closes the screen.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel

import kotlinx.android.synthetic.main.activity_add_content_sub_folder.*

import org.koin.android.ext.android.inject

class AddContentSubFolder: AppCompatActivity() {

    private val contentViewModel: ContentViewModel by inject()

    private var folderID = ""
    private var folderName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_content_sub_folder)
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Add Folder"
        admin_toolbar.setOnClickListener {
            onBackPressed()
        }
        // Missing extras become empty strings, and folderID is passed unchanged to both
        // addSubFolder and editSubFolder.
        folderID = intent.getStringExtra("folder_id") ?: ""
        folderName = intent.getStringExtra("folder_name") ?: ""
        // A non-blank name switches the screen to update mode: the field is prefilled and the
        // button relabelled, which the click and error handlers below both check.
        if (folderName.isNotBlank()) {
            etFolderTitle.setText(folderName)
            btnCreateFolder.text = "Update Folder"
        }
        // The button label tells whether a folder is being created or edited
        btnCreateFolder.setOnClickListener {
            if (btnCreateFolder.text == "Create Folder") {
                // Whitespace-only titles are rejected with a toast instead of being sent.
                if (etFolderTitle?.text?.isNotBlank()!!) {
                    contentViewModel.addSubFolder(folderID, etFolderTitle.text.toString())
                } else {
                    Toast.makeText(this, "Folder name is mandatory", Toast.LENGTH_SHORT).show()
                }
            } else if (btnCreateFolder.text == "Update Folder") {
                if (etFolderTitle?.text?.isNotBlank()!!) {
                    contentViewModel.editSubFolder(folderID, etFolderTitle.text.toString())
                } else {
                    Toast.makeText(this, "Folder name is mandatory", Toast.LENGTH_SHORT).show()
                }
            }
        }
        contentViewModel.editSubFolderSuccess().observe(this, {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            finish()
        })
        contentViewModel.addSubFolderSuccess().observe(this, {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            finish()
        })
        // The shared error stream gives no hint of which call failed, so the current button label
        // picks the message.
        contentViewModel.contentError().observe(this, {
            if (btnCreateFolder.text == "Create Folder")
                Toast.makeText(this, "Error adding folder", Toast.LENGTH_SHORT).show()
            else if (btnCreateFolder.text == "Update Folder")
                Toast.makeText(this, "Error updating folder", Toast.LENGTH_SHORT).show()
        })
    }

}
