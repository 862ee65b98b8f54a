/*
 * Tests the student's notification inbox. Four notifications are seeded straight into the backend
 * store before the home starts. The inbox opened from the home must show only the two that match
 * both the student's user and this institute, newest first by `createdAt`.
 */
package com.talnenia.connect.views.notification;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

public class ReceivedNotificationsActivityTest extends AppTest {

    /** The student's inbox shows the notifications they received in this institute, newest first. */
    @Test
    public void inboxShowsOwnNotificationsOfTheInstitute() throws Exception {
        // Only these first two match both the user and the institute; 12 Dec sorts above 10 Dec,
        // so "Mock test on Sunday" is row 0.
        note("5f1b00000000000000000001", "5f1a00000000000000000001", "Fee due on Friday", "2026-12-10T09:00:00.000Z");
        note("5f1b00000000000000000001", "5f1a00000000000000000001", "Mock test on Sunday", "2026-12-12T09:00:00.000Z");
        // Newer than both matches but in another institute, so it is left out.
        note("5f1b00000000000000000001", "5f1a00000000000000000002", "Other institute", "2026-12-13T09:00:00.000Z");
        // Same institute but another user, so it is left out as well.
        note("5f1b00000000000000000003", "5f1a00000000000000000001", "Someone else's", "2026-12-13T09:00:00.000Z");
        // The notes must be in the store before the home starts, so the inbox's first load sees
        // them.
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        ReceivedNotificationsActivity inbox = StudentHome.open(home, R.id.btHomeNotifications, ReceivedNotificationsActivity.class);
        RecyclerView list = inbox.findViewById(R.id.rvReceivedNotifications);
        // Rows appear only after the load; the adapter count is then checked so that exactly two
        // items, not just two laid-out rows, are shown.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mock test on Sunday", ((TextView) list.getChildAt(0).findViewById(R.id.tvNotificationMessage)).getText().toString());
        assertEquals("Fee due on Friday", ((TextView) list.getChildAt(1).findViewById(R.id.tvNotificationMessage)).getText().toString());
    }

    /**
     * Adds one notification document to "notifications" with the given user, institute, message
     * and ISO-8601 `createdAt` text, which the inbox orders by.
     */
    private void note(String userId, String orgId, String message, String at) {
        JsonObject note = new JsonObject();
        note.addProperty("userId", userId);
        note.addProperty("orgId", orgId);
        note.addProperty("message", message);
        note.addProperty("createdAt", at);
        backend.store.add("notifications", note);
    }
}
