/*
 * Robolectric tests of the edit-profile screen's modify sheet. Tapping the phone or email field
 * opens a sheet found under the tag Password. For a phone, its Modify button leads to an OTP box;
 * for an email, it saves directly. phoneSheet carries a new number up to the visible OTP box,
 * otpFor reads the code the fake backend stored for that number, and student re-reads the user
 * record so saved values can be checked.
 */
package com.talnenia.connect.views.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.profile.EditProfileActivity;
import com.talnenia.connect.ui.parent.profile.EditProfileActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A new phone number is saved once the OTP sent to it is entered. */
public class ModifyEmailPhoneBottomSheetTest extends AppTest {

    private Fragment phoneSheet(EditProfileActivity edit, String phone) throws Exception {
        edit.findViewById(R.id.tvModifyPhone).performClick();
        waitFor(() -> sheet(edit) != null && sheet(edit).getView() != null);
        View view = sheet(edit).requireView();
        // The field starts with the saved phone, so a wrong prefill fails before anything is
        // changed.
        assertEquals("9000000011", ((EditText) view.findViewById(R.id.etField)).getText().toString());
        ((EditText) view.findViewById(R.id.etField)).setText(phone);
        view.findViewById(R.id.btnModify).performClick();
        // The OTP box shows once the sheet has asked for a code, which otpFor then reads.
        waitFor(() -> view.findViewById(R.id.llOtp).getVisibility() == View.VISIBLE);
        return sheet(edit);
    }

    /**
     * Both the phone sheet and the email sheet are looked up under this one tag.
     */
    private static Fragment sheet(EditProfileActivity edit) {
        return edit.getSupportFragmentManager().findFragmentByTag("Password");
    }

    /**
     * Reads the otps record kept for that phone, so phoneSheet must have requested a code first.
     */
    private String otpFor(String phone) {
        return backend.store.find("otps", "phone", phone).get("otp").getAsString();
    }

    private JsonObject student() {
        return backend.store.find("users", "email", "aarav.sharma@example.com");
    }

    @Test
    public void newPhoneIsSavedWithTheOtpSentToIt() throws Exception {
        EditProfileActivity edit = EditProfileActivityTest.open();
        Fragment sheet = phoneSheet(edit, "9000000099");
        ((EditText) sheet.requireView().findViewById(R.id.otp_view)).setText(otpFor("9000000099"));
        // The code is only typed and no button is tapped, so the sheet submits on its own; the
        // wait covers the request.
        waitFor(() -> "Phone number updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9000000099", student().get("phone").getAsString());
        // The sheet closes and the form reloads from the server.
        waitFor(() -> EditProfileActivityTest.text(edit, R.id.mob_number).equals("9000000099"));
    }

    /** The email sheet open as the screen is made again (a rotation) comes back as the email sheet, filled in, and still saves. */
    @Test
    public void emailSheetKeepsItsEmailWhenTheScreenIsMadeAgain() throws Exception {
        EditProfileActivity edit = EditProfileActivityTest.open();
        edit.findViewById(R.id.tvModifyEmail).performClick();
        waitFor(() -> sheet(edit) != null && sheet(edit).getView() != null);
        // The controller recreates the activity, and the sheet is looked up on the new instance,
        // so the view tested belongs to the restored fragment.
        View view = sheet(EditProfileActivityTest.screen.recreate().get()).requireView();
        assertEquals("Modify email", ((TextView) view.findViewById(R.id.tvModifyTitle)).getText().toString());
        assertEquals("aarav.sharma@example.com", ((EditText) view.findViewById(R.id.etField)).getText().toString());
        ((EditText) view.findViewById(R.id.etField)).setText("aarav.new@example.com");
        view.findViewById(R.id.btnModify).performClick();
        waitFor(() -> "Email updated".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(backend.store.find("users", "email", "aarav.new@example.com"));
    }

    @Test
    public void wrongOtpIsRefusedAndThePhoneKept() throws Exception {
        EditProfileActivity edit = EditProfileActivityTest.open();
        Fragment sheet = phoneSheet(edit, "9000000099");
        // Picks a code that differs from the one sent: 1111 when the sent code is 0000, otherwise
        // 0000.
        String wrong = otpFor("9000000099").equals("0000") ? "1111" : "0000";
        ((EditText) sheet.requireView().findViewById(R.id.otp_view)).setText(wrong);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // The phone stays the number seeded before the change.
        assertEquals("9000000011", student().get("phone").getAsString());
    }
}
