/*
 * Queues each link with the Android DownloadManager, which fetches it in the background and shows
 * a notification when it completes.
 */
package com.talnenia.connect.admin.utility

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/** Hands files to the system's download manager, saved under Downloads with the given name. */
object DownloadUtils {
    fun downloadFiles(links: List<String>, name: String?, activity: Activity) {
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        for (link in links) {
            // With a name, every link gets that same title and file name. Without one, the title
            // is the link and the file takes the URL's last path segment, so .../notes/week1.pdf
            // saves as week1.pdf.
            val request = DownloadManager.Request(Uri.parse(link))
                .setTitle(name ?: link)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name ?: Uri.parse(link).lastPathSegment)
            // enqueue only queues the request and returns at once.
            manager.enqueue(request)
        }
    }
}
