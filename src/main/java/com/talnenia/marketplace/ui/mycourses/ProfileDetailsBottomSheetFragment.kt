/*
 * Shows a rounded bottom sheet that collects the profile details a user still lacks and sends them
 * through ProfileViewModel.completeUserProfile. newInstance packs the known phone and email into
 * the arguments, and onCreate copies them into fields. onViewCreated then lays out the form and
 * registers observers. Whether an email was passed decides the mode: with an email the sheet asks
 * for a phone number, otherwise for an email. Submit validates name and password and builds a
 * ReqCompleteUserProfile with or without the optional contact field, while the view model's
 * LiveData results drive the progress bar, messages and dismissal.
 */
package com.talnenia.marketplace.ui.mycourses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.ReqCompleteUserProfile
import com.talnenia.connect.data.model.user.RespCompleteUserProfile
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.marketplace.R
import org.koin.android.ext.android.inject
import java.util.Locale

class ProfileDetailsBottomSheetFragment : RoundedBottomSheetDialogFragment() {

    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Which contact field the form collects; setupUI always overwrites this default from the email
     * argument before submit can be tapped.
     */
    private var authMode: AuthMode = AuthMode.PHONE
    private var phone: String = ""
    private var email: String = ""

    companion object {
        private const val EMAIL = "email"
        private const val PHONE = "phone"

        /**
         * Both values default to empty, and an empty or blank email makes setupUI choose PHONE
         * mode.
         */
        fun newInstance(
            phone: String = "",
            email: String = ""
        ): ProfileDetailsBottomSheetFragment {
            val fragment = ProfileDetailsBottomSheetFragment()
            fragment.arguments = bundleOf(
                PHONE to phone,
                EMAIL to email
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These literal keys match the PHONE and EMAIL constants used by newInstance; a missing
        // arguments bundle or key leaves the field empty.
        phone = arguments?.getString("phone", "") ?: ""
        email = arguments?.getString("email", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_profile_details_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI runs here rather than in onCreate because it finds views through requireView,
        // which throws until the view exists.
        setupUI()
        setupObservers()
    }

    private fun setupUI() {

        val profileToBeUpdated = if (email.isNullOrBlank()) "loginviaphoneno" else "loginviaemail"
        if (profileToBeUpdated.isNotBlank()) {
            if (profileToBeUpdated == "loginviaemail") {
                // An email is already known, so the phone field is shown and prefilled with any
                // phone passed in, and the email field is hidden.
                ViewUtils.show(requireView().findViewById<View>(R.id.tilPhone))
                ViewUtils.hide(requireView().findViewById<View>(R.id.tilEmail))
                authMode = AuthMode.EMAIL
                requireView().findViewById<TextInputEditText>(R.id.etPhone).setText(phone)
            } else if (profileToBeUpdated == "loginviaphoneno") {
                // No email is known, so the email field is shown; setting it to the blank email
                // only clears it.
                ViewUtils.hide(requireView().findViewById<View>(R.id.tilPhone))
                ViewUtils.show(requireView().findViewById<View>(R.id.tilEmail))
                authMode = AuthMode.PHONE
                requireView().findViewById<TextInputEditText>(R.id.etEmail).setText(email)
            }
        }

        requireView().findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // Each mode reads name and password plus its own contact field, then picks one of
            // three branches: full submit, submit without the contact field, or show errors.
            when (authMode) {
                AuthMode.EMAIL -> {
                    val etName = requireView().findViewById<TextInputEditText>(R.id.etName).text.toString()
                    val etPhone =
                        requireView().findViewById<TextInputEditText>(R.id.etPhone).text.toString().trim()
                    val etPassword =
                        requireView().findViewById<TextInputEditText>(R.id.etPassword).text.toString()
                    // The password needs at least six characters: "abc12" (length 5) fails and
                    // "abc123" passes. The phone is trimmed, so spaces alone count as blank and
                    // fall to the next branch.
                    if (!etName.isNullOrBlank() && !etPhone.isNullOrBlank() && !etPassword.isNullOrBlank()
                        && etPassword.length > 5
                    ) {
                        // myOrganization comes from the shared preference "my_organization" and is
                        // empty when unset.
                        profileViewModel.completeUserProfile(
                            ReqCompleteUserProfile(
                                etName = etName,
                                myOrganization = Prefs.getString("my_organization", ""),
                                etPassword = etPassword,
                                etPhone = etPhone
                            )
                        )
                        // Progress is shown and submit hidden at once, so the button cannot be
                        // tapped again while the request runs. Any earlier password error is
                        // cleared.
                        ViewUtils.show(requireView().findViewById<View>(R.id.pb))
                        ViewUtils.hide(requireView().findViewById<View>(R.id.btnSubmit))
                        requireView().findViewById<TextInputLayout>(R.id.tilPassword).error =
                            null
                    } else if (!etName.isNullOrBlank() && !etPassword.isNullOrBlank() && etPassword.length > 5) {
                        // The phone number is optional: submit without it
                        profileViewModel.completeUserProfile(
                            ReqCompleteUserProfile(
                                etName = etName,
                                myOrganization = Prefs.getString("my_organization", ""),
                                etPassword = etPassword
                            )
                        )
                        ViewUtils.show(requireView().findViewById<View>(R.id.pb))
                        ViewUtils.hide(requireView().findViewById<View>(R.id.btnSubmit))
                        requireView().findViewById<TextInputLayout>(R.id.tilPassword).error =
                            null
                    } else {
                        // Reached only when the name is blank or the password is too short,
                        // because a missing phone alone is accepted above. So the phone hint
                        // appears only alongside one of those errors. Name and phone errors go on
                        // the edit texts, the password error on its layout.
                        if (etName.isNullOrBlank()) requireView().findViewById<TextInputEditText>(R.id.etName).error =
                            "Enter Name"
                        if (etPhone.isNullOrBlank()) requireView().findViewById<TextInputEditText>(R.id.etPhone).error =
                            "Enter phone number"
                        if (etPassword.isNullOrBlank() || etPassword.length <= 5) {
                            requireView().findViewById<TextInputLayout>(R.id.tilPassword).error =
                                "Enter valid password"
                        }
                    }
                }
                AuthMode.PHONE -> {
                    val etName = requireView().findViewById<TextInputEditText>(R.id.etName).text.toString()
                    val etEmail =
                        requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString().trim()
                            .lowercase(Locale.ROOT)
                    val etPassword =
                        requireView().findViewById<TextInputEditText>(R.id.etPassword).text.toString()
                    // The same six-character password rule as EMAIL mode applies; here the email
                    // is the optional field.
                    if (!etName.isNullOrBlank() && !etEmail.isNullOrBlank() && !etPassword.isNullOrBlank()
                        && etPassword.length > 5
                    ) {
                        profileViewModel.completeUserProfile(
                            ReqCompleteUserProfile(
                                etEmail = etEmail,
                                etName = etName,
                                myOrganization = Prefs.getString("my_organization", ""),
                                etPassword = etPassword
                            )
                        )
                        ViewUtils.show(requireView().findViewById<View>(R.id.pb))
                        ViewUtils.hide(requireView().findViewById<View>(R.id.btnSubmit))
                        requireView().findViewById<TextInputLayout>(R.id.tilPassword).error = null
                    } else if (!etName.isNullOrBlank() && !etPassword.isNullOrBlank() && etPassword.length > 5) {
                        // The email is optional: submit without it
                        profileViewModel.completeUserProfile(
                            ReqCompleteUserProfile(
                                etName = etName,
                                myOrganization = Prefs.getString("my_organization", ""),
                                etPassword = etPassword
                            )
                        )
                        ViewUtils.show(requireView().findViewById<View>(R.id.pb))
                        ViewUtils.hide(requireView().findViewById<View>(R.id.btnSubmit))
                        requireView().findViewById<TextInputLayout>(R.id.tilPassword).error = null
                    } else {
                        // As in EMAIL mode, this runs only for a blank name or a short password,
                        // and the email hint is added alongside.
                        if (etName.isNullOrBlank()) requireView().findViewById<TextInputEditText>(R.id.etName).error =
                            "Enter name"
                        if (etEmail.isNullOrBlank()) requireView().findViewById<TextInputEditText>(R.id.etEmail).error =
                            "Enter email"
                        if (etPassword.isNullOrBlank() || etPassword.length <= 5) {
                            requireView().findViewById<TextInputLayout>(R.id.tilPassword).error =
                                "Enter valid password"
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun setupObservers() {
        // The observers use the fragment itself as lifecycle owner, so they stay registered until
        // the fragment is destroyed. A success shows the server message, or "Details saved" when
        // it is null, then closes the sheet.
        profileViewModel.completeUserProfileResponse().observe(this, Observer<RespCompleteUserProfile> {
            utils.showMessage(it.message ?: "Details saved")
            dismiss()
        })
        profileViewModel.completeUserProfileLoader.observe(this) {
            // true shows the progress bar and hides submit. false restores submit, which is the
            // only path here by which submit reappears after a request.
            requireView().findViewById<View>(R.id.pb).visibility =
                if (it) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.btnSubmit).visibility =
                if (it) View.GONE else View.VISIBLE
        }
        profileViewModel.completeUserProfileError.observe(this) {
            // The error is shown and the close button made visible; the progress bar and submit
            // button are left to the loader observer.
            utils.showError(it)
            ViewUtils.show(requireView().findViewById<View>(R.id.ibClose))
        }
    }

    /**
     * EMAIL means an email is already known and a phone is collected; PHONE means the reverse.
     */
    enum class AuthMode { EMAIL, PHONE }
}
