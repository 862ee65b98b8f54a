package com.talnenia.connect.views.stats;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.ui.login.AuthActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

public class StatsFragmentTest extends AppTest {
    private static String text(HomepageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileHubShowsTheStudentsCounts() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        waitFor(() -> text(home, R.id.tvFollowersCnt).equals("1"));
        assertEquals("1", text(home, R.id.tvFollowingCnt));
        assertEquals("1", text(home, R.id.tvCourseCnt));
        assertEquals("1", text(home, R.id.tvFrndRqstCnt));
        assertEquals("Aarav Sharma", text(home, R.id.tvUserName));
    }

    @Test
    public void cardsOfRightsTheInstituteTurnedOffAreHidden() throws Exception {
        for (JsonObject rights : backend.store.list("userRights")) {
            if (!rights.get("orgId").getAsString().equals("5f1a00000000000000000001") || rights.get("role").getAsInt() != 1) continue;
            for (JsonElement right : rights.getAsJsonArray("right")) {
                String name = right.getAsJsonObject().get("name").getAsString();
                if (name.equals("LEAVE") || name.equals("EVENTS")) right.getAsJsonObject().addProperty("status", false);
            }
        }
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.llLeaveRequest).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.llEvents).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llAttendance).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llComplain).getVisibility());
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLauncher() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        String token = Prefs.getString("token", "");
        home.findViewById(R.id.btLogout).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", Prefs.getString("token", ""));
        assertTrue(home.isFinishing());
        assertEquals(null, backend.store.userByToken(token));
    }
}
