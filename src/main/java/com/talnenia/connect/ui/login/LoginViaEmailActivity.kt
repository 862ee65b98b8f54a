/*
 * Signs the user in with email and password. The login button shows a progress bar and asks
 * LoginViewModel to log in on the server. On success the observer stores the session, sends the
 * saved Firebase token to the server, opens SelectOrganisation with the productid extra passed on,
 * and finishes; on error it hides the progress and shows the message in a toast.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.organisation.SelectOrganisation

import kotlinx.android.synthetic.main.activity_login_via_email.*

import org.koin.android.viewmodel.ext.android.viewModel

class LoginViaEmailActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_via_email)

        tvLoginViaOtp.setOnClickListener {
            startActivity(Intent(this, AuthActivity::class.java))
        }
        tvLoginViaPassword.setOnClickListener {
            // Starts a further copy of this same activity on top of the current one.
            startActivity(Intent(this, LoginViaEmailActivity::class.java))
        }

        makeEmailLoginRipple.setOnClickListener {
            pbEmailLogin.visibility = View.VISIBLE
            // The email is trimmed but the password is sent exactly as typed.
            loginViewModel.makeLoginOnServer(etEmail.text.toString().trim(), etEmailPassword.text.toString(), "loginviaemail")
        }

        // As on LoginActivity: keep the session and the roles at this package's institutes, then
        // choose the institute.
        loginViewModel.userResult().observe(this, Observer {
            // If no package org list was stored, the list is empty, so the role filter below keeps
            // no roles.
            val allOrgIds = Hawk.get<ArrayList<String>>("allorgforpackage") ?: ArrayList()
            // Keys organisations by id; with duplicate ids, associateBy keeps the last one.
            Hawk.put("orgmap", HashMap(it.user.organisations.associateBy { org -> org.id }))
            Hawk.put("organisation", it.user.organisations)
            // A role is kept only if it is active and its orgId is in the list: with the list [A],
            // an active role at A stays, while an inactive one at A and an active one at B are
            // dropped.
            Hawk.put("roleslist", ArrayList(it.user.roles.filter { role -> allOrgIds.contains(role.orgId) && role.active }))
            Prefs.putString("userName", it.user.name)
            Prefs.putString("token", it.token)
            Prefs.putString("user_id", it.user.userId)
            Prefs.putString("email", it.user.extras.email)
            // Sends an empty string when no Firebase token has been saved.
            loginViewModel.sendTokenOnServer(Prefs.getString("firebase_token", ""))
            startActivity(Intent(this, SelectOrganisation::class.java).putExtra("productid", intent.getStringExtra("productid") ?: ""))
            // Finishing removes this screen, so Back from the organisation screen does not return
            // here.
            finish()
        })
        loginViewModel.userError().observe(this, Observer {
            pbEmailLogin.visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }
}
