/*
 * Runs one screen in two modes. Reset mode sets a new password with a temporary token. Change mode
 * needs the current password and links to the forgot-password screen. The three mode fields are
 * restored from saved state or the launching intent and re-read when ForgotPasswordActivity
 * returns OK. Each time, setupUI re-applies titles, visibility and click listeners. LoginViewModel
 * LiveData observers then drive the spinner and button, messages and navigation, so a click only
 * validates input and starts the request.
 */
package com.talnenia.connect.ui.parent.profile

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.RespChangePassword
import com.talnenia.connect.data.model.analysis.RespResetPassword
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.ui.login.ForgotPasswordActivity
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class ChangePasswordActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Selects the branch in setupUI; true hides the old-password field and sends the token instead
     * of the current password.
     */
    private var resetPassword = false
    private var tempToken = ""
    /**
     * Decides where a successful reset leads: back to the previous screen when true, otherwise to
     * a fresh login screen.
     */
    private var isFromChangePassword = false
    /**
     * Tags the forgot-password launch so onActivityResult can ignore results from other requests.
     */
    private val REQUEST_CODE_FORGOT_PASSWORD = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // A saved bundle wins over the intent so rotation keeps the current mode; getBoolean gives
        // false if the key is absent, but onSaveInstanceState always writes it.
        resetPassword = savedInstanceState?.getBoolean("reset_password") ?: intent.getBooleanExtra("reset_password", false)
        // Falls back from bundle to intent extra to an empty string, so tempToken is never null.
        tempToken = savedInstanceState?.getString("temp_token") ?: intent.getStringExtra("temp_token") ?: ""
        // Unlike the other two fields, this flag is never read from the launching intent, only
        // from saved state or a forgot-password result.
        isFromChangePassword = savedInstanceState?.getBoolean("is_from_change_password") ?: false

        setupUI()

        // On success the screen closes through the default back handling, returning to whatever
        // launched it.
        loginViewModel.changePasswordResponse().observe(this) { changePassword: RespChangePassword ->
            utils.showMessage(changePassword.message ?: "Password changed successfully")
            super.onBackPressed()
        }
        // Both loaders toggle the same progress bar and button, so only one request's state shows
        // at a time.
        loginViewModel.changePasswordLoader.observe(this) { isLoading ->
            findViewById<ProgressBar>(R.id.pb).visibility = if (isLoading) View.VISIBLE else View.GONE
            findViewById<MaterialButton>(R.id.btnChange).visibility = if (isLoading) View.GONE else View.VISIBLE
        }
        loginViewModel.changePasswordError.observe(this) {
            utils.showError(it)
        }
        loginViewModel.resetPasswordResponse().observe(this) { response: RespResetPassword ->
            val message = response.message ?: "Password changed successfully\nLogin with the new password"
            utils.showMessage(message)
            
            // If user came from change password context (via Forgot Password), go back to Change Password
            if (isFromChangePassword) {
                super.onBackPressed()
            } else {
                // Otherwise, go back to the login screen
                val intent = Intent(this, AuthActivity::class.java)
                // CLEAR_TOP removes any activities above an existing AuthActivity in the task, and
                // finish() drops this screen too.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        }
        loginViewModel.resetPasswordLoader.observe(this) { isLoading ->
            findViewById<ProgressBar>(R.id.pb).visibility = if (isLoading) View.VISIBLE else View.GONE
            findViewById<MaterialButton>(R.id.btnChange).visibility = if (isLoading) View.GONE else View.VISIBLE
        }
        loginViewModel.resetPasswordError.observe(this) {
            utils.showError(it)
        }
    }

    private fun setupUI() {
        if (resetPassword) {
            // Reset password flow
            ViewUtils.hide(findViewById<MaterialButton>(R.id.btnForgotPassword))
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.reset_password)
            ViewUtils.hide(findViewById<TextInputLayout>(R.id.tilOldPassword))

            findViewById<MaterialButton>(R.id.btnChange).setOnClickListener {
                val newPassword = findViewById<TextInputEditText>(R.id.etNewPassword).text.toString()
                val reNewPassword = findViewById<TextInputEditText>(R.id.etReNewPassword).text.toString()

                // length > 5 means at least six characters, and isNotBlank also rejects
                // whitespace-only input; for example "abc123" typed twice passes, while "abc12"
                // fails on length.
                if (newPassword.isNotBlank() && newPassword.length > 5
                    && reNewPassword.isNotBlank() && reNewPassword.length > 5 && newPassword == reNewPassword
                ) {
                    // Reset password with temporary token
                    loginViewModel.resetPassword(tempToken, newPassword)
                    // ProgressBar visibility is handled by ViewModel loader observer
                } else {
                    // A mismatch shows only the mismatch error; length errors appear only when
                    // both entries are equal.
                    if (newPassword != reNewPassword) {
                        findViewById<TextInputLayout>(R.id.tilReNewPassword).error = "Passwords do not match"
                    } else {
                        if (newPassword.isBlank() || newPassword.length <= 5) {
                            findViewById<TextInputLayout>(R.id.tilNewPassword).error = "Password should be at least 6 characters"
                        }
                        if (reNewPassword.isBlank() || reNewPassword.length <= 5) {
                            findViewById<TextInputLayout>(R.id.tilReNewPassword).error = "Password should be at least 6 characters"
                        }

                        // The watchers clear each field's error on the next edit so stale messages
                        // disappear while typing.
                        findViewById<TextInputEditText>(R.id.etNewPassword).addTextChangedListener(NewPasswordWatcher(this))
                        findViewById<TextInputEditText>(R.id.etReNewPassword).addTextChangedListener(ReNewPasswordWatcher(this))
                    }
                }
            }
        } else {
            // Regular change password flow
            ViewUtils.show(findViewById<MaterialButton>(R.id.btnForgotPassword))
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.change_password)
            ViewUtils.show(findViewById<TextInputLayout>(R.id.tilOldPassword))

            // The extra tells ForgotPasswordActivity it was opened from here; its result comes
            // back through onActivityResult with REQUEST_CODE_FORGOT_PASSWORD.
            findViewById<MaterialButton>(R.id.btnForgotPassword).setOnClickListener {
                val intent = Intent(this, ForgotPasswordActivity::class.java)
                intent.putExtra("is_from_change_password", true)
                startActivityForResult(intent, REQUEST_CODE_FORGOT_PASSWORD)
            }

            findViewById<MaterialButton>(R.id.btnChange).setOnClickListener {
                val currentPassword = findViewById<TextInputEditText>(R.id.etOldPassword).text.toString()
                val newPassword = findViewById<TextInputEditText>(R.id.etNewPassword).text.toString()
                val reNewPassword = findViewById<TextInputEditText>(R.id.etReNewPassword).text.toString()

                // This branch checks only length and equality, not blankness, so all three inputs
                // need at least six characters each.
                if (currentPassword.length > 5 && newPassword.length > 5 && reNewPassword.length > 5 && newPassword == reNewPassword) {
                    // The organization comes from preferences with an empty default; the new
                    // password is passed before the current one.
                    loginViewModel.changePassword(false, Prefs.getString("my_organization", ""), newPassword, currentPassword)
                    // Swaps button for spinner at once; the loader observer later restores them
                    // when loading ends.
                    ViewUtils.hide(findViewById<MaterialButton>(R.id.btnChange))
                    ViewUtils.show(findViewById<ProgressBar>(R.id.pb))
                } else {
                    if (newPassword != reNewPassword) {
                        findViewById<TextInputLayout>(R.id.tilReNewPassword).error = "Passwords do not match"
                    } else {
                        // Each too-short field gets its own error, so up to three messages can
                        // show together.
                        if (currentPassword.length <= 5) {
                            findViewById<TextInputLayout>(R.id.tilOldPassword).error = "Password should be at least 6 characters"
                        }
                        if (newPassword.length <= 5) {
                            findViewById<TextInputLayout>(R.id.tilNewPassword).error = "Password should be at least 6 characters"
                        }
                        if (reNewPassword.length <= 5) {
                            findViewById<TextInputLayout>(R.id.tilReNewPassword).error = "Password should be at least 6 characters"
                        }

                        findViewById<TextInputEditText>(R.id.etOldPassword).addTextChangedListener(OldPasswordWatcher(this))
                        findViewById<TextInputEditText>(R.id.etNewPassword).addTextChangedListener(NewPasswordWatcher(this))
                        findViewById<TextInputEditText>(R.id.etReNewPassword).addTextChangedListener(ReNewPasswordWatcher(this))
                    }
                }
            }
        }

        // Leaves without sending anything; any typed passwords are discarded.
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            super.onBackPressed()
        }
    }

    /**
     * Persists the mode fields so onCreate can rebuild the same mode after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("reset_password", resetPassword)
        outState.putString("temp_token", tempToken)
        outState.putBoolean("is_from_change_password", isFromChangePassword)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results or results without data leave the current mode unchanged.
        if (requestCode == REQUEST_CODE_FORGOT_PASSWORD && resultCode == RESULT_OK && data != null) {
            isFromChangePassword = data.getBooleanExtra("is_from_change_password", false)
            resetPassword = data.getBooleanExtra("reset_password", false)
            // Keeps the existing token when the result carries none.
            data.getStringExtra("temp_token")?.let { tempToken = it }
            // Refresh UI for the returned mode
            setupUI()
        }
    }

    // Clears the old password error once the user edits the field
    private class OldPasswordWatcher(private val activity: ChangePasswordActivity) : TextWatcher {
        /**
         * Left empty; clearing happens in onTextChanged so it reacts to every insert or delete.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null error removes the message shown under the old-password field.
            activity.findViewById<TextInputLayout>(R.id.tilOldPassword).error = null
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    // Clears the new password error once the user edits the field
    private class NewPasswordWatcher(private val activity: ChangePasswordActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Fires on any edit, even one character, so the length error vanishes before the input
            // is valid again.
            activity.findViewById<TextInputLayout>(R.id.tilNewPassword).error = null
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    // Clears the repeated password error once the user edits the field
    private class ReNewPasswordWatcher(private val activity: ChangePasswordActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Clears both the mismatch and the length message, since both are set on this same
            // layout.
            activity.findViewById<TextInputLayout>(R.id.tilReNewPassword).error = null
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
