/*
 * Drives the admin events screen through Robolectric: it signs in as an admin, follows the home
 * dashboard's events link, opens one event's detail sheet and deletes it. It then checks the
 * visible list and the backend store, using the polling helpers from ContentTestSupport.
 */
package com.talnenia.connect.admin.views.events.activity;

import static org.junit.Assert.assertNotNull;

import com.connect.talnenia.R;
import com.talnenia.connect.admin.views.content.ContentTestSupport;
import com.talnenia.connect.admin.views.events.fragment.AdminEventDetailFragment;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminEventsActivityTest extends ContentTestSupport {

    /** The institute's events are listed; one is opened and deleted from its sheet. */
    @Test
    public void eventIsDeletedFromItsDetails() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashEvents) != null);
        home.findViewById(R.id.tvDashEvents).performClick();
        AdminEventsActivity events = next(home, AdminEventsActivity.class).get();
        // Waits on a row that stays, so the list has loaded before any row is clicked.
        waitFor(() -> row(events, R.id.rvEvents, "Science fair") != null);
        row(events, R.id.rvEvents, "Parent-teacher meeting").performClick();
        AdminEventDetailFragment sheet = sheet(events, AdminEventDetailFragment.class);
        sheet.requireView().findViewById(R.id.tvEventDelete).performClick();
        // The row goes first and the stored record after, so both are awaited.
        waitFor(() -> row(events, R.id.rvEvents, "Parent-teacher meeting") == null);
        waitFor(() -> backend.store.find("events", "title", "Parent-teacher meeting") == null);
        // The untouched event must still be listed, so the delete removed only the chosen one.
        assertNotNull(row(events, R.id.rvEvents, "Science fair"));
    }
}
