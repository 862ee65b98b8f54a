/*
 * Drives the home screen's Lectures and Live tabs against the test backend. The first test reads
 * the class rows and opens the chemistry one. It rebuilds the started VideoDetailsActivity from
 * the recorded intent and checks its sections and title. The second test switches tabs before the
 * classes arrive and then drains the main looper, so any late callback runs after the fragment is
 * gone.
 */
package com.talnenia.connect.views.dashboard;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.content.VideoDetailsActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.connect.views.liveclass.fragment.CoachingLiveFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;

/** A student opens a recorded lecture from the home's Lectures tab. */
public class DashBoardNewFragmentTest extends AppTest {
    @Test
    public void opensAVideoClassOfTheStudentsBatchWithItsSections() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        home.findViewById(R.id.btHomeLectures).performClick();
        RecyclerView videos = home.findViewById(R.id.rvVideos);
        // The classes shared with the student's batch, with their lecture counts.
        waitFor(() -> videos.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) names.add(((TextView) videos.getChildAt(i).findViewById(R.id.tvClass)).getText().toString());
        // The two labels are compared as a set because the row order is not fixed; each label ends
        // with the class's lecture count in parentheses.
        assertEquals(Set.of("Mathematics (1)", "Chemistry Lectures (3)"), new HashSet<>(names));
        // The row is found by its label, so the click lands on the chemistry class whichever
        // position it has.
        videos.getChildAt(names.indexOf("Chemistry Lectures (3)")).findViewById(R.id.rlClass).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds
        // VideoDetailsActivity itself from this intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, next).setup().get();
        RecyclerView sections = details.findViewById(R.id.rvVideoTitles);
        waitFor(() -> sections.getChildCount() == 2);
        assertEquals("Protons and Neutrons", ((TextView) details.findViewById(R.id.tvVideoTitle)).getText().toString());
    }

    @Test
    public void leavingTheTabBeforeItsClassesArriveIsHarmless() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        home.findViewById(R.id.btHomeLectures).performClick();
        // Switching to Live right after Lectures leaves the classes request in flight while the
        // Lectures fragment is replaced.
        home.findViewById(R.id.btHomeLive).performClick();
        // The classes' answer comes while the Live tab loads its lectures.
        CoachingLiveFragment live = (CoachingLiveFragment) home.getSupportFragmentManager().findFragmentById(R.id.flHomeContainer);
        // Waiting for the Live list proves the new tab is working while the old request finishes.
        waitFor(() -> live.rvLiveLectureList.getChildCount() == 2);
        // The sleep lets any background answer arrive, and idling the main looper then runs its
        // callback; the test passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
