/*
 * Routes every launch straight on: onCreate picks the OTP or the password log-in screen, hands it
 * all of this intent's extras unchanged, and finishes so that this routing screen never stays on
 * the back stack.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's entry: every start, log-out and expired session comes here; the log-in screen,
 * which routes a stored session, takes over with the same extras.
 */
class AuthActivity : AppCompatActivity() {

    lateinit var app_logo_image: ImageView

    /** Posted when an SMS arrives: the intent asks the user's consent to read it. */
    class SmsRetrievedEvent(val intent: Intent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The log-in screen's "Log in with OTP / forgot password" link comes back here with its "productid":
        // that opens the OTP log-in; every other start goes to the password log-in.
        val next = if (intent.hasExtra("productid")) OtpLoginActivity::class.java else LoginActivity::class.java
        /**
         * putExtras copies every incoming extra, so the chosen screen sees exactly the extras this
         * activity was started with, "productid" included.
         */
        startActivity(Intent(this, next).putExtras(intent))
        finish()
    }
}
