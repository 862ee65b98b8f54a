/*
 * Tests the course live classes shown in the `rvScheduledLive` list under the home's Live tab. Two
 * classes are listed, earliest first. Only the one already under way shows the "Live" tag and a
 * Join button. Its Join builds a `ZoomCallActivity` intent with that class's meeting number and
 * passcode, and the same SDK keys as batch meetings.
 */
package com.talnenia.connect.views.liveclass.fragment;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.connect.zoom.ZoomCallActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Under the Live tab, a student joins a live class of a course they bought. */
// A phone-sized screen, so that both classes show below the batch's lectures.
@Config(qualifiers = "h760dp")
public class ScheduledLiveFragmentTest extends AppTest {
    /**
     * Text of one view in one row, read from the laid-out children, so the row must be on screen.
     */
    private static String text(RecyclerView list, int row, int view) {
        return ((TextView) list.getChildAt(row).findViewById(view)).getText().toString();
    }

    @Test
    public void joinsTheCoursesLiveClassOnTheCallScreen() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        home.findViewById(R.id.btHomeLive).performClick();
        // Unlike the batch lectures, this list is found on the home activity itself, not through
        // the fragment's field.
        RecyclerView list = home.findViewById(R.id.rvScheduledLive);
        // Two rows only when both fit on screen, which is why the class is configured with the
        // h760dp qualifier.
        waitFor(() -> list.getChildCount() == 2);
        // Earliest first: the class that began ten minutes ago is live; the one in three days can't be joined yet.
        assertEquals("Kinematics doubt session", text(list, 0, R.id.tvLiveTitle));
        assertEquals("Live", text(list, 0, R.id.tvClassStatusTag));
        assertEquals("Laws of motion revision", text(list, 1, R.id.tvLiveTitle));
        // The future class gets no Join button at all, not just a disabled one.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btJoin).getVisibility());

        list.getChildAt(0).findViewById(R.id.btJoin).performClick();
        // Waits with `peek` because the join answer arrives asynchronously; the intent stays
        // queued for the next line.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(ZoomCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("81234567890", call.getStringExtra("meetingno"));
        assertEquals("kin42", call.getStringExtra("password"));
        // The SDK keys are the same as for the batch meeting in `CoachingLiveFragmentTest`.
        assertEquals("sdk-key-talnenia-7Qx2", call.getStringExtra("apikey"));
        assertEquals("sdk-secret-talnenia-Lm94", call.getStringExtra("secretkey"));
    }
}
