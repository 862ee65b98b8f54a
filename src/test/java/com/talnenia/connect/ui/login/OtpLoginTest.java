/*
 * Covers log-in with a phone OTP. `openOtpLogin` follows the log-in screen's link through the auth
 * launcher to the OTP screen, and `requestOtp` sends the phone and reads the issued code from the
 * store's otps. Typing the code into the OTP view starts verification. The tests check that a
 * known phone reaches institute choice with its session stored, a wrong code is refused, an
 * unknown phone is sent to self-registration, and an empty phone sends nothing.
 */
package com.talnenia.connect.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.connect.talnenia.R;
import com.orhanobut.hawk.Hawk;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log-in with an OTP sent to the phone, reached from the log-in screen's OTP link. */
public class OtpLoginTest extends LoginFlowTest {

    /** The log-in screen's "Log in with OTP / forgot password" link, through the launcher, to the OTP screen. */
    private static OtpLoginActivity openOtpLogin() throws InterruptedException {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgotPassword).performClick();
        // The link opens the auth launcher, which in turn starts the OTP screen; the assertion
        // pins that extra hop.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, nextStarted(login)).setup().get();
        Intent next = nextStarted(auth);
        assertEquals(OtpLoginActivity.class.getName(), className(next));
        OtpLoginActivity otpLogin = Robolectric.buildActivity(OtpLoginActivity.class, next).setup().get();
        // The OTP screen needs the stored institute list as well, so the test waits for it again
        // before any request.
        waitFor(() -> Hawk.get("allorgforpackage") != null);
        return otpLogin;
    }

    /** Asks for an OTP for the phone and returns the one the stand-in issued. */
    private String requestOtp(OtpLoginActivity screen, String phone) throws InterruptedException {
        type(screen, R.id.phone_number_otp, phone);
        screen.findViewById(R.id.getOtp).performClick();
        // The toast comes after the server's reply, so the OTP record exists by the time it is
        // read below.
        waitForToast("OTP sent successfully");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otp_view).getVisibility());
        // Throws if no OTP record exists for the phone.
        return backend.store.find("otps", "phone", phone).get("otp").getAsString();
    }

    @Test
    public void aRegisteredPhoneLogsInWithTheOtpItWasSent() throws Exception {
        OtpLoginActivity screen = openOtpLogin();
        String otp = requestOtp(screen, "9000000011");
        ((EditText) screen.findViewById(R.id.otp_view)).setText(otp);
        Intent next = nextStarted(screen);
        assertEquals(SelectOrganisation.class.getName(), className(next));
        // The phone number is passed on to institute choice in the Mno extra.
        assertEquals("9000000011", next.getStringExtra("Mno"));
        assertEquals("Aarav Sharma", Prefs.getString("userName", ""));
        assertEquals("5f1b00000000000000000001", backend.store.userByToken(Prefs.getString("token", "")).get("_id").getAsString());
        // The OTP is spent once used.
        assertNull(backend.store.find("otps", "phone", "9000000011"));
    }

    @Test
    public void aWrongOtpIsRefusedWithTheServersMessage() throws Exception {
        OtpLoginActivity screen = openOtpLogin();
        String otp = requestOtp(screen, "9000000011");
        ((EditText) screen.findViewById(R.id.otp_view)).setText(otp.equals("0000") ? "1111" : "0000");
        waitForToast("Invalid OTP");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No token was stored, so no session was created.
        assertNull(Prefs.getString("token", null));
    }

    @Test
    public void anUnknownPhoneIsSentToSelfRegistration() throws Exception {
        OtpLoginActivity screen = openOtpLogin();
        // An unregistered phone still receives a code; the difference shows only after
        // verification.
        String otp = requestOtp(screen, "9000000099");
        ((EditText) screen.findViewById(R.id.otp_view)).setText(otp);
        assertEquals(OrgBatchesActivity.class.getName(), className(nextStarted(screen)));
        // The OTP screen finishes itself as it hands over to registration.
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void anEmptyPhoneAsksForOneAndSendsNothing() throws Exception {
        OtpLoginActivity screen = openOtpLogin();
        screen.findViewById(R.id.getOtp).performClick();
        waitForToast("Please enter phone number!");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.getOtp).getVisibility());
        // The store holds no OTP at all, so no request reached the backend.
        assertEquals(0, backend.store.list("otps").size());
    }
}
