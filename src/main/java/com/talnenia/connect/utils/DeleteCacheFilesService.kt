package com.talnenia.connect.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Deletes the files copied into the app's cache (picked uploads, downloaded documents), then stops. */
class DeleteCacheFilesService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        cacheDir.listFiles()?.forEach { if (it.isFile) it.delete() }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
