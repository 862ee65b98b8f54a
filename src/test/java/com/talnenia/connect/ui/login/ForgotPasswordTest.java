/*
 * Tests the forgot-password path as an admin reaches it: profile, change password, then the
 * forgot-password screen, started for a result. requestOtp types a phone and waits for the OTP
 * sheet. The OTP is read from the backend's "passwordResets" record and typed into the sheet. The
 * result is delivered back by hand, and the change screen then runs in reset mode. Later checks
 * clear Prefs and Hawk so that the log-in screen does not skip itself with a stored session.
 */
package com.talnenia.connect.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.connect.talnenia.R;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.hawk.Hawk;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;
import com.talnenia.connect.admin.views.main.activity.ProfileDetailsActivity;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.ui.parent.profile.ChangePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A forgotten password is reset through an OTP, from the change-password screen. */
public class ForgotPasswordTest extends LoginFlowTest {

    /** The admin's profile → change password, as the admin reaches it from the drawer. */
    private static ChangePasswordActivity openChangePassword() throws Exception {
        // Each screen in the chain is built from the intent its predecessor started, because
        // Robolectric does not start it on its own.
        AdminHomePageActivity home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        home.findViewById(R.id.llProfile).performClick();
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, nextStarted(home)).setup().get();
        waitFor(() -> profile.findViewById(R.id.btnChangePassword) != null);
        profile.findViewById(R.id.btnChangePassword).performClick();
        return Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(profile)).setup().get();
    }

    /** Opens the forgot-password screen for a result and asks for an OTP for the phone. */
    private static ForgotPasswordActivity requestOtp(ShadowActivity.IntentForResult request, String phone) throws Exception {
        // The change screen must mark the request as coming from change password.
        assertTrue(request.intent.getBooleanExtra("is_from_change_password", false));
        // Kept in the static screen field, so that a test can recreate this exact activity later.
        screen = Robolectric.buildActivity(ForgotPasswordActivity.class, request.intent).setup();
        ForgotPasswordActivity forgot = screen.get();
        type(forgot, R.id.etForgotCred, phone);
        forgot.findViewById(R.id.btnSendForgotOtp).performClick();
        // The OTP sheet is added by tag after the backend replies; the wait also needs its view
        // for enterOtp to work.
        waitFor(() -> otpSheet(forgot) != null && otpSheet(forgot).getView() != null);
        return forgot;
    }

    /**
     * Static because the static helper requestOtp assigns it; each test that reads it calls
     * requestOtp first.
     */
    private static org.robolectric.android.controller.ActivityController<ForgotPasswordActivity> screen;

    /** The OTP sheet open as the screen is made again (a rotation) closes: the request it answers went with the old screen. */
    @Test
    public void otpSheetClosesWhenTheScreenIsMadeAgain() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        change.findViewById(R.id.btnForgotPassword).performClick();
        // The request is read from the change screen's started-for-result intents, so the extra
        // check in requestOtp applies.
        requestOtp(shadowOf(change).getNextStartedActivityForResult(), "9000000021");
        // After recreation the sheet must be gone, while the typed phone stays in its field.
        ForgotPasswordActivity again = screen.recreate().get();
        waitFor(() -> otpSheet(again) == null);
        assertEquals("9000000021", ((EditText) again.findViewById(R.id.etForgotCred)).getText().toString());
    }

    private static Fragment otpSheet(ForgotPasswordActivity forgot) {
        return forgot.getSupportFragmentManager().findFragmentByTag("forgot_password_otp");
    }

    /**
     * requireView() throws if the sheet has no view; the tests expect typing the code to trigger
     * the check, since they then only wait.
     */
    private static void enterOtp(ForgotPasswordActivity forgot, String otp) {
        ((EditText) otpSheet(forgot).requireView().findViewById(R.id.otp_view)).setText(otp);
    }

    /**
     * Reads the code the backend stored for the phone; find() yields the reset record matched on
     * its "cred" field.
     */
    private String issuedOtp(String phone) {
        return backend.store.find("passwordResets", "cred", phone).get("otp").getAsString();
    }

    @Test
    public void aPasswordResetThroughAnOtpReplacesTheOldPassword() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        change.findViewById(R.id.btnForgotPassword).performClick();
        ShadowActivity.IntentForResult request = shadowOf(change).getNextStartedActivityForResult();
        ForgotPasswordActivity forgot = requestOtp(request, "9000000021");
        enterOtp(forgot, issuedOtp("9000000021"));
        // The forgot screen finishes on its own once the right code is entered.
        waitFor(forgot::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        // The result is handed to the change screen by hand with the original request intent, as
        // the framework would do on return.
        shadowOf(change).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(forgot).getResultIntent());

        // Back on the change-password screen, now in its reset mode: no current password asked.
        assertEquals("Reset password", ((TextView) change.findViewById(R.id.tvTitle)).getText().toString());
        // Reset mode hides the old-password field, since the verified OTP stands in for it.
        assertEquals(View.GONE, change.findViewById(R.id.tilOldPassword).getVisibility());
        type(change, R.id.etNewPassword, "priya-new1");
        type(change, R.id.etReNewPassword, "priya-new1");
        change.findViewById(R.id.btnChange).performClick();
        waitForToast("Password changed successfully");
        // Before the loop below, the change screen must finish after a successful change.
        waitFor(change::isFinishing);

        // On a fresh start the new password logs in and the old one no longer does.
        while (shadowOf(change).getNextStartedActivity() != null) {
            // The screens started so far are not the log-in's.
        }
        // Clearing the stored session keeps the log-in screen from jumping straight to a home
        // page.
        Prefs.clear();
        Hawk.deleteAll();
        // The new password leads on to choosing an institute.
        assertEquals(SelectOrganisation.class.getName(), className(logIn("priya.nair@example.com", "priya-new1")));
        // Cleared again, because the log-in above stored a new session.
        Prefs.clear();
        Hawk.deleteAll();
        LoginActivity login = openLogin();
        type(login, R.id.userName, "priya.nair@example.com");
        type(login, R.id.password, "admin123");
        login.findViewById(R.id.makeLogin).performClick();
        // The old password is now refused with the server's message.
        waitForToast("Username/password is incorrect");
    }

    @Test
    public void aWrongOtpKeepsTheSheetOpenAndAnUnknownPhoneGetsNone() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        change.findViewById(R.id.btnForgotPassword).performClick();
        ShadowActivity.IntentForResult request = shadowOf(change).getNextStartedActivityForResult();
        ForgotPasswordActivity forgot = requestOtp(request, "9000000021");
        // Picks a code that differs from the issued one: "1111" if the issued code is "0000",
        // otherwise "0000".
        enterOtp(forgot, issuedOtp("9000000021").equals("0000") ? "1111" : "0000");
        waitForToast("Invalid OTP");
        assertFalse(forgot.isFinishing());
        // After the refusal the sheet stays open with its progress indicator hidden, so the user
        // can retry.
        assertEquals(View.GONE, otpSheet(forgot).requireView().findViewById(R.id.progress).getVisibility());
        // Without a verified OTP the temporary token cannot reset the password.
        String tempToken = backend.store.find("passwordResets", "cred", "9000000021").get("tempToken").getAsString();
        // The reset record looked up by its temporary token is still unverified.
        assertFalse(backend.store.find("passwordResets", "tempToken", tempToken).get("verified").getAsBoolean());

        // A second forgot screen from the same request intent, for a phone with no account.
        ForgotPasswordActivity other = Robolectric.buildActivity(ForgotPasswordActivity.class, request.intent).setup().get();
        type(other, R.id.etForgotCred, "9000000099");
        other.findViewById(R.id.btnSendForgotOtp).performClick();
        waitForToast("No account with these details");
        // No sheet opens when the backend finds no account.
        assertNull(otpSheet(other));
    }

    @Test
    public void theResetModeWantsTwoMatchingPasswordsOfSixCharacters() throws Exception {
        // Reset mode is entered straight from the extras, without going through the OTP flow.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("reset_password", true).putExtra("temp_token", "t")).setup().get();
        // Six characters each, but different, so only the match rule fails; its error is set on
        // the re-entry field.
        type(change, R.id.etNewPassword, "abcdef");
        type(change, R.id.etReNewPassword, "abcdeg");
        change.findViewById(R.id.btnChange).performClick();
        assertEquals("Passwords do not match", ((TextInputLayout) change.findViewById(R.id.tilReNewPassword)).getError().toString());
        // Matching but only five characters, so the length rule fails on the new-password field.
        type(change, R.id.etNewPassword, "abcde");
        type(change, R.id.etReNewPassword, "abcde");
        change.findViewById(R.id.btnChange).performClick();
        assertEquals("Password should be at least 6 characters", ((TextInputLayout) change.findViewById(R.id.tilNewPassword)).getError().toString());
        // The button is still visible after both refusals.
        assertEquals(View.VISIBLE, change.findViewById(R.id.btnChange).getVisibility());
    }
}
