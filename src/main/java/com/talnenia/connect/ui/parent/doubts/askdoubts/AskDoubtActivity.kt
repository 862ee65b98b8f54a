/*
 * A form screen for asking a doubt: the user enters a title and description, picks a subject and
 * then one of its chapters, can attach a cropped image, and submits everything through
 * AskDoubtViewModel. Picking a subject asks the view model for that subject's chapters. The
 * chapter LiveData observer then wires up the chapter dialog, so the chapter picker does nothing
 * until a subject has been chosen. An attached image goes through the crop screen, is shrunk on
 * disk, and is uploaded as multipart. The returned URL is kept in imageUrl and added to the next
 * submission. A successful post sets Constants.RELOAD_DOUBTS and closes the screen.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.activity_ask_doubt.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class AskDoubtActivity : AppCompatActivity() {


    /**
     * These dependencies are resolved lazily by Koin on first access, so none is created before
     * onCreate uses it.
     */
    private val toolbarHelper by inject<ToolbarHelper>()
    private val utils by inject<Utils>()
    private val alertDialogHelper by inject<AlertDialogHelper>()
    private val askDoubtViewModel by inject<AskDoubtViewModel>()
    private val imageHelper by inject<ImageHelper>()
    /**
     * This map is reused across submit taps, so a key put by an earlier tap, such as image, stays
     * in it for later tries.
     */
    private val map = HashMap<String, String>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * An empty string means no subject or chapter is chosen yet, and the submit check rejects
     * blank values.
     */
    private var subjectsId = ""
    private var chapterId = ""
    /**
     * This is set only by the upload observer, so it stays null until an upload returns a
     * response.
     */
    private var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_doubt)
        toolbarHelper.setToolbarBackButton(this,"Ask Your Doubt",true)

        add_image.typeface = utils.regularFont
        submit_doubt.typeface = utils.regularFont
        title_editText.typeface = utils.regularFont
        desc_edit_text.typeface = utils.regularFont

        // The chapter click listener is installed here, so it exists only after a chapter list
        // arrives, and each new list replaces the listener with one built over that list.
        askDoubtViewModel.chapterList().observe(this,Observer{ chapters ->

            if (chapters != null) {
                val items = Array<String?>(chapters.size){position-> chapters[position].name }
                select_chapter.setOnClickListener {
                    val mBuilder = AlertDialog.Builder(this)
                    mBuilder.setTitle("Select a chapter")
                    // The chapter id is recorded as soon as an item is tapped, while the button
                    // label changes only when OK is pressed.
                    mBuilder.setSingleChoiceItems(items,-1) { dialog, item ->
                        chapterId = chapters[item].id
                    }
                    mBuilder.setPositiveButton("OK") { dialog, which ->
                        val checked = (dialog as AlertDialog).listView.checkedItemPosition
                        if (checked >= 0) select_chapter.text = items[checked]!!
                        dialog.dismiss()
                    }
                    mBuilder.setNegativeButton("CANCEL") { dialog, which ->
                        dialog.dismiss();
                    }
                    val mDialog = mBuilder.create()
                    mDialog.show()
                }
            }

        })

        select_subject.setOnClickListener {
            // The subject list is read from Hawk storage each time the button is tapped, and it
            // must have been stored under this key before.
            val sublist: List<Subjects> = Hawk.get("subject_list")
            val items = Array<String?>(sublist.size){position-> sublist[position].name }
            val mBuilder = AlertDialog.Builder(this)
            mBuilder.setTitle("Select a subject")
            mBuilder.setSingleChoiceItems(items,-1) { dialog, item ->
                if (sublist[item].id != subjectsId) chapterId = ""
                subjectsId = sublist[item].id
                // Each tap requests the chapter list, and its result reaches the chapterList
                // observer set up above.
                askDoubtViewModel.getChaptersInASubject(sublist[item].id)
            }
            mBuilder.setPositiveButton("OK") { dialog, which ->
                val checked = (dialog as AlertDialog).listView.checkedItemPosition
                if (checked >= 0) select_subject.text = items[checked]!!
                dialog.dismiss()
            }
            mBuilder.setNegativeButton("CANCEL") { dialog, which ->
                dialog.dismiss();
            }
            val mDialog = mBuilder.create()
            mDialog.show()
        }

        submit_doubt_ripple.setOnClickListener {
            // The map is filled before validation, so a rejected submit still leaves these values
            // in it.
            map["title"] = title_editText.text.toString()
            map["description"] = desc_edit_text.text.toString()
            map["subject"] = "$subjectsId"
            map["chapter"] = "$chapterId"
            map["orgId"] = utils.getOrgId()
            // The image key is added only after an upload has set imageUrl, so posting without an
            // image leaves it out.
            imageUrl?.let { it1 -> map.put("image", it1) }

            val title = title_editText.text.toString()
            val description = desc_edit_text.text.toString()

            // All four fields must be non-blank for the post to happen; otherwise every failed
            // field is flagged below.
            if(title.isNotBlank() && description.isNotBlank() && subjectsId.isNotBlank() && chapterId.isNotBlank()) askDoubtViewModel.postDoubt(map)

            else {
                if(title.isBlank()) title_editText.error = "Title cannot be empty"
                if(description.isBlank()) desc_edit_text.error = "Description cannot be empty"
                // The same toast covers both a missing subject and a subject without a chapter.
                if(subjectsId.isNotBlank()) {if(chapterId.isBlank()) Toast.makeText(this,"Please select subject and its chapter", Toast.LENGTH_SHORT).show()}
                else Toast.makeText(this,"Please select subject and its chapter", Toast.LENGTH_SHORT).show()
            }
        }

        // A non-null response means the post succeeded, so the reload flag is set before the
        // screen closes.
        askDoubtViewModel.doubtsResult().observe(this, Observer<DoubtsResponse>{
            if (it != null) {
                Constants.RELOAD_DOUBTS = true
                utils.showMessage(it.message)
                finish()
            }
        })

        // Any non-null loader value hides the spinner that uploadFileToServer shows.
        askDoubtViewModel.uploadLoader().observe(this, Observer{
            if (it != null) {
                progress.visibility = View.INVISIBLE
            }
        })

        askDoubtViewModel.doubtsError().observe(this, Observer<String>{
            if (it != null) {
                utils.showError(it)
            }
        })

        // Cropping starts only when utils.checkPermission passes; otherwise
        // alertDialogHelper.showDialog is called.
        add_image.setOnClickListener {
            if(utils.checkPermission()){
                startCroping()
            }else{
                alertDialogHelper.showDialog(this)
            }
        }

    }


    /**
     * The spinner is shown before the upload starts and is hidden by the uploadLoader observer.
     */
    private fun uploadFileToServer(filePart: MultipartBody.Part) {
        progress.visibility = View.VISIBLE
        askDoubtViewModel.uploadFileToServer(filePart)
        // A new observer is registered on each call, and each non-null response overwrites
        // imageUrl with its URL.
        askDoubtViewModel.uploadedFile().observe(this, Observer<UploadResponse>{
            if (it != null) {
                imageUrl = it.url
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage handles results from its own chooser, while the crop result is checked
        // separately below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this,
                object : DefaultCallback() {
                    override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                        if (imageFiles[0] != null) {
                            val disposable = object : DisposableObserver<File>() {
                                override fun onNext(t: File) {
                                }

                                override fun onError(e: Throwable) {
                                    e.printStackTrace()
                                }

                                override fun onComplete() {
                                }
                            }
                            // The disposable is added to compositeDisposable so that onDestroy can
                            // dispose it.
                            imageHelper.saveBitmapToFile(imageFiles[0]).subscribe(disposable)
                            compositeDisposable.add(disposable)
                        }
                    }

                    override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                        e.printStackTrace()
                    }
                })

        // data must be non-null because CropImage.getActivityResult reads the crop result from it.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, resultUri)
                    // The file is built from the URI path, which assumes the cropped image is a
                    // file on disk.
                    val file = File(resultUri.path!!)
                    added_image.setImageBitmap(bitmap)
                    // The cropped file is downsampled and overwritten in place, and then that same
                    // file is sent as the request body.
                    val imgF = saveBitmapToFile(file)
                    val reqFile = RequestBody.create(MediaType.parse("image/*"), imgF)
                    // A random UUID file name keeps repeated uploads from sharing a name on the
                    // form part.
                    val filePart = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", reqFile)
                    uploadFileToServer(filePart)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.i("imageerror", result.error.toString())
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Request code 1 is the only one handled, and only the first permission's result is
        // checked.
        if (requestCode == 1) {
            if (permissions[0] == "android.permission.WRITE_EXTERNAL_STORAGE" && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(this, "Select Your Image", 0)
            } else {
                utils.showMessage("Not granted")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This disposes any image-saving work that is still pending when the activity is
        // destroyed.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    fun startCroping() {
        // The crop screen's result comes back through onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this)

    }

    /**
     * Returns the same file after writing a smaller JPEG into it, or null if any exception occurs.
     * A null file fails when the stream is opened and ends up as null.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {
            //BitmapFactory options to downsize the image
            var o = BitmapFactory.Options()
            // This first pass reads only the image bounds into outWidth and outHeight, without
            // building a bitmap.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image

            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // The scale doubles while both halved sides stay at least 75. For example, reported
            // bounds of 1200 by 800 give 600/400, then 300/200, then 150/100; at scale 8, 1200/8/2
            // is 75 but 800/8/2 is 50, so the loop stops and scale is 8.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            var o2 = BitmapFactory.Options()
            // The second pass really decodes the image, shrunk by the power-of-two scale found
            // above.
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file!!.createNewFile()
            // Opening the stream truncates the file, so the original pixels are replaced by the
            // downsampled image.
            val outputStream = FileOutputStream(file)
            // JPEG quality 100 keeps the most detail, so the file gets smaller mainly from the
            // smaller pixel size.
            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            return file
        } catch (e: Exception) {
            return null
        }

    }
}
