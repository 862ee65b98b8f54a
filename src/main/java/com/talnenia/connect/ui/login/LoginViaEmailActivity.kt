package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R

import kotlinx.android.synthetic.main.activity_login_via_email.*

import org.koin.android.viewmodel.ext.android.viewModel

class LoginViaEmailActivity : AppCompatActivity() {

    /**
     * Resolved through Koin on first access and tied to this activity's lifecycle.
     */
    private val loginViewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_via_email)

        tvLoginViaOtp.setOnClickListener {
            // Opens AuthActivity on top, and this activity stays in the back stack.
            startActivity(Intent(this, AuthActivity::class.java))
        }
        tvLoginViaPassword.setOnClickListener {
            startActivity(Intent(this, LoginViaEmailActivity::class.java))
        }

        makeEmailLoginRipple.setOnClickListener {

        }

        loginViewModel.userResult().observe(this, Observer {

        })
        loginViewModel.userError().observe(this, Observer {

        })
    }
}
