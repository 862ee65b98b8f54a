// Stand-in for pl.aprilapps.easyphotopicker (EasyImage 2.x static API), which the registry does not
// serve: opens the system picker and hands the chosen image back as a file in the app's cache.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Intent
import java.io.File

object EasyImage {
    enum class ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE, CAMERA_VIDEO }

    private const val REQ_PICK_FROM_GALLERY = 0x3400
    private var lastType = 0

    @JvmStatic
    fun openGallery(activity: Activity, type: Int) {
        lastType = type
        val intent = Intent(Intent.ACTION_PICK).setType("image/*")
        activity.startActivityForResult(intent, REQ_PICK_FROM_GALLERY)
    }

    @JvmStatic
    fun openChooserWithGallery(activity: Activity, chooserTitle: String, type: Int) {
        lastType = type
        // In this stub the chooser offers only pickers of image content; the library's chooser
        // also offers taking a photo with the camera.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), REQ_PICK_FROM_GALLERY)
    }

    /** Handles only the picker's own request code; other results are left to the caller. */
    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callbacks: DefaultCallback) {
        if (requestCode != REQ_PICK_FROM_GALLERY) return
        if (resultCode != Activity.RESULT_OK || data?.data == null) {
            callbacks.onCanceled(ImageSource.GALLERY, lastType)
            return
        }
        try {
            val file = File(activity.cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
            activity.contentResolver.openInputStream(data.data!!)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            callbacks.onImagesPicked(listOf(file), ImageSource.GALLERY, lastType)
        } catch (e: Exception) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, lastType)
        }
    }
}

abstract class DefaultCallback {
    abstract fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int)
    open fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {}
    open fun onCanceled(source: EasyImage.ImageSource, type: Int) {}
}
