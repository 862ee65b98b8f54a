/*
 * Follows a newcomer from the log-in screen's register link to the batch list, the registration
 * form and then a log-in with the new account. chooseBatch checks the two listed batches, taps a
 * row and Proceed, and returns the intent for the form. openRegistration builds that form and
 * waits for its institute data to load before filling and submitting it. An email entry registers
 * at once. A phone entry opens an OTP sheet, answered with the code the backend stored.
 */
package com.talnenia.connect.ui.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity;
import com.talnenia.connect.views.selfonboarding.RegisterStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A newcomer picks an open batch, registers, and can log in with the new account. */
public class RegistrationTest extends LoginFlowTest {

    @Test
    public void batchListShowsOpenBatchesAndProceedsWithTheChosenOne() throws Exception {
        // Row 1 leads to the form with that batch's id in the "batchId" extra.
        Intent register = chooseBatch(1, "Foundation Class 10");
        assertEquals(RegisterStudentActivity.class.getName(), className(register));
        assertEquals("5f1c00000000000000000003", register.getStringExtra("batchId"));
    }

    @Test
    public void registeringWithEmailLetsTheNewStudentLogIn() throws Exception {
        RegisterStudentActivity form = openRegistration("Isha Kulkarni", "isha.k@example.com", "isha1234");
        // With an email the form registers at once and welcomes the new student.
        waitForToast("Welcome");
        assertEquals(SelectOrganisation.class.getName(), className(nextStarted(form)));

        // The new account then logs in with the password it was registered with.
        assertEquals(SelectOrganisation.class.getName(), className(logIn("isha.k@example.com", "isha1234")));
    }

    @Test
    public void registeringWithPhoneNeedsTheTextedOtp() throws Exception {
        // A phone number in the same field leads to the OTP sheet instead.
        RegisterStudentActivity form = openRegistration("Dev Patil", "9000000099", "dev12345");
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("OTP Bottom Sheet") != null);
        DialogFragment sheet = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("OTP Bottom Sheet");
        // The code is read from the backend's "otps" record for the phone.
        JsonObject otp = backend.store.find("otps", "phone", "9000000099");
        ((TextView) sheet.getDialog().findViewById(R.id.otp_view)).setText(otp.get("otp").getAsString());
        waitForToast("Welcome");
        assertEquals(SelectOrganisation.class.getName(), className(nextStarted(form)));

        assertEquals(SelectOrganisation.class.getName(), className(logIn("9000000099", "dev12345")));
    }

    /** The OTP sheet open as the form is made again (a rotation) closes, since the form it completes went with the old screen; the form keeps its entries. */
    @Test
    public void otpSheetClosesWhenTheFormIsMadeAgain() throws Exception {
        RegisterStudentActivity form = openRegistration("Dev Patil", "9000000099", "dev12345");
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("OTP Bottom Sheet") != null);
        // The form keeps its entries after recreation, but the sheet does not come back.
        RegisterStudentActivity again = screen.recreate().get();
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("OTP Bottom Sheet") == null);
        assertEquals("9000000099", ((TextView) again.findViewById(R.id.etPhoneNum)).getText().toString());
    }

    /** From the log-in screen's "register now" to the batch list; picks the row and taps Proceed. */
    private static Intent chooseBatch(int row, String name) throws InterruptedException {
        LoginActivity login = openLogin();
        login.findViewById(R.id.registerNow).performClick();
        // Built from the intent the register link started.
        OrgBatchesActivity batches = Robolectric.buildActivity(OrgBatchesActivity.class, nextStarted(login)).setup().get();
        RecyclerView list = batches.findViewById(R.id.rvOrgBatch);
        waitFor(() -> list.getAdapter() != null);
        // Lays the list out so that its rows exist before getChildAt() is used.
        SelectOrganisationTest.layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(name, ((TextView) list.getChildAt(row).findViewById(R.id.tvBatch)).getText().toString());
        // The card must be selected before Proceed is tapped, so Proceed has a batch to pass on.
        list.getChildAt(row).findViewById(R.id.mcvContainer).performClick();
        batches.findViewById(R.id.btnProceed).performClick();
        return nextStarted(batches);
    }

    /**
     * Set by openRegistration so that a test can recreate the form.
     */
    private org.robolectric.android.controller.ActivityController<RegisterStudentActivity> screen;

    /** The registration form for a chosen batch, filled in and submitted. */
    private RegisterStudentActivity openRegistration(String name, String emailOrPhone, String password)
            throws InterruptedException {
        Intent intent = chooseBatch(0, "JEE 2025 Morning");
        // The cached key is removed first, so the wait below ends only when this form has loaded
        // it again.
        Hawk.delete("allorgforpackage");
        screen = Robolectric.buildActivity(RegisterStudentActivity.class, intent).setup();
        RegisterStudentActivity form = screen.get();
        waitFor(() -> Hawk.get("allorgforpackage") != null);
        type(form, R.id.etName, name);
        // One field takes either an email or a phone number, and the form chooses the path from
        // it.
        type(form, R.id.etPhoneNum, emailOrPhone);
        type(form, R.id.etPassword, password);
        form.findViewById(R.id.btnGetStarted).performClick();
        return form;
    }
}
