/*
 * Checks that logging out, from the student Settings screen and from the admin home drawer, leaves
 * nothing of the session behind. assertLoggedOut expects AuthActivity started with
 * FLAG_ACTIVITY_CLEAR_TASK, the current activity finishing, the token, both login flags and the
 * cached roles gone from Prefs and Hawk, and backend.store no longer resolving the old token. Each
 * logout test reads the token right after sign-in and confirms the store knows it, so the final
 * null check shows the logout removed it. A third test checks that the institute switch in
 * Settings starts SelectOrganisation.
 */
package com.talnenia.connect.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.connect.talnenia.R;
import com.orhanobut.hawk.Hawk;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;
import com.talnenia.connect.ui.login.AuthActivity;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging out, student (Settings) and admin (drawer), ends the session here and on the server. */
public class LogoutTest extends AppTest {

    /** Waits for the launcher to open on a fresh task, then checks nothing of the session is left. */
    private void assertLoggedOut(Activity from, String token) throws InterruptedException {
        // The next activity may be started asynchronously; peeking polls without consuming the
        // intent, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag drops the logged-in screens from the task, so back cannot return to
        // them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(from.isFinishing());
        assertNull(Prefs.getString("token", null));
        // Either flag left true would count as still logged in, whether as student or as admin.
        assertFalse(Prefs.getBoolean("loggedIn", false) || Prefs.getBoolean("admin_logged_in", false));
        assertNull(Hawk.get("roleslist"));
        // The stand-in refuses the old token from now on.
        assertNull(backend.store.userByToken(token));
    }

    @Test
    public void aStudentLogsOutFromSettings() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        // Read before logout because logout clears it from Prefs, and the old value is needed for
        // the store check at the end.
        String token = Prefs.getString("token", "");
        assertNotNull(backend.store.userByToken(token));
        // The profile step comes before opening Settings, the same order every settings test here
        // follows.
        StudentHome.profile(home);
        SettingsActivity settings = StudentHome.open(home, R.id.btSettings, SettingsActivity.class);
        settings.findViewById(R.id.logout).performClick();
        assertLoggedOut(settings, token);
    }

    @Test
    public void switchingInstituteOpensTheInstituteChoice() throws Exception {
        signIn("aarav.sharma@example.com", "student123");
        // Here Settings is built directly after signIn, without going through the home screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.selectCoaching).performClick();
        // Only the target of the started intent is checked; no session state is asserted in this
        // test.
        assertEquals(SelectOrganisation.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdminLogsOutFromTheDrawer() throws Exception {
        // openHome comes from the admin home test and returns the built admin home for the
        // signed-in admin.
        AdminHomePageActivity home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        String token = Prefs.getString("token", "");
        assertNotNull(backend.store.userByToken(token));
        // The drawer's logout row must end the session exactly as Settings does, so the same
        // checks apply.
        home.findViewById(R.id.llLogout).performClick();
        assertLoggedOut(home, token);
    }
}
