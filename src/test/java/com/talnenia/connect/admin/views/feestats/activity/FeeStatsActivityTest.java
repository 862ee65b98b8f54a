/*
 * Exercises the fee statistics screen opened from the admin dashboard. Payments and unpaid
 * instalments are seeded straight into backend.store before the screen loads, and the tests then
 * read its totals, rows, sheets and dialogs. payment and dueIn time their records relative to the
 * current UTC time, so every expected total follows from offsets rather than fixed dates. open
 * keeps the controller in screen for the recreate test. pendingRows forces a layout so that list
 * rows exist to count or tap, and actions builds on it to open a row's action sheet.
 */
package com.talnenia.connect.admin.views.feestats.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collected-fee statistics and report, pending-fee actions: the fee statistics screen from the admin dashboard. */
@Config(qualifiers = "w411dp-h891dp")
public class FeeStatsActivityTest extends AppTest {
    /**
     * Fixed orgId and studentId values written into every record that payment and dueIn seed.
     */
    private static final String ORG = "5f1a00000000000000000001";
    private static final String STUDENT = "5f1b00000000000000000001";
    /**
     * The pattern writes a literal Z instead of a zone, so it is correct only for values already
     * in UTC; each caller passes a ZonedDateTime built with ZoneOffset.UTC, so noon formats as
     * T12:00:00.000Z.
     */
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private void payment(double amount, ZonedDateTime at) {
        JsonObject t = new JsonObject();
        t.addProperty("orgId", ORG);
        t.addProperty("studentId", STUDENT);
        t.addProperty("amount", amount);
        t.addProperty("created_at", UTC.format(at));
        // The receipt number is the whole amount, so a payment of 2500 gets RCPT-2500.
        t.addProperty("receiptNo", "RCPT-" + (int) amount);
        backend.store.add("feeTransactions", t);
    }

    /** An unpaid instalment due in [days] days (negative: overdue). */
    private String dueIn(int days, double amount) {
        JsonObject fee = new JsonObject();
        fee.addProperty("studentId", STUDENT);
        fee.addProperty("orgId", ORG);
        fee.addProperty("amount", amount);
        fee.addProperty("description", "Term fee");
        fee.addProperty("paymentType", "Online");
        fee.addProperty("paymentDate", UTC.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(days)));
        // The reminder falls two days before the due date, so dueIn(3, ...) sets a reminder one
        // day from now, and a negative days value puts both dates in the past.
        fee.addProperty("reminderDate", UTC.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(days - 2)));
        fee.addProperty("status", false);
        // Returns the _id the store assigned, which tests compare against reminder records and
        // deletions.
        return backend.store.add("installments", fee).get("_id").getAsString();
    }

    private org.robolectric.android.controller.ActivityController<FeeStatsActivity> screen;

    private FeeStatsActivity open() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashFeeStats) != null);
        home.findViewById(R.id.tvDashFeeStats).performClick();
        // The activity the dashboard tap started is taken from the home's shadow and built here,
        // so its controller can be kept for recreation.
        screen = Robolectric.buildActivity(FeeStatsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static String text(FeeStatsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView pendingRows(FeeStatsActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvPendingFees);
        // RecyclerView creates child views only during a layout pass, so the list is measured and
        // laid out at a fixed 1080 by 1920 pixels on every call. Without this, getChildCount would
        // stay zero and getChildAt would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Opens a pending row's action sheet. */
    private View actions(FeeStatsActivity a, int row) throws Exception {
        RecyclerView rv = pendingRows(a);
        rv.getChildAt(row).findViewById(R.id.ivOptions).performClick();
        // The sheet's view exists only after the click's fragment transaction runs, so the code
        // waits for both the fragment and its view before returning.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("Action Content") != null
                && a.getSupportFragmentManager().findFragmentByTag("Action Content").getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag("Action Content").getView();
    }

    /** Today's collected total and payments are listed; the report of the same range is a PDF of those payments. */
    @Test
    public void collectedTodayAndItsReport() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        payment(2500, now);
        payment(1200, now.minusSeconds(30));
        payment(4000, now.minusDays(2));
        FeeStatsActivity stats = open();
        // 2500 now plus 1200 thirty seconds earlier gives ₹ 3,700 over two transactions; the 4000
        // from two days back falls outside the opening range.
        waitFor(() -> text(stats, R.id.tvTotalCollectedRevenue).equals("₹ 3,700") && text(stats, R.id.tvTotalTransactions).equals("2"));

        stats.findViewById(R.id.bt_download_statement_collected).performClick();
        waitFor(() -> "Downloading Report...".equals(ShadowToast.getTextOfLatestToast()));
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Reads the URI of the newest DownloadManager request so the generated report can be
        // fetched directly.
        String url = shadowOf(shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1)).getUri().toString();
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so the binary PDF survives as a
            // string for the prefix and text checks; 3700.0 is how the double total prints.
            String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF"));
            assertTrue(pdf.contains("2 payments, total Rs. 3700.0"));
        }
    }

    /** The second filter ("Daily", i.e. by day) covers this week's payments, Sunday first. */
    @Test
    public void weeklyFilterWidensTheRange() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        payment(2500, now);
        payment(4000, now.minusWeeks(2));
        FeeStatsActivity stats = open();
        waitFor(() -> text(stats, R.id.tvTotalCollectedRevenue).equals("₹ 2,500"));
        // getValue runs from 1 for Monday to 7 for Sunday, so modulo 7 gives the number of days
        // back to the latest Sunday: 3 on a Wednesday, 0 on a Sunday.
        LocalDate sunday = now.toLocalDate().minusDays(now.getDayOfWeek().getValue() % 7);
        // Added after the screen has loaded, so this payment counts only once the filter reloads:
        // 2500 plus 700 gives ₹ 3,200 over two payments, while the payment from two weeks back
        // stays out.
        payment(700, sunday.atStartOfDay(ZoneOffset.UTC));
        Spinner filter = stats.findViewById(R.id.spTransactionFilter);
        filter.setSelection(1);
        // The listener is invoked directly so that the reload does not depend on the spinner
        // delivering the selection event after setSelection.
        filter.getOnItemSelectedListener().onItemSelected(filter, null, 1, 1);
        waitFor(() -> text(stats, R.id.tvTotalCollectedRevenue).equals("₹ 3,200") && text(stats, R.id.tvTotalTransactions).equals("2"));
    }

    /** "Custom" opens on the last 30 days; the custom calls send no institute and cover the admin's institutes. */
    @Test
    public void customRangeDefaultsToThirtyDays() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        payment(1000, now.minusDays(10));
        payment(4000, now.minusDays(40));
        FeeStatsActivity stats = open();
        // The opening range counts neither payment, since both lie days in the past.
        waitFor(() -> text(stats, R.id.tvTotalTransactions).equals("0"));
        Spinner filter = stats.findViewById(R.id.spTransactionFilter);
        // Position 4 shows the date field and reloads over the last 30 days, which takes the 1000
        // from 10 days back and leaves the 4000 from 40 days back.
        filter.setSelection(4);
        filter.getOnItemSelectedListener().onItemSelected(filter, null, 4, 4);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.tilBgDate).getVisibility());
        waitFor(() -> text(stats, R.id.tvTotalCollectedRevenue).equals("₹ 1,000") && text(stats, R.id.tvTotalTransactions).equals("1"));
    }

    /** Pending lists instalments still to come with their total; a reminder is recorded, a deletion removes the row. */
    @Test
    public void pendingFeesAreRemindedAndDeleted() throws Exception {
        String first = dueIn(3, 5000);
        String second = dueIn(10, 2500);
        FeeStatsActivity stats = open();
        // 5000 due in 3 days plus 2500 due in 10 days gives ₹ 7,500 across two rows.
        waitFor(() -> text(stats, R.id.tvTotalPendingFee).equals("₹ 7,500") && pendingRows(stats).getChildCount() == 2);

        actions(stats, 0).findViewById(R.id.tvNotify).performClick();
        waitFor(() -> "Reminder sent to Aarav Sharma".equals(ShadowToast.getTextOfLatestToast()));
        // The reminder sent from row 0 names the first instalment, so the test relies on the row
        // nearest its due date being listed first.
        assertEquals(first, backend.store.list("feeReminders").get(0).get("studentFeeId").getAsString());

        actions(stats, 1).findViewById(R.id.tvDeleteAction).performClick();
        // Deleting row 1 leaves only the 5000 instalment, and the deleted instalment is gone from
        // the store.
        waitFor(() -> text(stats, R.id.tvTotalPendingFee).equals("₹ 5,000") && pendingRows(stats).getChildCount() == 1);
        assertNull(backend.store.find("installments", "_id", second));
    }

    /** A row's action sheet, or its new-date dialog, open as the screen is made again (a rotation) closes, since the row's listener is gone. */
    @Test
    public void rowSheetsCloseWhenTheScreenIsMadeAgain() throws Exception {
        dueIn(3, 5000);
        FeeStatsActivity stats = open();
        waitFor(() -> pendingRows(stats).getChildCount() == 1);
        actions(stats, 0);
        // The action sheet's tag is checked on the new activity, where it must be absent.
        FeeStatsActivity again = screen.recreate().get();
        waitFor(() -> pendingRows(again).getChildCount() == 1);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Action Content"));

        actions(again, 0).findViewById(R.id.tvEditDate).performClick();
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("Modify Fee Date") != null);
        // The new-date sheet, opened from a fresh action sheet on the recreated screen, must
        // likewise be absent after another recreate.
        FeeStatsActivity third = screen.recreate().get();
        waitFor(() -> pendingRows(third).getChildCount() == 1);
        assertNull(third.getSupportFragmentManager().findFragmentByTag("Modify Fee Date"));
    }

    /** Moving a pending instalment's date stores the new date and a reminder the chosen number of days before it. */
    @Test
    public void pendingFeeIsReDated() throws Exception {
        String id = dueIn(3, 5000);
        FeeStatsActivity stats = open();
        waitFor(() -> pendingRows(stats).getChildCount() == 1);
        actions(stats, 0).findViewById(R.id.tvEditDate).performClick();
        waitFor(() -> stats.getSupportFragmentManager().findFragmentByTag("Modify Fee Date") != null
                && stats.getSupportFragmentManager().findFragmentByTag("Modify Fee Date").getView() != null);
        View sheet = stats.getSupportFragmentManager().findFragmentByTag("Modify Fee Date").getView();

        // Extending before any date is picked is refused with a toast.
        sheet.findViewById(R.id.btExtend).performClick();
        assertEquals("Select a valid date", ShadowToast.getTextOfLatestToast());

        LocalDate target = LocalDate.now().plusDays(20);
        sheet.findViewById(R.id.tvNewDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, hence the minus one.
        picker.updateDate(target.getYear(), target.getMonthValue() - 1, target.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((TextView) sheet.findViewById(R.id.tvNewDate)).getText().length() > 0);
        Spinner days = sheet.findViewById(R.id.spDays);
        // Position 2 is the choice that the assertions below tie to a reminder three days before
        // the new date.
        days.setSelection(2);
        days.getOnItemSelectedListener().onItemSelected(days, null, 2, 2);
        sheet.findViewById(R.id.btExtend).performClick();

        waitFor(() -> "Payment date updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject fee = backend.store.find("installments", "_id", id);
        // Both dates are stored at midnight UTC in the same text form that the UTC formatter
        // produces; a target 20 days out gives a reminder 17 days out.
        assertEquals(target + "T00:00:00.000Z", fee.get("paymentDate").getAsString());
        assertEquals(target.minusDays(3) + "T00:00:00.000Z", fee.get("reminderDate").getAsString());
    }

    /** The filter switches to overdue instalments; the dialog marks the list being shown; defaulters can't be reminded. */
    @Test
    public void filterShowsDefaulters() throws Exception {
        dueIn(5, 5000);
        FeeStatsActivity stats = open();
        waitFor(() -> text(stats, R.id.tvTotalPendingFee).equals("₹ 5,000") && pendingRows(stats).getChildCount() == 1);

        stats.findViewById(R.id.llPendingFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When the dialog opens, the pending list is the one marked, shown by the blue background
        // on cdAscending.
        assertEquals(Color.parseColor("#0088ff"), ((CardView) dialog.findViewById(R.id.cdAscending)).getCardBackgroundColor().getDefaultColor());
        assertEquals("Pending Payments", ((TextView) dialog.findViewById(R.id.rtvOldest)).getText().toString());
        // Picking the other card switches the screen to overdue instalments, so the instalment due
        // in 5 days drops out of the list and the total.
        dialog.findViewById(R.id.cdDescending).performClick();

        // The seeded second-term fee (15,000, due 2025-04-10) is unpaid and overdue.
        waitFor(() -> text(stats, R.id.tvPendingListName).equals("Defaulters List")
                && text(stats, R.id.tvTotalPendingFee).equals("₹ 15,000") && pendingRows(stats).getChildCount() == 1
                && ((TextView) pendingRows(stats).getChildAt(0).findViewById(R.id.tv_admin_payment_amount)).getText().toString().equals("₹15000"));
        // An overdue row's action sheet hides the reminder option.
        assertEquals(View.GONE, actions(stats, 0).findViewById(R.id.tvNotify).getVisibility());
    }
}
