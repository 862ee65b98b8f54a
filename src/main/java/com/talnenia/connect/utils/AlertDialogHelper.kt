package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

/** Explains why the app needs to read storage and asks for the permission. */
class AlertDialogHelper {
    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("Please allow access to your files to pick one to upload")
            .setPositiveButton("OK") { _, _ ->
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_CODE
                )
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private companion object {
        const val PERMISSION_CODE = 1002
    }
}
