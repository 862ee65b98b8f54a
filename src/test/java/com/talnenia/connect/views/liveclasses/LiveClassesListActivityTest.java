/*
 * Tests the full list of a batch's live lectures, opened from the home's lectures section through
 * its show-all link. Each row's `tvStream` text is its join control. "Join Now" starts a
 * `ZoomCallActivity` with the meeting number and SDK key, while "Coming Soon" starts nothing.
 */
package com.talnenia.connect.views.liveclasses;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.connect.zoom.ZoomCallActivity;

import org.junit.Test;

import java.time.Duration;

/** All of a batch's live lectures; only one about to start, or on already, can be joined. */
public class LiveClassesListActivityTest extends AppTest {
    /**
     * The `tvStream` view is both the row's status label and the thing the test taps.
     */
    private static TextView stream(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tvStream);
    }

    @Test
    public void joinsALectureOnNowButNotOneComingLater() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        // The lectures button is tapped first; `tvShowAllLive` is then clicked on the home.
        home.findViewById(R.id.btHomeLectures).performClick();
        LiveClassesListActivity lectures = StudentHome.open(home, R.id.tvShowAllLive, LiveClassesListActivity.class);
        RecyclerView list = lectures.findViewById(R.id.rvLiveClasses);
        // Waits for both lectures to load before reading rows.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Weekly doubt clinic", ((TextView) list.getChildAt(0).findViewById(R.id.tvLname)).getText().toString());
        assertEquals("Join Now", stream(list, 0).getText().toString());
        assertEquals("Coming Soon", stream(list, 1).getText().toString());

        stream(list, 1).performClick();
        // Gives the click a second of looper time; if nothing is queued after that, the later
        // lecture started no call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(lectures).peekNextStartedActivity());

        stream(list, 0).performClick();
        // Joining is asynchronous, so the test polls with `peek` and takes the intent only once it
        // is there.
        waitFor(() -> shadowOf(lectures).peekNextStartedActivity() != null);
        Intent call = shadowOf(lectures).getNextStartedActivity();
        assertEquals(ZoomCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("8412345678", call.getStringExtra("meetingno"));
        assertEquals("sdk-key-talnenia-7Qx2", call.getStringExtra("apikey"));
    }
}
