/*
 * Checks joining a purchased webinar's live class, the guard against a missing meeting id, and the
 * store's version of the webinar page. WebinarDetailsActivity reads "isPrivate" to choose its
 * mode. When true it offers Join, which starts MeetingActivity with the meeting id. When false it
 * offers Enroll and hides Join. MeetingActivity reports the outcome with a toast.
 */
package com.talnenia.marketplace.ui.jitsi;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.marketplace.MarketSplit;
import com.talnenia.marketplace.R;
import com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivity;
import com.talnenia.marketplace.ui.privatestore.view.WebinarDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Joining a purchased webinar's live class. */
public class MeetingActivityTest extends AppTest {

    @Test
    public void anEnrolledStudentJoinsTheWebinarsMeeting() throws Exception {
        MarketSplit.install();
        StudentHome.start(signIn(STUDENT, PASSWORD));
        // The purchased webinar, as My courses opens it.
        Intent details = new Intent().putExtra("course id", "6a1000000000000000000003").putExtra("isPrivate", true);
        WebinarDetailsActivity webinar = MarketSplit.start(WebinarDetailsActivity.class, details);
        View join = webinar.findViewById(R.id.btnJoin);
        // Join is shown only after the webinar's details load.
        waitFor(join::isShown);
        join.performClick();
        Intent meeting = shadowOf(webinar).getNextStartedActivity();
        assertEquals("sunrise-board-strategy", meeting.getStringExtra("meetingId"));
        MarketSplit.start(MeetingActivity.class, meeting);
        // The meeting screen reports success with a toast once it has joined.
        waitFor(() -> "Joined Live!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withoutAMeetingIdNothingIsJoined() throws Exception {
        // The intent has no meeting id, and the error toast appears during setup, so it is
        // asserted without waiting.
        Robolectric.buildActivity(MeetingActivity.class, new Intent()).setup();
        assertEquals("Invalid meeting Id!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoresWebinarPageOffersEnrolmentAndHidesTheMeeting() throws Exception {
        MarketSplit.install();
        // isPrivate false is the store's view, and this test does not sign in.
        Intent details = new Intent().putExtra("course id", "6a1000000000000000000003").putExtra("isPrivate", false);
        WebinarDetailsActivity webinar = MarketSplit.start(WebinarDetailsActivity.class, details);
        View enroll = webinar.findViewById(R.id.btnEnroll);
        waitFor(enroll::isShown);
        // The store's page hides Join entirely, as GONE.
        assertEquals(View.GONE, webinar.findViewById(R.id.btnJoin).getVisibility());
        RecyclerView speakers = webinar.findViewById(R.id.rvSpeakers);
        // The seeded webinar lists one speaker.
        assertEquals(1, speakers.getAdapter().getItemCount());
    }
}
