/*
 * Shows a single remote image loaded by Picasso. With a missing or blank "imgurl", the image view
 * stays empty, and the close button finishes the activity.
 */
package com.talnenia.connect.ui.parent.doubts.answerdoubt

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.squareup.picasso.Picasso

/** Shows one image, from the URL in extra "imgurl", over the whole screen. */
class BigImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_big_image)
        val url = intent.getStringExtra("imgurl")
        if (!url.isNullOrBlank()) Picasso.get().load(url).into(findViewById<ImageView>(R.id.imgBig))
        findViewById<ImageView>(R.id.imgBigClose).setOnClickListener { finish() }
    }
}
