/*
 * Shows a PDF in a page-swiping viewer, downloading it from the "url" extra on first launch and
 * reopening the downloaded file from its saved path when the activity is recreated. onCreate picks
 * the branch: with a saved path it builds a local PDFViewPager at once; otherwise a
 * RemotePDFViewPager reports back through the DownloadFile.Listener callbacks, and onSuccess
 * attaches that pager and records the path. Both branches keep curPage and a "current/total" page
 * label in step through a page-change listener, and onSaveInstanceState stores curPage and path
 * for the next onCreate.
 */
package com.talnenia.connect.views

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.utils.ViewUtils

import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile

class ViewPdfActivity : AppCompatActivity(), DownloadFile.Listener {

    private lateinit var remotePDFViewPager: RemotePDFViewPager
    private var pdfPagerAdapter: PDFPagerAdapter? = null
    private var pdfViewPager: PDFViewPager? = null

    /**
     * Zero-based index of the page shown, or -1 until a page is selected or a saved index is
     * restored; -1 is shown as page 1.
     */
    var curPage = -1
    /**
     * Local path of the downloaded PDF; a blank value sends onCreate to the download branch.
     */
    var path = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pdf)
        // FLAG_SECURE keeps the window's contents out of screenshots.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        val url = intent.getStringExtra("url")
        val fileName = intent.getStringExtra("fileName")
        findViewById<TextView>(R.id.textvToolbarHeading).text = fileName

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            super.onBackPressed()
        }

        // Both values come from onSaveInstanceState; on a fresh launch they default to an empty
        // path and -1.
        path = savedInstanceState?.getString("Path") ?: ""
        curPage = savedInstanceState?.getInt("CurrentPage", -1) ?: -1
        if (path.isNotBlank()) {
            pdfViewPager = PDFViewPager(this, path)
            pdfViewPager!!.id = R.id.pdfView
            findViewById<FrameLayout>(R.id.flContainer).removeAllViewsInLayout()
            findViewById<FrameLayout>(R.id.flContainer).addView(pdfViewPager)

            ViewUtils.hide(findViewById<ProgressBar>(R.id.pdfProgress))
            ViewUtils.hide(findViewById<TextView>(R.id.tvNavigationHint))

            // A missing adapter counts as zero pages. The label is one-based: curPage 2 of 10
            // pages reads "3/10".
            val totalPages = pdfViewPager?.adapter?.count.let { if (it == null) 0 else it }
            findViewById<TextView>(R.id.tvPageCount).text =
                if (curPage == -1) "1/$totalPages" else "${curPage + 1}/$totalPages"

            pdfViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageSelected(position: Int) {
                    curPage = position
                    findViewById<TextView>(R.id.tvPageCount).text = "${curPage + 1}/$totalPages"
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

            })
            if (curPage != -1) pdfViewPager?.setCurrentItem(curPage, false)
        } else {
            // remotePDFViewPager is initialized only here, and onSuccess, which uses it, is this
            // same pager's download callback. The pager is added to the container only once the
            // download succeeds.
            remotePDFViewPager = RemotePDFViewPager(this, url, this)
            remotePDFViewPager.id = R.id.pdfView

        }

        findViewById<TextView>(R.id.tvPdfUserID).text = Prefs.getString("user_id", "");

        // Flips between portrait and landscape based on the current orientation; if that recreates
        // the activity, the saved path lets onCreate reopen the file without downloading it again.
        findViewById<ImageView>(R.id.ivRotate).setOnClickListener {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("CurrentPage", curPage)
        outState.putString("Path", path)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onCreate and re-reads the same two keys that onCreate has already used to
        // build the viewer.
        super.onRestoreInstanceState(savedInstanceState)
        curPage = savedInstanceState.getInt("CurrentPage")
        path = savedInstanceState.getString("Path") ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // pdfPagerAdapter is set only by onSuccess, while the local viewer's adapter is reached
        // through pdfViewPager, so the adapter from whichever branch ran is closed here.
        if (pdfPagerAdapter != null) {
            pdfPagerAdapter?.close()
        }

        val adapter = pdfViewPager?.adapter as PDFPagerAdapter?
        if (adapter != null) {
            adapter.close()
        }
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        ViewUtils.hide(findViewById<ProgressBar>(R.id.pdfProgress))
        pdfPagerAdapter = PDFPagerAdapter(this, destinationPath)
        remotePDFViewPager.adapter = pdfPagerAdapter
        findViewById<FrameLayout>(R.id.flContainer).removeAllViewsInLayout()
        findViewById<FrameLayout>(R.id.flContainer).addView(remotePDFViewPager)

        // Recording the path lets onSaveInstanceState carry it, so a recreated activity reopens
        // this file instead of downloading it.
        path = destinationPath ?: ""

        val totalPages = pdfPagerAdapter?.count.let { if (it == null) 0 else it }
        findViewById<TextView>(R.id.tvPageCount).text =
            if (curPage == -1) "1/$totalPages" else "${curPage + 1}/$totalPages"
        remotePDFViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                curPage = position
                findViewById<TextView>(R.id.tvPageCount).text = "${curPage + 1}/$totalPages"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

        })
        if (curPage != -1) remotePDFViewPager.setCurrentItem(curPage, true)

        findViewById<TextView>(R.id.tvNavigationHint).visibility = View.VISIBLE
        // The navigation hint stays visible for 2000 ms and is then hidden.
        Handler().postDelayed({ findViewById<TextView>(R.id.tvNavigationHint).visibility = View.GONE }, 2000)
    }

    override fun onFailure(e: java.lang.Exception?) {
        ViewUtils.hide(findViewById<ProgressBar>(R.id.pdfProgress))
        Toast.makeText(this, "Error occurred!", Toast.LENGTH_SHORT).show()
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
    }

}
