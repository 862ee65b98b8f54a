/*
 * Loads the content of one folder, sorted by filterValue, and shows it as tabs for subfolders and
 * files. onCreate reads the folder id and name from the intent and requests the content through
 * MyContentFilesViewModel. It then sets up the toolbar and sort button and observes three streams:
 * content, loading state and error. Picking a sort order stores the new value and requests the
 * content again. Each content result rebuilds the pager and its tabs.
 */
package com.talnenia.connect.views.content.mycontentfiles.activity

import android.os.Bundle
import android.widget.TextView
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.views.content.SortDialog
import com.talnenia.connect.views.content.mycontentfiles.adapter.MyContentFilesViewPagerAdapter
import com.talnenia.connect.views.content.mycontentfiles.viewmodel.MyContentFilesViewModel

import kotlinx.android.synthetic.main.activity_my_content_files_new.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class MyContentFilesActivityNew : AppCompatActivity() {

    val contentViewModel by viewModel<MyContentFilesViewModel>()
    private val utils: Utils by inject()

    /**
     * Stays empty if the intent has no "folderid" extra, and that empty id is still sent with the
     * request.
     */
    var folderId: String = ""
    private var folderName: String = ""
    /**
     * Starts at 1 and is sent with every request; the sort dialog is also constructed with it.
     */
    var filterValue: Int = 1

    private val downloadList = arrayListOf<String>()
    private var fileName = "File"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_content_files_new)

        intent.getStringExtra("folderid")?.let {
            folderId = it
        }
        intent.getStringExtra("folderName")?.let {
            folderName = it
        }
        contentViewModel.callFolderWiseContentApi(folderId, filterValue)
        setupUI()
        setupObservers()

    }

    private fun setupUI() {
        // A missing or blank folder name falls back to the contents string resource.
        new_toolbar.findViewById<TextView>(R.id.tvToolbarHeading).text = if (folderName.isNotBlank()) folderName else getString(R.string.contents)
        new_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        sort.setOnClickListener {
            // The value is stored before reloading so that the next dialog is built with it.
            val sortDialog = SortDialog(object : EventListeners {
                override fun click(value: Int) {
                    // Reload the folder content with the chosen sort order
                    filterValue = value
                    contentViewModel.callFolderWiseContentApi(folderId, filterValue)
                }
            }, filterValue)
            sortDialog.showDialog(this)
        }
    }

    private fun setupObservers() {
        contentViewModel.getFolderWiseContent().observe(this, Observer { folderContentList ->
            folderContentList?.let {
                val subFolderList = arrayListOf<FilesItem>()
                val fileList = arrayListOf<FilesItem>()

                // Only the first element of the response is read; an empty list yields no folders
                // or files.
                folderContentList.firstOrNull()?.subFolder?.let { subFolders ->
                    subFolderList.addAll(subFolders)
                }
                folderContentList.firstOrNull()?.files?.let { files ->
                    fileList.addAll(files)
                }
                // Tab titles are assigned from this list by position. With both kinds present,
                // position 0 is "Folders" and position 1 is "Files". If neither kind is present,
                // the list stays empty.
                val tabList = when {
                    subFolderList.isNotEmpty() && fileList.isNotEmpty() -> listOf("Folders", "Files")
                    subFolderList.isEmpty() && fileList.isNotEmpty() -> listOf("Files")
                    subFolderList.isNotEmpty() && fileList.isEmpty() -> listOf("Folders")
                    else -> emptyList()
                }
                // An empty result shows the no-content view in place of the tabs and pager.
                if (tabList.isEmpty()) {
                    ViewUtils.hide(tabLayoutContent)
                    ViewUtils.hide(vpContent)
                    ViewUtils.show(ll_noContent)
                } else {
                    ViewUtils.show(tabLayoutContent)
                    ViewUtils.show(vpContent)
                    ViewUtils.hide(ll_noContent)

                    // The adapter receives only two flags saying which kinds exist, not the lists
                    // themselves.
                    vpContent.adapter = MyContentFilesViewPagerAdapter(this, fileList.isNotEmpty(), subFolderList.isNotEmpty())
                    TabLayoutMediator(tabLayoutContent, vpContent) { tab, position ->
                        tab.text = tabList[position]
                    }.attach()
                }
            }
        })

        // While loading, only the progress bar is shown. When loading ends, the tabs and pager are
        // shown again and ll_noContent is left as it was.
        contentViewModel.getFolderLoader().observe(this, Observer { isLoading ->
            pbContent.visibility = if (isLoading) View.VISIBLE else View.GONE
            tabLayoutContent.visibility = if (isLoading) View.GONE else View.VISIBLE
            vpContent.visibility = if (isLoading) View.GONE else View.VISIBLE
        })

        // Any error switches to the no-content view and passes the error to utils.showError.
        contentViewModel.getFolderError().observe(this, Observer { error ->
            ViewUtils.show(ll_noContent)
            ViewUtils.hide(tabLayoutContent)
            ViewUtils.hide(vpContent)
            utils.showError(error)
        })
    }
}
