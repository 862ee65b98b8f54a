/*
 * Signs in an account registered by email with no phone and opens My courses. That screen shows a
 * non-cancelable sheet tagged "Profile" asking for the missing details. The test checks which
 * fields the sheet shows, and that a five-character password is rejected locally. It then checks
 * that a six-character password is sent, the sheet closes, and the backend's user record holds the
 * new phone and password.
 */
package com.talnenia.marketplace.ui.mycourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.marketplace.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A student whose sign-up (by email, so with no phone) left the profile incomplete is asked for the missing details. */
public class ProfileDetailsBottomSheetFragmentTest extends AppTest {

    @Test
    public void anIncompleteProfileAsksForTheMissingPhoneAndSavesTheDetails() throws Exception {
        // The home screen is built directly from the sign-in intent, without the StudentHome
        // helper.
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                signIn("meera.iyer@example.com", "student123")).setup().get();
        MyPurchasedCoursesActivity courses = MyPurchasedCoursesActivityTest.open(home);
        // The sheet is added after the profile check returns, so the test waits on its tag and
        // then on its view.
        waitFor(() -> courses.getSupportFragmentManager().findFragmentByTag("Profile") != null);
        ProfileDetailsBottomSheetFragment sheet =
                (ProfileDetailsBottomSheetFragment) courses.getSupportFragmentManager().findFragmentByTag("Profile");
        waitFor(() -> sheet.getView() != null);
        View view = sheet.requireView();
        // The email is known, so the phone number is asked for.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tilPhone).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tilEmail).getVisibility());
        // The sheet cannot be dismissed without completing the profile.
        assertFalse(sheet.isCancelable());

        ((EditText) view.findViewById(R.id.etName)).setText("Meera Iyer");
        ((EditText) view.findViewById(R.id.etPhone)).setText("9000000077");
        ((EditText) view.findViewById(R.id.etPassword)).setText("abcde");
        view.findViewById(R.id.btnSubmit).performClick();
        // A five-character password fails validation on the field itself, before any request is
        // sent.
        assertEquals("Enter valid password", ((TextInputLayout) view.findViewById(R.id.tilPassword)).getError().toString());

        ((EditText) view.findViewById(R.id.etPassword)).setText("abcdef");
        view.findViewById(R.id.btnSubmit).performClick();
        // Six characters pass, and the error is cleared.
        assertNull(((TextInputLayout) view.findViewById(R.id.tilPassword)).getError());
        waitFor(() -> "Profile completed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // On success the sheet removes itself, and the new details are written to the user record
        // found by email.
        waitFor(() -> courses.getSupportFragmentManager().findFragmentByTag("Profile") == null);
        JsonObject user = backend.store.find("users", "email", "meera.iyer@example.com");
        assertEquals("9000000077", user.get("phone").getAsString());
        assertEquals("abcdef", user.get("password").getAsString());
    }
}
