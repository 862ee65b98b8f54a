/*
 * Robolectric tests of the leave-request screen reached from the home's profile page. Each test
 * opens the screen, waits for the one existing request, opens the request sheet, fills in dates
 * and a reason, submits, and then checks the toast, the list and the stored leaves. openSheet sets
 * the screen and list fields that the other helpers and assertions read, so it must run first.
 * pickDate drives the platform DatePickerDialog and idles the main looper so that the sheet's date
 * listener has run before the next step. Two tests change the default time zone or locale and
 * restore it in a finally block.
 */
package com.talnenia.connect.views.leave;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyLeaveRequestActivityTest extends AppTest {
    private MyLeaveRequestActivity screen;
    private RecyclerView list;

    /**
     * Returns the sheet's root view; the tag lookup finds the fragment only after
     * executePendingTransactions has added it.
     */
    private View openSheet() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        screen = StudentHome.open(home, R.id.llLeaveRequest, MyLeaveRequestActivity.class);
        list = screen.findViewById(R.id.rvMyRequest);
        // One request exists before any is sent, so the later waits for two rows show that the new
        // one arrived.
        waitFor(() -> list.getChildCount() == 1);
        screen.findViewById(R.id.btLeaveRequest).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        return screen.getSupportFragmentManager().findFragmentByTag("bottomsheet").requireView();
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so 0 picks January.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted, so the field's text is set before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks 10 to 12 January 2031, sends the request with the reason and returns the days its new row lists. */
    private String requestAndListedDays(View sheet, String reason) throws Exception {
        pickDate(sheet.findViewById(R.id.start_date_text), 2031, 0, 10);
        pickDate(sheet.findViewById(R.id.end_date_text), 2031, 0, 12);
        ((EditText) sheet.findViewById(R.id.etLeaveReason)).setText(reason);
        sheet.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> list.getChildCount() == 2);
        // The newest request is the first row, so index 0 reads the request just sent.
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString();
    }

    @Test
    public void aRequestWithDatesAndReasonIsListedAfterwards() throws Exception {
        View sheet = openSheet();
        pickDate(sheet.findViewById(R.id.start_date_text), 2031, 0, 10);
        pickDate(sheet.findViewById(R.id.end_date_text), 2031, 0, 12);
        // The field shows the picked day as yyyy-MM-dd with a one-based month: month 0 is shown as
        // 01.
        assertEquals("2031-01-10", ((TextView) sheet.findViewById(R.id.start_date_text)).getText().toString());
        ((EditText) sheet.findViewById(R.id.etLeaveReason)).setText("Medical appointment");
        sheet.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> "Leave request submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Medical appointment", ((TextView) list.getChildAt(0).findViewById(R.id.tvHeading)).getText().toString());
        // The new request is the second stored leave, after the seeded one, and is stored with
        // status 0.
        assertEquals("0", backend.store.list("leaves").get(1).get("status").getAsString());
    }

    /** Days picked early in the morning in a zone ahead of UTC are listed as the days picked. */
    @Test
    public void daysPickedEarlyInTheMorningAheadOfUtcAreKept() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // This zone is five and a half hours ahead of UTC, so local midnight is 18:30 UTC on the
        // day before; listing the picked days shows they are kept as local days.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            View sheet = openSheet();
            // The sheet's private myCalendar is reached by reflection and its hour set to 0, so
            // each picked day starts at local midnight.
            java.lang.reflect.Field clock = LeaveRequestSheet.class.getDeclaredField("myCalendar");
            clock.setAccessible(true);
            ((java.util.Calendar) clock.get(screen.getSupportFragmentManager().findFragmentByTag("bottomsheet"))).set(java.util.Calendar.HOUR_OF_DAY, 0);
            assertEquals("2031-01-10 to 2031-01-12", requestAndListedDays(sheet, "Family function"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** On a device set to Marathi, whose digits are Devanagari, the days are sent and listed in ASCII digits. */
    @Test
    public void daysPickedUnderALocaleWithOtherDigitsAreKept() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        // The mr-IN locale formats numbers in Devanagari digits, so dates built with the default
        // locale would not match the ASCII string expected.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("mr-IN"));
        try {
            assertEquals("2031-01-10 to 2031-01-12", requestAndListedDays(openSheet(), "Exam preparation"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** A request that the server refuses, here for an expired session, says it failed and leaves the sheet open. */
    @Test
    public void aRequestTheServerRefusesSaysItFailed() throws Exception {
        View sheet = openSheet();
        pickDate(sheet.findViewById(R.id.start_date_text), 2031, 0, 10);
        pickDate(sheet.findViewById(R.id.end_date_text), 2031, 0, 12);
        ((EditText) sheet.findViewById(R.id.etLeaveReason)).setText("Medical appointment");
        // Ends the session behind the stored token after the fields are filled, so only the submit
        // request is refused.
        backend.store.endSession(com.pixplicity.easyprefs.library.Prefs.getString("token", ""));
        sheet.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // Still only the seeded leave, since the refused request stored nothing.
        assertEquals(1, backend.store.list("leaves").size());
        // The sheet is still attached with the same root view, so it stayed open.
        assertEquals(sheet, screen.getSupportFragmentManager().findFragmentByTag("bottomsheet").getView());
    }

    @Test
    public void aRequestWithoutReasonIsRefusedOnTheScreen() throws Exception {
        View sheet = openSheet();
        pickDate(sheet.findViewById(R.id.start_date_text), 2031, 0, 10);
        pickDate(sheet.findViewById(R.id.end_date_text), 2031, 0, 12);
        sheet.findViewById(R.id.btSubmit).performClick();
        // Without a reason the sheet refuses before sending anything; the toast is already set
        // when the click returns, so no wait is needed, and the store keeps one leave.
        assertEquals("Start Date , End Date and Reason are Mandatory", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.store.list("leaves").size());
    }
}
