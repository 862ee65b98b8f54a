/*
 * Shows a web page in a WebView with JavaScript enabled, under the shared admin toolbar with its
 * heading cleared. The address comes from the launching intent's url extra.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

class CarouselWebActivity : AppCompatActivity() {
    var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carousel_web)
        this.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = ""
        this.findViewById<LinearLayout>(R.id.btAdminToolbarBack)
            .setOnClickListener(View.OnClickListener { super.onBackPressed() })
        // The url extra is required. If the intent lacks it, !! throws and the activity fails to
        // start.
        url = intent.getStringExtra("url")!!

        this.findViewById<WebView>(R.id.wbDetail).settings.javaScriptEnabled = true
        this.findViewById<WebView>(R.id.wbDetail).loadUrl(url)
    }
}
