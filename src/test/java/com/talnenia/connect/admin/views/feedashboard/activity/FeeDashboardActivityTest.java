/*
 * Checks the fee dashboard that the admin home's dashboard link opens. Each test first seeds or
 * edits records in the fake backend's store, then opens the home and follows the link. It then
 * polls the dashboard's views until the loaded figures appear. The second test also taps the
 * notify button and checks the reminder that was stored.
 */
package com.talnenia.connect.admin.views.feedashboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The fee dashboard, opened from the admin home's dashboard link. */
@Config(qualifiers = "w411dp-h891dp")
public class FeeDashboardActivityTest extends AppTest {
    private static final String ORG = "5f1a00000000000000000001";
    /**
     * The 'Z' is a literal, not a zone, so the formatter is only fed UTC times; 12:05 UTC becomes
     * e.g. "2025-05-20T12:05:00.000Z".
     */
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Adds one fee payment to the store's "feeTransactions". The receipt number comes from the
     * amount, so 2500 becomes "RCPT-2500".
     */
    private void payment(String student, double amount, ZonedDateTime at) {
        JsonObject t = new JsonObject();
        t.addProperty("orgId", ORG);
        t.addProperty("studentId", student);
        t.addProperty("description", "Tuition");
        t.addProperty("amount", amount);
        t.addProperty("created_at", UTC.format(at));
        t.addProperty("receiptNo", "RCPT-" + (int) amount);
        backend.store.add("feeTransactions", t);
    }

    /**
     * Robolectric records the started intent but never launches it, so the dashboard is built by
     * hand from the intent that the home started.
     */
    private FeeDashboardActivity open() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashFeeDashboard) != null);
        home.findViewById(R.id.tvDashFeeDashboard).performClick();
        return Robolectric.buildActivity(FeeDashboardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The week's total is the sum of this week's payments only; the newest payments are listed. */
    @Test
    public void weekTotalIsThisWeeksPayments() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // Two payments fall within the last minute and one eight days back, so the week's total
        // should be 2500 + 1200 = 3,700 and should leave out the 4000.
        payment("5f1b00000000000000000001", 2500, now);
        payment("5f1b00000000000000000001", 1200, now.minusSeconds(60));
        payment("5f1b00000000000000000001", 4000, now.minusDays(8));
        FeeDashboardActivity dashboard = open();
        // The text is matched on "3,700" because the screen shows the amount with a thousands
        // separator.
        waitFor(() -> dashboard.findViewById(R.id.tvTotalRevenue) != null
                && ((TextView) dashboard.findViewById(R.id.tvTotalRevenue)).getText().toString().contains("3,700"));
        RecyclerView latest = dashboard.findViewById(R.id.rvRecentTransactions);
        // Two rows are expected out of the three payments.
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() == 2);
    }

    /** Students with fees due this week are reminded; each reminder is recorded. */
    @Test
    public void pendingStudentsAreNotified() throws Exception {
        JsonObject due = backend.store.find("installments", "_id", "5f1e00000000000000000002");
        // Sets the seeded instalment's due date to now, so it counts as due this week. The test
        // depends on this edit reaching what the backend serves.
        due.addProperty("paymentDate", UTC.format(ZonedDateTime.now(ZoneOffset.UTC)));
        FeeDashboardActivity dashboard = open();
        // 15,000 is the seeded instalment's amount, now due this week.
        waitFor(() -> dashboard.findViewById(R.id.tvPendingFees) != null
                && ((TextView) dashboard.findViewById(R.id.tvPendingFees)).getText().toString().contains("15,000"));
        dashboard.findViewById(R.id.tvNotifyStudents).performClick();
        waitFor(() -> !backend.store.list("feeReminders").isEmpty());
        // The only pending student gets the reminder, so the first record stored must name that
        // student.
        assertEquals("5f1b00000000000000000001", backend.store.list("feeReminders").get(0).get("studentId").getAsString());
    }
}
