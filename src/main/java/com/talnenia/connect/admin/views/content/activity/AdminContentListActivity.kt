/*
 * Shows an admin the files and subfolders of one folder and lets them upload, rename, delete,
 * download or view items, with all server work going through ContentViewModel. onResume wires the
 * UI and asks for the folder contents, and the observers registered in onCreate rebuild the list
 * from each response. An upload takes several steps: a picker result in onActivityResult builds a
 * multipart body and fills type, size and name, a FileUploadEvent then sends that body, and the
 * uploaded URL is stored as a file record, after which the list is fetched again. ACTION_CODE
 * remembers which picker to reopen after a permission grant, and the EventBus handlers only run
 * between onStart and onStop.
 */
package com.talnenia.connect.admin.views.content.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.StoreFileItem
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.ContentUploadedAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.ContentUploadBottomSheet
import com.talnenia.connect.admin.views.content.fragment.SubfolderActionFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.AttachmentManager
import com.talnenia.connect.utils.DeleteCacheFilesService
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.FileUploadHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.AdminDeleteEvent
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.FileUploadEvent
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.ImgEvent
import com.talnenia.connect.utils.events.LectureEditEvent
import com.talnenia.connect.views.ViewPdfActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_admin_content_list.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminContentListActivity : AppCompatActivity() {

    companion object {
        /**
         * Reassigned by setupUI on every onResume, so it always points at the most recently
         * resumed instance; reading it before the first assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var adminContentListInterface: AdminContentListInterface
    }

    /**
     * 1 means the image picker, 2 the document picker and 0 neither; onRequestPermissionsResult
     * reads it to reopen the right picker after a grant.
     */
    private var ACTION_CODE = 0
    /**
     * Null until a file is picked; onActivityResult replaces it on each pick and
     * onFileUploadMessageEvent sends it.
     */
    private var fileUploadBody: MultipartBody.Part? = null
    lateinit var fragmentManager: FragmentManager
    private var hasReadWritePermission: Boolean = false
    /**
     * Taken from the last FileUploadEvent and sent with the stored file record in
     * callStoreFileAPI.
     */
    private var isDownloadable = false

    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    /**
     * From the "subfolder" extra, default false; it decides whether the add-subfolder card is
     * shown and which fetch callFetchFolderDetailsAPI calls.
     */
    private var subFolder: Boolean = false
    private var folderName: String = ""
    private var folderID: String = ""
    /**
     * Metadata of the last picked file, filled in onActivityResult and read by callStoreFileAPI
     * once the upload URL comes back.
     */
    private var type:String  = ""
    private var size:String = ""
    private var name:String = ""
    /**
     * Passed with the storage permission request, but onRequestPermissionsResult matches on the
     * permission name, not on this code.
     */
    private val WRITE_PERMISSION_CODE = 1001
    /**
     * Id of the subfolder chosen for deletion. It is read when AdminDeleteEvent arrives, and kept in
     * the saved state for a confirmation that the system shows again.
     */
    var fid = ""
    private val alertDialogHelper: AlertDialogHelper by inject()
    /**
     * Set by onOptions and passed to ViewPdfActivity by onView, so onOptions must run before
     * onView for the title to match the file.
     */
    var fileName=""

    /**
     * Only fid is saved; the folder values are read again from the intent in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("fid", fid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any observer or event handler can run, so a confirmation shown again
        // after recreation deletes the same subfolder.
        savedInstanceState?.getString("fid")?.let { fid = it }
        setContentView(R.layout.activity_admin_content_list)
        // A missing extra leaves folderName or folderID as "" and subFolder as false.
        intent.getStringExtra("folder_name")?.let {
            folderName = it
        }
        intent.getStringExtra("folder_id")?.let {
            folderID = it
        }
        subFolder = intent.getBooleanExtra("subfolder", false)
        fragmentManager = supportFragmentManager

        // Each observer is registered once and bound to this activity's lifecycle; every
        // successful change below ends with callFetchFolderDetailsAPI so the list shows the
        // server's current state.
        contentViewModel.deleteSubFolderSuccess().observe(this) {
            callFetchFolderDetailsAPI()
            Toast.makeText(this,it.message, Toast.LENGTH_SHORT).show()
        }

        // Only the first element of the response is used. Its files come first, then its
        // subfolders, so 3 files and 2 subfolders give 5 rows with the files on top. files must be
        // non-null, while subFolder may be null or empty.
        contentViewModel.folderWiseContentResponse().observe(this) { files ->
            if (files != null) {
                if (files.isNotEmpty()) {
                    val content = files[0]
                    val fileList: ArrayList<FilesItem> = ArrayList<FilesItem>()
                    if (content.files!!.isNotEmpty()) fileList.addAll(content.files as ArrayList<FilesItem>)
                    if (!content.subFolder.isNullOrEmpty()) fileList.addAll(content.subFolder as ArrayList<FilesItem>)
                    setupRecyclerView(fileList)
                }
            }
        }
        // Hides or shows the same loader that callFetchFolderDetailsAPI makes visible before each
        // request.
        contentViewModel.contentLoader().observe(this) {
            val pbLoader = findViewById<ProgressBar>(R.id.pbContentLoader)
            if (it) pbLoader.visibility = View.VISIBLE
            else pbLoader.visibility = View.GONE
        }
        // Any list error replaces the list with the no-items view.
        contentViewModel.contentListError().observe(this) {
            val llError = findViewById<LinearLayout>(R.id.llNoItemError)
            llError.visibility = View.VISIBLE
            rvContentList.visibility = View.GONE
        }
        // Second step of an upload: the URL returned for the sent file becomes the link of the
        // stored file record.
        contentViewModel.uploadedFileResponse().observe(this) { response ->
            callStoreFileAPI(response.url)
        }
        contentViewModel.contentError().observe(this) {
            utils.showError(it)
        }
        contentViewModel.storeFileResponse().observe(this) {
            utils.showMessage(it.message ?: "")
            callFetchFolderDetailsAPI()
        }
        // A null response is ignored, so the list is not refetched.
        contentViewModel.editFileNameResponse().observe(this) {
            if (it != null) {
                Toast.makeText(this,it.message, Toast.LENGTH_SHORT).show()
                callFetchFolderDetailsAPI()
            }
        }
        contentViewModel.contentFileDeleteResponse().observe(this) {
            utils.showMessage("File deleted successfully")
            callFetchFolderDetailsAPI()
        }
    }

    /**
     * Runs on every onResume, so the listeners and the static interface are rebuilt each time the
     * screen comes back.
     */
    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            folderName
        admin_toolbar.setOnClickListener { super.onBackPressed() }
        // The add-subfolder card is only offered when the activity was opened with subfolder set
        // to true.
        if (!subFolder) cdAddContent.visibility = View.GONE
        btnUploadFiles.setOnClickListener {
            // Without the permission reported by utils, a dialog is shown instead of the selector.
            if (utils.checkPermission()) {
                val fileUploadHelper = FileUploadHelper.newInstance(
                    null,
                    10
                )
                fileUploadHelper.setFileSelectorListener(object : FileUploadHelper.FileUploadSelectorListener {
                    override fun onImageSelected() {
                        fileUploadHelper.dismiss()
                        // ACTION_CODE is set before the picker opens so a later permission grant
                        // can reopen the same picker.
                        ACTION_CODE = 1
                        pickImage()
                    }

                    override fun onFileSelected() {
                        fileUploadHelper.dismiss()
                        ACTION_CODE = 2
                        pickFile()
                    }
                })
                fileUploadHelper.show(supportFragmentManager, "Selector")
            } else {
                alertDialogHelper.showDialog(this)
            }
        }
        cdAddContent.setOnClickListener {
            startActivity(Intent(this, AddContentSubFolder::class.java).apply {
                putExtra("folder_id", folderID)
            })
        }

        // Adapter rows and action fragments reach this activity through the static field, so these
        // callbacks act on the latest resumed instance.
        adminContentListInterface = object : AdminContentListInterface {
            override fun onOptions(fileID: String, fileLink: String, name: String,downloadable: Boolean) {
                fileName = name
                // The downloadable flag picks the action type, CONTENT or VIEWABLE_CONTENT, that
                // VideoActionFragment is opened with.
                if (downloadable) {
                    val actionFragment =
                        VideoActionFragment(ActionType.CONTENT, fileID, fileLink)
                    actionFragment.show(fragmentManager, "Action Content")
                } else {
                    val actionFragment =
                        VideoActionFragment(ActionType.VIEWABLE_CONTENT, fileID, fileLink)
                    actionFragment.show(fragmentManager, "Action Content")
                }
            }

            override fun onEdit(fileID: String) {
                val contentFragment =
                    ContentEditFragment(fileID)
                contentFragment.show(fragmentManager, "Action Content")
            }

            override fun onDownload(fileLink: String) {
                downloadFile(fileLink)
            }

            override fun onDelete(fileID: String) {
                val deleteFragment =
                    ContentDeleteConfirmationFragment(fileID)
                deleteFragment.show(fragmentManager, "Content Delete")
            }

            // Opens the link in ViewPdfActivity with the name saved by the last onOptions call.
            override fun onView(fileLink: String) {
                val intent = Intent(this@AdminContentListActivity, ViewPdfActivity::class.java)
                intent.putExtra("url", fileLink)
                intent.putExtra("fileName", fileName)
                startActivity(intent)
            }
        }
    }


    /**
     * Does the same as choosing an image in the selector: records ACTION_CODE 1 and opens the
     * gallery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImgEvent) {
        ACTION_CODE = 1
        pickImage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileEvent) {
        ACTION_CODE = 2
        pickFile()
    }

    /**
     * Sends the rename named in the event; editFileNameResponse then refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent) {
        callEditFilenameAPI(fileID = event.lectureId, newName = event.newName)
    }

    /**
     * The event's folderID is sent as the file id of a content-file delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        callDeleteFileAPI(event.folderID)
    }

    interface AdminContentListInterface {
        fun onOptions(fileID: String, fileLink: String, name: String,downloadable:Boolean)
        fun onDelete(fileID: String)
        fun onDownload(fileLink: String)
        fun onView(fileLink: String)
        fun onEdit(fileID: String)

    }

    /**
     * Hides the list and shows the loader until a response arrives. When subFolder is false,
     * fetchSubFolderWiseContent is called, and when it is true, fetchFolderWiseContent is called.
     */
    private fun callFetchFolderDetailsAPI() {
        val pbLoader = findViewById<ProgressBar>(R.id.pbContentLoader)
        pbLoader.visibility = View.VISIBLE
        rvContentList.visibility = View.GONE
        val fetchFolderContent = ReqFolderWiseContent(folderId = folderID)
        if (!subFolder)
            contentViewModel.fetchSubFolderWiseContent(fetchFolderContent)
        else
            contentViewModel.fetchFolderWiseContent(fetchFolderContent)
    }

    /**
     * An empty list shows the no-items view. Otherwise a new adapter is built over the same list
     * its callbacks index, so each pos refers to a row of fileList.
     */
    private fun setupRecyclerView(fileList: List<FilesItem>) {
        if (fileList.isEmpty()) {
            val llError = findViewById<LinearLayout>(R.id.llNoItemError)
            llError.visibility = View.VISIBLE
            rvContentList.visibility = View.GONE
        } else {
            rvContentList.apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(this@AdminContentListActivity)
                adapter = ContentUploadedAdapter(fileList, this@AdminContentListActivity, object : DualEventListeners {
                    override fun click(pos: Int, flag: Int) {
                        val subfolderActionFragment = SubfolderActionFragment(fileList[pos], pos,object :EventListeners{
                            override fun click(pos: Int) {
                                // Records the row's id, which must be non-null, for the
                                // AdminDeleteEvent that DeleteConfirmationFragment(4) may post;
                                // the deletion itself waits for that event.
                                fid=fileList[pos]._id!!
                                val fragment = DeleteConfirmationFragment(4)
                                fragment.show(fragmentManager, "Delete Batch")
                            }

                        })
                        subfolderActionFragment.show(fragmentManager, "Subfolder Action")
                    }
                })
            }
            val llError = findViewById<LinearLayout>(R.id.llNoItemError)
            llError.visibility = View.GONE
        }
    }

    fun pickImage() {
        val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        gallery.type = "image/*"
        // Request code 256 is matched by the image branch of onActivityResult.
        startActivityForResult(gallery, 256)
    }

    // Pick a document file
    fun pickFile() {
        // Request code 1024 is matched by the document branch of onActivityResult.
        AttachmentManager.selectDocument(this@AdminContentListActivity, 1024)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission is checked and the request code is not, so a grant from the
        // download request also reopens whichever picker ACTION_CODE names; with ACTION_CODE 0
        // nothing happens.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty() &&
            permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (ACTION_CODE) {
                1 -> {
                    pickImage()
                }
                2 -> {
                    pickFile()
                }
                else -> {
                }
            }
        } else {
            utils.showMessage("Permission Not granted")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result with no intent shows "No file selected" for either
        // request code.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                256 -> {
                    // Resolve the picked image's file path
                    val selectedImage = data.data

                    // Resolves the URI to a filesystem path through the DATA column. If no path
                    // can be read, "No file selected" is shown and nothing is uploaded.
                    val filePath = arrayOf(MediaStore.Images.Media.DATA)
                    // A null cursor, an empty cursor or a missing DATA column all leave
                    // picturePath null and end in the early return below.
                    val c = contentResolver.query(selectedImage!!, filePath, null, null, null)
                    val hasRow = c?.moveToFirst() == true
                    val columnIndex = c?.getColumnIndex(filePath[0])
                    val picturePath = if (hasRow && columnIndex != null && columnIndex >= 0) c?.getString(columnIndex) else null
                    c?.close()
                    if (picturePath == null) {
                        Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val mFile = File(picturePath)

                    // getMimeType returns the text after the last dot, so a path ending in ".jpg"
                    // gives type "jpg"; the multipart file name is name, a dot and that text.
                    type = getMimeType(mFile.toString())
                    size = getSize(mFile.length())
                    name = mFile.name

                    val requestCategoryImage = RequestBody.create(MediaType.parse("*/*"), mFile)
                    fileUploadBody =
                        MultipartBody.Part.createFormData("file", "${name}.${getMimeType(mFile.toString())}", requestCategoryImage)

                    // The sheet cannot be dismissed by tapping outside it, and nothing is uploaded
                    // until a FileUploadEvent arrives.
                    val bs = ContentUploadBottomSheet.newInstance(ContentUploadBottomSheet.SHEET_TYPE_FILE_VIEW, "${name}.${getMimeType(mFile.toString())}")
                    bs.isCancelable = false
                    bs.show(fragmentManager,"Upload")
                }
                1024 -> {
                    val fileUri = data.data
                    if (fileUri != null) {
                        val filePath = AttachmentManager.getFilePath(
                            this@AdminContentListActivity,
                            fileUri
                        )
                        // AttachmentManager must resolve a path for the URI, or the non-null
                        // assertion throws.
                        val mFile = File(filePath!!)

                        type = getMimeType(mFile.toString())
                        size = getSize(mFile.length())
                        name = AttachmentManager.getFileName(this@AdminContentListActivity,fileUri)

                        val requestBody = RequestBody.create(MediaType.parse(
                            "*/*"),mFile)
                        fileUploadBody = MultipartBody.Part.createFormData("file","${name}.${getMimeType(mFile.toString())}", requestBody)
                        // Unlike the image branch, the sheet shows the name alone while the
                        // multipart file name still has the extension added.
                        val bs = ContentUploadBottomSheet.newInstance(ContentUploadBottomSheet.SHEET_TYPE_FILE_VIEW, name)
                        bs.isCancelable = false
                        bs.show(fragmentManager,"Upload")
                    }
                }
            }
        } else {
            Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Third step of an upload: sends the body built by the last pick, if any, and records the
     * downloadable choice for callStoreFileAPI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileUploadMessageEvent(event: FileUploadEvent) {
        if (fileUploadBody != null) {
            uploadFileToServer(fileUploadBody!!)
        }
        isDownloadable = event.isDownloadable
    }

    private fun uploadFileToServer(fileMultipart: MultipartBody.Part) {
        contentViewModel.uploadFileToServer(fileMultipart)
    }

    /**
     * Builds a one-item store request from the metadata of the last pick and the uploaded link.
     * The organization id comes from Prefs key "my_organization", or "" when unset, and the
     * downloadable flag is set both on the item and on the request.
     */
    private fun callStoreFileAPI(link: String) {
        val fileItem = listOf(
            StoreFileItem(
                file_size = size,
                file_name = name,
                file_type = type,
                org_id = Prefs.getString("my_organization", ""),
                link = link,
                isDownloadable = isDownloadable
            )
        )
        val reqStoreFile = ReqStoreFile(
            files = fileItem,
            org_id = Prefs.getString("my_organization", ""),
            folderId = folderID,
            isDownloadable = isDownloadable
        )
        contentViewModel.addFile(reqStoreFile)
    }

    private fun downloadFile(link: String) {
        // Permission is requested only when both write and read storage are denied; if either one
        // is granted, the download starts.
        if (ContextCompat.checkSelfPermission(this@AdminContentListActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this@AdminContentListActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestWritePermission()
        } else {
            FileDownloader.downloadAll(listOf(link), this@AdminContentListActivity)
            Toast.makeText(this@AdminContentListActivity, "Downloading", Toast.LENGTH_SHORT).show()
        }
    }


    private fun callEditFilenameAPI(fileID: String, newName: String) {
        // Uses the same Prefs organization id as the other requests.
        val reqEditFileName = ReqEditFileName(newName = newName, org_id = Prefs.getString("my_organization",""), fid = fileID)
        contentViewModel.editContentFileName(reqEditFileName)
    }

    private fun callDeleteFileAPI(fileID: String) {
        val reqDeleteFileName = ReqContentFileDelete(fileID = fileID, org_id = Prefs.getString(
            "my_organization",""))
        contentViewModel.deleteContentFile(reqDeleteFileName)
    }


    // Returns the text after the last '.' in the path
    private fun getMimeType(path: String): String {
        // Walks back from the end, collecting characters until a dot, then reverses them:
        // "a/b.pdf" gives "pdf", a path with no dot gives the whole path, a trailing dot gives "",
        // and "dir.v2/file" gives "v2/file".
        var i = path.length - 1
        var extension = ""
        while (i >= 0 && path[i] != '.')
            extension += path[i--]
        return extension.reversed()
    }

    private fun getSize(size: Long): String {
        // Integer division truncates each unit: 1536 gives kb 1 and "1 KB", and 5,000,000 gives kb
        // 4882, mb 4 and "4 MB". Sizes of 1024 GB or more return the bare number of gigabytes with
        // no unit.
        val kb = size.div(1024)
        val mb = kb.div(1024)
        val gb = mb.div(1024)
        return if (size < 1024) "$size bytes" else if (kb < 1024) "$kb KB" else if (mb < 1024) "$mb MB" else if (gb < 1024) "$gb GB" else gb.toString()
    }

    private fun requestWritePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // The rationale dialog cannot be cancelled, and only its OK button sends the request.
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to download the file")
                .setPositiveButton("OK") { _, _ ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_PERMISSION_CODE
                    )
                }
                .setCancelable(false)
                .show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION_CODE
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {
        // The flag decides whether the subfolder saved in fid is deleted; deleteSubFolderSuccess
        // then refetches and shows the server's message.
        if (event.delete) {
            contentViewModel.deleteSubFolder(fid)
        }
    }


    override fun onResume() {
        super.onResume()
        // Rebuilding the UI and refetching here means a subfolder added in AddContentSubFolder
        // shows up on return.
        setupUI()
        callFetchFolderDetailsAPI()
    }

    override fun onStart() {
        super.onStart()
        // EventBus handlers of this activity receive events only between this register and the
        // unregister in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // The service is started on every destroy, including configuration changes, before the
        // view model's disposeElements is called.
        startService(Intent(this,DeleteCacheFilesService::class.java))
        super.onDestroy()
        contentViewModel.disposeElements()
    }
}
