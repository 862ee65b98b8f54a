/*
 * Shows the chapter detail layout and binds only its back control, which calls the activity's
 * default back handling; no data is loaded.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

class ChapterDetailAnalysis : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chapter_detail_analysis)
        findViewById<RelativeLayout>(R.id.btBack).setOnClickListener {
            super.onBackPressed()
        }
    }
}
