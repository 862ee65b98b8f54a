package com.talnenia.connect.views.payment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

/** Public fee payment; for now only its frame, the screen comes in a later job. */
class PublicPaymentInputActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_payment_input)
    }
}
