/*
 * Opens two statistics screens from the student's profile and compares their text with the counts
 * and accuracies derived from the seeded records. Both tests sign in, switch to the profile and
 * open the screen through StudentHome.open. Both screens load asynchronously, so the first test
 * waits on the user name and the second on the subject labels before asserting.
 */
package com.talnenia.connect.views.profile;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.connect.views.stats.MyStatsActivity;

import me.panpf.swsv.CircularLayout;

import org.junit.Test;

/** The student's statistics, computed from their stored practice and follows. */
public class MyStatisticsActivityTest extends AppTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myStatsShowTheStudentsCounts() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        MyStatisticsActivity stats = StudentHome.open(home, R.id.llMyStats, MyStatisticsActivity.class);
        // The name appears once the stats have loaded, so the counts below are read only after it.
        waitFor(() -> text(stats, R.id.tvUserName).equals("Aarav Sharma"));
        // The batch row stays hidden for this student.
        assertEquals(View.GONE, stats.findViewById(R.id.llBatch).getVisibility());
        assertEquals("1", text(stats, R.id.tvFollowersCnt));
        assertEquals("1", text(stats, R.id.tvFollowingCnt));
        assertEquals("4", text(stats, R.id.tvAttempts));
        assertEquals("30", text(stats, R.id.tvQuestion));
        assertEquals("1", text(stats, R.id.tvCreated));
        assertEquals("1", text(stats, R.id.tvAccepted));
    }

    @Test
    public void spiderWebLabelsEachSubjectWithItsAccuracy() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        MyStatsActivity stats = StudentHome.open(home, R.id.llStats, MyStatsActivity.class);
        CircularLayout labels = stats.findViewById(R.id.layout_mainActivity_circular1);
        // There is one label per subject, so three labels mean all of them have been added.
        waitFor(() -> labels.getChildCount() == 3);
        // Each label holds the subject name and its accuracy on two lines.
        assertEquals("Physics\n0.7", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("Chemistry\n0.4", ((TextView) labels.getChildAt(1)).getText().toString());
        assertEquals("Maths\n0.8", ((TextView) labels.getChildAt(2)).getText().toString());
    }
}
