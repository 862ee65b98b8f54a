package com.talnenia.connect.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/** Hands files to the system's download manager, saved under Downloads by their own names. */
object FileDownloader {
    fun downloadAll(links: List<String>, context: Context) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        for (link in links) {
            val uri = Uri.parse(link)
            val request = DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment ?: "download")
            manager.enqueue(request)
        }
    }
}
