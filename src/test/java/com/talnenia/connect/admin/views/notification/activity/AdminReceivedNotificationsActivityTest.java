/*
 * Opens the admin's home page, taps the notification bell and checks that the inbox lists this
 * institute's two notifications for the admin, newer one first.
 */
package com.talnenia.connect.admin.views.notification.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminReceivedNotificationsActivityTest extends AppTest {

    @Test
    public void theBellListsTheAdminsNotificationsOfThisInstituteNewestFirst() throws Exception {
        // Uses the home page tests' helper to open the page with the admin's sign-in intent.
        AdminHomePageActivity home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        home.findViewById(R.id.ibNotifications).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The bell must start the inbox screen, checked by class name before the screen is built
        // from the same intent.
        assertEquals(AdminReceivedNotificationsActivity.class.getName(), next.getComponent().getClassName());
        AdminReceivedNotificationsActivity inbox =
                Robolectric.buildActivity(AdminReceivedNotificationsActivity.class, next).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rvReceivedNotifications);
        // Rows arrive after the backend answers, so the adapter and a laid-out row are awaited.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row order shows newest first: the renewal notice sits above the join request.
        assertEquals("Your platform subscription renews next month",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvNotificationMessage)).getText().toString());
        assertEquals("Aarav Sharma asked to join JEE 2025 Morning",
                ((TextView) list.getChildAt(1).findViewById(R.id.tvNotificationMessage)).getText().toString());
    }
}
