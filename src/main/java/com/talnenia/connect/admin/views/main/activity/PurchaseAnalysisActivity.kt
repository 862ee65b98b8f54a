package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

/** The store's sales and revenue. */
class PurchaseAnalysisActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_analysis)
    }
}
