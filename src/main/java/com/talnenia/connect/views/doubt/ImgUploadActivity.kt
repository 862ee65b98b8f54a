/*
 * Picks an image from the gallery through EasyImage, previews it, and uploads it as a multipart
 * part through the injected ProfileViewModel. The gallery opens as soon as the screen starts and
 * again from the pick button. The chosen file comes back through onActivityResult, which shows the
 * spinner and starts the upload. The view model then reports either the uploaded file, whose url
 * is saved before the screen closes, or an error message, which hides the spinner. disposeElements
 * is called on destroy.
 */
package com.talnenia.connect.views.doubt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.Utils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import java.io.File

/**
 * Picks an image from the gallery and uploads it; the uploaded address is left in Prefs under
 * "uploaded_image_url" for the screen that opened this one.
 */
class ImgUploadActivity : AppCompatActivity() {
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_upload)
        findViewById<View>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btPickImage).setOnClickListener { EasyImage.openGallery(this, 0) }

        // Both observers are registered before the gallery opens, so a result is never posted
        // before there is an observer.
        profileViewModel.uploadedFile().observe(this, Observer {
            Prefs.putString("uploaded_image_url", it.url)
            finish()
        })
        profileViewModel.profileError().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbUpload).visibility = View.GONE
            utils.showError(it)
        })
        // Opening at once puts the user straight into the picker without a tap.
        EasyImage.openGallery(this, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                // Only the first picked file is used.
                val file = imageFiles[0]
                Picasso.get().load(file).into(findViewById<ImageView>(R.id.imgPreview))
                findViewById<ProgressBar>(R.id.pbUpload).visibility = View.VISIBLE
                val body = RequestBody.create(MediaType.parse("image/*"), file)
                profileViewModel.uploadFileToServer(MultipartBody.Part.createFormData("file", file.name, body))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, a rotation included.
        profileViewModel.disposeElements()
    }
}
