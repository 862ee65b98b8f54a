/*
 * Opens the Events screen from the profile hub and waits for both events of the student's batch.
 * It clicks a row's card, then builds EventDetailsActivity from the recorded intent. The first
 * event shows its title and joining link; the second has no link and hides that view.
 */
package com.talnenia.connect.views.events;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Both tests reach the list the same way and differ only in the row they open.
 */
public class EventsActivityTest extends AppTest {
    @Test
    public void eventsOfTheStudentsBatchOpenTheirDetails() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        EventsActivity events = StudentHome.open(home, R.id.llEvents, EventsActivity.class);
        ListView list = events.findViewById(R.id.lvEvents);
        // The adapter is set only after the events arrive, so it is null at first.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Inflates a row without a convertView instead of reading the list's children, which may
        // not be laid out; the row's click listener still runs.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.cdLayoutMain).performClick();
        Intent next = shadowOf(events).getNextStartedActivity();
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, next).setup().get();
        assertEquals("Parent-teacher meeting", ((TextView) details.findViewById(R.id.tvEventTitle)).getText().toString());
        // The link is shown with a "Join url:- " prefix before the event's url.
        assertEquals("Join url:- https://meet.example/ptm-jee25m",
                ((TextView) details.findViewById(R.id.tvJoiningLink)).getText().toString());
    }

    @Test
    public void anEventWithoutALinkHidesTheLink() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        EventsActivity events = StudentHome.open(home, R.id.llEvents, EventsActivity.class);
        ListView list = events.findViewById(R.id.lvEvents);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The second event has no link, so its details hide the link view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cdLayoutMain).performClick();
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.tvJoiningLink).getVisibility());
    }
}
