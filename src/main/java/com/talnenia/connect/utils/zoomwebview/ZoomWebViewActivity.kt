/*
 * Shows one piece of content full screen with zoom, taken from the "web view zoom" intent extra.
 * LaTeX content goes to the math view, and anything else goes to a WebView with built-in zoom
 * controls. Plain text is first converted by utils.getHtmlString, while HTML is loaded as given.
 * The window is marked secure before the layout is set.
 */
package com.talnenia.connect.utils.zoomwebview

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_zoom_web_view.*
import org.koin.android.ext.android.inject

class ZoomWebViewActivity : AppCompatActivity() {

    /**
     * Empty until onCreate copies the intent extra into it.
     */
    private var htmlString: String = ""

    private val utils by inject<Utils>()
    private val detectHtml by inject<DetectHtml>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the shown content out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_zoom_web_view)

        if (intent != null) {
            // The !! throws a NullPointerException when the extra is missing, so every caller must
            // put it.
            htmlString = intent.getStringExtra("web view zoom")!!
        }

        toolbar_zoom_web.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "View"
        toolbar_zoom_web.findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        web_zoom.settings.defaultFontSize = 17
        web_zoom.settings.javaScriptEnabled = true
        web_zoom.settings.builtInZoomControls = true
        web_zoom.settings.displayZoomControls = true

        // The LaTeX check runs in both branches and takes priority over the HTML check, so only
        // non-LaTeX strings reach the WebView.
        if (detectHtml.isHtml(htmlString)) {

            if (utils.isLatex(htmlString)) {
                math_web_zoom.setDisplayText(htmlString)
                math_web_zoom.visibility = View.VISIBLE
            } else {
                web_zoom.visibility = View.VISIBLE
                web_zoom.loadDataWithBaseURL(null, htmlString, "text/html", null, null)
            }

        } else {
            if (utils.isLatex(htmlString)) {
                math_web_zoom.setDisplayText(htmlString)
                math_web_zoom.visibility = View.VISIBLE
            } else {
                // Only this path converts the text with utils.getHtmlString before loading it.
                web_zoom.loadDataWithBaseURL(null, utils.getHtmlString(htmlString), "text/html", null, null)
                web_zoom.visibility = View.VISIBLE
            }
        }
    }
}
