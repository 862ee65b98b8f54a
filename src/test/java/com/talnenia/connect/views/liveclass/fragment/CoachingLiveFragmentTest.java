/*
 * Tests joining a batch's live class from the home's Live tab. `liveTab` opens the tab and waits
 * for its two lectures. Tapping Join on the first one builds a `ZoomCallActivity` intent with the
 * meeting number, passcode, meeting id, recurring flag and the SDK keys. `attendance` counts the
 * "zoomAttendance" records the join leaves in the backend store. The other tests change the stored
 * meeting before the click: one ends it, the other drops its passcode.
 */
package com.talnenia.connect.views.liveclass.fragment;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.Robolectric;

import java.time.Duration;

import us.zoom.sdk.ZoomSDK;

/** A student joins a live class of their batch from the home's Live tab. */
public class CoachingLiveFragmentTest extends AppTest {
    /**
     * `_id` of the weekly clinic in "zoomMeetings"; it is also the `meetingId` that attendance
     * records carry.
     */
    private static final String CLINIC = "5f1d00000000000000000001";

    /**
     * Reads the list straight from the fragment's `rvLiveLectureList` field. The wait for two rows
     * makes sure the lectures have loaded before any row is touched.
     */
    private static RecyclerView liveTab(HomepageActivity home) throws InterruptedException {
        home.findViewById(R.id.btHomeLive).performClick();
        CoachingLiveFragment tab = (CoachingLiveFragment) home.getSupportFragmentManager().findFragmentById(R.id.flHomeContainer);
        RecyclerView list = tab.rvLiveLectureList;
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvLiveTitle)).getText().toString();
    }

    /**
     * Counts the clinic's attendance records for one fixed user id. The count is 1 after a
     * successful join and 0 when no call opens.
     */
    private int attendance() {
        return backend.store.where("zoomAttendance", x -> CLINIC.equals(x.get("meetingId").getAsString())
                && "5f1b00000000000000000001".equals(x.get("userId").getAsString())).size();
    }

    @Test
    public void joinsTheBatchsMeetingOnTheCallScreen() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        RecyclerView list = liveTab(home);
        // Earliest first: the weekly clinic began in January and recurs.
        assertEquals("Weekly doubt clinic", title(list, 0));
        assertEquals("Organic chemistry revision", title(list, 1));
        list.getChildAt(0).findViewById(R.id.btJoin).performClick();
        // The join is asynchronous, so the test waits with `peek`, which leaves the intent queued
        // for `getNextStartedActivity` below.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(ZoomCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("8412345678", call.getStringExtra("meetingno"));
        assertEquals("451207", call.getStringExtra("password"));
        assertEquals(CLINIC, call.getStringExtra("zoomMeetingId"));
        assertTrue(call.getBooleanExtra("recurring", false));
        // The institute's SDK keys, decrypted.
        assertEquals("sdk-key-talnenia-7Qx2", call.getStringExtra("apikey"));
        assertEquals("sdk-secret-talnenia-Lm94", call.getStringExtra("secretkey"));

        // Building the call screen from the same intent is what joins through the SDK and writes
        // the attendance record checked at the end.
        ZoomCallActivity screen = Robolectric.buildActivity(ZoomCallActivity.class, call).setup().get();
        waitFor(() -> "In the meeting".equals(screen.tvStatus.getText().toString()));
        // `getJoined()` reports the meeting number and passcode the SDK was given, which must
        // match the intent's extras.
        assertEquals("8412345678", ZoomSDK.getInstance().getMeetingService().getJoined().meetingNo);
        assertEquals("451207", ZoomSDK.getInstance().getMeetingService().getJoined().password);
        assertEquals(1, attendance());
    }

    @Test
    public void aMeetingEndedMeanwhileOpensNoCall() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        RecyclerView list = liveTab(home);
        // The meeting is ended in the store after the list has loaded, so the row still shows Join
        // but the app's check at click time finds it finished.
        backend.store.find("zoomMeetings", "_id", CLINIC).addProperty("status", "finished");
        list.getChildAt(0).findViewById(R.id.btJoin).performClick();
        // Advances looper time, lets background work run for real for 500 ms, then drains the
        // looper again. This gives a late answer every chance to start an activity before the test
        // asserts that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals(0, attendance());
    }

    @Test
    public void joinsAMeetingThatHasNoPasscode() throws Exception {
        // Removed before the home starts, so every load sees the meeting without a passcode.
        backend.store.find("zoomMeetings", "_id", CLINIC).remove("password");
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        liveTab(home).getChildAt(0).findViewById(R.id.btJoin).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // A meeting with no passcode still opens the call, with an empty "password" extra rather
        // than none.
        assertEquals("", shadowOf(home).getNextStartedActivity().getStringExtra("password"));
    }
}
