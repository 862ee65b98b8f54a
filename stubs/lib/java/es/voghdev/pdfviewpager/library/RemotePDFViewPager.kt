// Stand-in for es.voghdev.pdfviewpager:library (not served by the registry): downloads the PDF at
// the address into the cache, then reports the local path to the listener on the main thread.
package es.voghdev.pdfviewpager.library

import android.content.Context
import android.os.Handler
import android.os.Looper
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import java.io.File
import java.net.URL

class RemotePDFViewPager(context: Context, url: String?, listener: DownloadFile.Listener) : PDFViewPager(context, null) {
    init {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val file = File(context.cacheDir, (url ?: "").substringAfterLast('/').ifBlank { "document.pdf" })
                // onProgressUpdate is never called in this stub; the library reports progress
                // while it downloads.
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                main.post { listener.onSuccess(url, file.absolutePath) }
            } catch (e: Exception) {
                main.post { listener.onFailure(e) }
            }
        }.start()
    }
}
