package com.talnenia.connect.admin.views.fees.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

/** Edits a student's fee instalment; the screen itself is a later job, this is its entry point. */
class EditInstallmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_installment)
    }
}
