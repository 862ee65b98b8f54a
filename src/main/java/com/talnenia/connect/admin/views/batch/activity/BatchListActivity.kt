/*
 * Sets the batch list screen's toolbar title and wires its back button. Tapping the card opens
 * BatchCreateActivity with the extra "mode" set to "add".
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import kotlinx.android.synthetic.main.activity_batch_list.*

class BatchListActivity : AppCompatActivity() {

    private val tabTitles = listOf("Registered", "Deleted")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_list)
        toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.batches)

        // Here the back action is on the toolbar's button, not on the whole toolbar.
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        cardView.setOnClickListener {
            startActivity(Intent(this, BatchCreateActivity::class.java).putExtra("mode", "add"))
        }
    }

}
