/*
 * Runs the reset in three steps: the send button stores the typed credential and asks the view
 * model for an OTP, the send response stores a temporary token and opens the OTP sheet, and the
 * sheet's VerifyOtpEvent sends that token with the OTP for checking. The sheet talks back only
 * over EventBus, which this activity listens to between onStart and onStop. A verified OTP yields
 * the token handed on as "temp_token", and the activity then finishes in both branches.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.ui.parent.profile.ChangePasswordActivity
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ResendOtpEvent
import com.talnenia.connect.utils.events.VerifyOtpEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

/**
 * Forgotten password: a phone number or email gets an OTP, the OTP sheet checks it, and the
 * verified temporary token goes to ChangePasswordActivity's reset mode — back to the caller as the
 * result when it came from ChangePasswordActivity ("is_from_change_password"), else onwards.
 */
class ForgotPasswordActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Set by each successful send and read when verifying; it stays empty until the first send
     * succeeds.
     */
    private var tempToken = ""
    /**
     * The trimmed credential last submitted; a resend reuses it, and the OTP sheet's prompt names
     * it.
     */
    private var cred = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        val isFromChangePassword = intent.getBooleanExtra("is_from_change_password", false)

        findViewById<MaterialButton>(R.id.btnSendForgotOtp).setOnClickListener {
            cred = findViewById<EditText>(R.id.etForgotCred).text.toString().trim()
            if (cred.isEmpty()) utils.showError("Please enter your phone number or email") else sendOtp()
        }

        loginViewModel.sendForgotPasswordOtpResponse().observe(this) {
            showLoader(false)
            // Every successful send, a resend included, replaces the token and shows the sheet
            // again.
            tempToken = it.tempToken ?: ""
            ForgotPasswordOtpFragment("Enter the OTP sent to $cred").show(supportFragmentManager, "forgot_password_otp")
        }
        loginViewModel.sendForgotPasswordOtpError.observe(this) {
            showLoader(false)
            utils.showError(it)
        }
        loginViewModel.verifyForgotPasswordOtpResponse().observe(this) {
            EventBus.getDefault().post(DismissEvent(1))
            // Prefers a token from the verify response and falls back to the one from the send
            // step.
            val token = it.tempToken ?: tempToken
            if (isFromChangePassword) {
                setResult(RESULT_OK, Intent().putExtra("is_from_change_password", true)
                    .putExtra("reset_password", true).putExtra("temp_token", token))
            } else {
                startActivity(Intent(this, ChangePasswordActivity::class.java)
                    .putExtra("reset_password", true).putExtra("temp_token", token))
            }
            finish()
        }
        loginViewModel.verifyForgotPasswordOtpError.observe(this) {
            EventBus.getDefault().post(DismissEvent(2))
            utils.showError(it)
        }
    }

    private fun sendOtp() {
        showLoader(true)
        // The channel follows utils.isValidEmail: anything it rejects, a string of digits for
        // instance, is sent as "phone".
        loginViewModel.sendForgotPasswordOtp(cred, if (utils.isValidEmail(cred)) "email" else "phone")
    }

    private fun showLoader(show: Boolean) {
        findViewById<ProgressBar>(R.id.pbForgot).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<MaterialButton>(R.id.btnSendForgotOtp).visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    @Subscribe
    fun onVerifyOtpEvent(event: VerifyOtpEvent) {
        // Pairs the token from the latest send with the OTP the sheet posted.
        loginViewModel.verifyForgotPasswordOtp(tempToken, event.otp)
    }

    @Subscribe
    fun onResendOtpEvent(event: ResendOtpEvent) {
        sendOtp()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
