/*
 * Checks the change-password screen reached from the profile hub against the backend store. A
 * correct old password must update the stored password and close the screen with a success toast;
 * a wrong one must show the server's message, keep the screen open and leave the stored password
 * unchanged.
 */
package com.talnenia.connect.ui.parent.profile;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The student changes their password from the profile hub. */
public class ChangePasswordActivityTest extends AppTest {

    /**
     * Signs in, shows the profile hub, then clicks its change-password card and returns the opened
     * screen.
     */
    private static ChangePasswordActivity open() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        return StudentHome.open(home, R.id.cvChangePassword, ChangePasswordActivity.class);
    }

    /**
     * Fills the old, new and repeated password fields, then submits.
     */
    private static void fill(ChangePasswordActivity screen, String old, String fresh, String repeat) {
        ((EditText) screen.findViewById(R.id.etOldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.etReNewPassword)).setText(repeat);
        screen.findViewById(R.id.btnChange).performClick();
    }

    /**
     * Reads the password field of the seeded student's user record in the backend store.
     */
    private String storedPassword() {
        return backend.store.find("users", "email", STUDENT).get("password").getAsString();
    }

    @Test
    public void passwordIsChangedWithTheRightOldOne() throws Exception {
        ChangePasswordActivity screen = open();
        fill(screen, PASSWORD, "newpass42", "newpass42");
        // The request is asynchronous, so the screen finishing is the signal that the change
        // succeeded.
        waitFor(screen::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass42", storedPassword());
    }

    @Test
    public void wrongOldPasswordIsRefusedWithTheServersMessage() throws Exception {
        ChangePasswordActivity screen = open();
        fill(screen, "notmine1", "newpass42", "newpass42");
        // The toast text is expected to be the server's own error message.
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(PASSWORD, storedPassword());
    }
}
