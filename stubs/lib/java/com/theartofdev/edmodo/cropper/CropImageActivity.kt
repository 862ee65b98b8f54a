// Stand-in for com.theartofdev.edmodo:android-image-cropper (not served by the registry): copies
// the picked image into the cache and returns that file's uri, without a crop.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import java.io.File

class CropImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a source, as from CropImage.activity(), the copy fails and the error code is
        // returned; the library lets the user pick an image first.
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)
        val out = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        try {
            contentResolver.openInputStream(source!!)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
            setResult(RESULT_OK, intent.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out)))
        } catch (e: Exception) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
        }
        finish()
    }
}
