/*
 * Reaches Settings the way a student does, through the home and its profile step, taps logout and
 * checks only that the next started activity is AuthActivity; the fuller session checks are left
 * to assertLoggedOut elsewhere.
 */
package com.talnenia.connect.ui.settings;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.connect.talnenia.R;
import com.talnenia.connect.ui.login.AuthActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

/** Settings as the student reaches it, from the profile hub. */
public class SettingsLogOutTest extends AppTest {
    @Test
    public void logOutFromSettingsReturnsToTheLauncher() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        SettingsActivity settings = StudentHome.open(home, R.id.btSettings, SettingsActivity.class);
        settings.findViewById(R.id.logout).performClick();
        // Peeking polls without consuming the intent, so the following getNextStartedActivity
        // still returns it.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }
}
