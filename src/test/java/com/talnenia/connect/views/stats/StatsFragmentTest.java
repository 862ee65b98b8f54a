/*
 * Robolectric tests of the student home and its profile hub: the counts, the scatter and combined
 * charts built from practice attempts, the subject picker, rights that hide cards, and logout.
 * They also cover leaving the profile early and recreating the home. Each test signs in through
 * StudentHome, opens the profile page when it needs it, and waits on view text because the hub's
 * data arrives asynchronously. Some tests edit the backend store's seeded records before the home
 * starts, so the app reads the edited data.
 */
package com.talnenia.connect.views.stats;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anychart.AnyChartView;
import com.connect.talnenia.R;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.ui.login.AuthActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StatsFragmentTest extends AppTest {
    /**
     * Looks the id up across the whole home, so it finds the view of whichever page is currently
     * added.
     */
    private static String text(HomepageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileHubShowsTheStudentsCounts() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        // The wait on the followers count lets the hub's answer arrive; the other counts are then
        // read without waiting.
        waitFor(() -> text(home, R.id.tvFollowersCnt).equals("1"));
        assertEquals("1", text(home, R.id.tvFollowingCnt));
        assertEquals("1", text(home, R.id.tvCourseCnt));
        assertEquals("1", text(home, R.id.tvFrndRqstCnt));
        assertEquals("Aarav Sharma", text(home, R.id.tvUserName));
    }

    /** The scatter chart's points (one data set each), by their sub-topic label. */
    private static List<String> points(ScatterChart chart) {
        List<String> labels = new ArrayList<>();
        // Each data set holds one point, so its label names that point's sub-topic.
        for (ScatterDataSet set : chart.getData().getDataSets()) labels.add(set.getLabel());
        return labels;
    }

    @Test
    public void chartsComeFromThePracticeAttemptsAndSelectSubjectSwitchesTheScatterChart() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        ScatterChart chart = home.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null);
        assertEquals(Arrays.asList("Kinematics", "Laws of Motion"), points(chart));
        // Kinematics: 10 questions in 300 s, 8 right.
        assertEquals(2f, chart.getData().getDataSetByIndex(0).getValues().get(0).getX(), 0.001f);
        assertEquals(80f, chart.getData().getDataSetByIndex(0).getValues().get(0).getY(), 0.001f);
        // The mean accuracy of Physics (0.7), Chemistry (0.4) and Maths (0.8).
        waitFor(() -> text(home, R.id.tvPeakScore).equals("63.33%"));
        // The peak score above is (0.7 + 0.4 + 0.8) / 3 = 0.6333, shown as 63.33%; the combined
        // chart's object is awaited on its own.
        waitFor(() -> ((AnyChartView) home.findViewById(R.id.mp_combined)).getChart() != null);

        home.findViewById(R.id.select_subject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView subjects = dialog.findViewById(R.id.batches_recycler);
        // The dialog's list gets no layout pass here, so measure and layout are forced to give it
        // child rows to count and click.
        subjects.measure(0, 0);
        subjects.layout(0, 0, 1000, 2000);
        assertEquals(3, subjects.getChildCount());
        assertEquals("Chemistry", ((TextView) subjects.getChildAt(1).findViewById(R.id.batch_name)).getText().toString());
        // Picking Chemistry replaces the scatter chart's data sets at once, with no wait.
        subjects.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Atomic Structure"), points(chart));
    }

    @Test
    public void leavingTheProfileBeforeItsChartsArriveKeepsTheHomeRunning() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        // The menu's rows, picked one after the other before the hub's answers can arrive.
        home.onButtonClicked("Profile");
        // Quiz is picked straight after Profile, so the profile's answers come back after its page
        // is gone.
        home.onButtonClicked("Quiz");
        // A 1.5-second wait by wall clock gives those late answers time to arrive before the quiz
        // pager is checked.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(home.findViewById(R.id.quizViewPager).isShown());
    }

    /** The menu open as the home is made again (a rotation) closes, since its listener is gone; the home stays, and its menu works. */
    @Test
    public void menuClosesWhenTheHomeIsMadeAgain() throws Exception {
        ActivityController<HomepageActivity> screen = Robolectric.buildActivity(HomepageActivity.class, signIn(STUDENT, PASSWORD)).setup();
        // tvAttempt leaving 0 shows that the home's data has loaded.
        waitFor(() -> !text(screen.get(), R.id.tvAttempt).equals("0"));
        screen.get().findViewById(R.id.btHomeMenu).performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // recreate rebuilds the activity as a rotation would; the new instance must load again and
        // hold no menu fragment.
        HomepageActivity again = screen.recreate().get();
        waitFor(() -> !text(again, R.id.tvAttempt).equals("0"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("menu"));
        // Opening the profile must still work on the new home.
        assertNotNull(StudentHome.profile(again));
    }

    @Test
    public void cardsOfRightsTheInstituteTurnedOffAreHidden() throws Exception {
        // For the seeded rights of role 1 in that org, turns LEAVE and EVENTS off before sign-in
        // so the home reads them.
        for (JsonObject rights : backend.store.list("userRights")) {
            if (!rights.get("orgId").getAsString().equals("5f1a00000000000000000001") || rights.get("role").getAsInt() != 1) continue;
            for (JsonElement right : rights.getAsJsonArray("right")) {
                String name = right.getAsJsonObject().get("name").getAsString();
                if (name.equals("LEAVE") || name.equals("EVENTS")) right.getAsJsonObject().addProperty("status", false);
            }
        }
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        // Cards turned off are INVISIBLE, keeping their space, while cards left on stay VISIBLE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.llLeaveRequest).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.llEvents).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llAttendance).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llComplain).getVisibility());
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLauncher() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        // The token is kept so the backend can be asked afterwards whether it still maps to a
        // user.
        String token = Prefs.getString("token", "");
        home.findViewById(R.id.btLogout).performClick();
        // Peeking waits without consuming the intent, which getNextStartedActivity then takes.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", Prefs.getString("token", ""));
        assertTrue(home.isFinishing());
        assertEquals(null, backend.store.userByToken(token));
    }
}
