/*
 * Drives the Go Live screen under Robolectric, checking each step against the test backend's
 * store. goLive signs the admin in, follows the dashboard link and waits until licences, the two
 * listed lectures and the three batches have loaded, and every test starts from that state. The
 * lectures and topics helpers read rows straight from the lecture recycler, and pickBatch works
 * the batch dialog fragment. Tests first wait for the screen's toast or row count and only then
 * read the store, because the requests finish on the main looper after the click returns.
 */
package com.talnenia.connect.admin.views.golive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The admin schedules, starts, ends and reviews Zoom lectures from the dashboard's Go Live link. */
public class ZoomLectureCreateActivityTest extends AppTest {

    /** Signs the seeded admin in and opens Go Live from the home's dashboard, its licences and meetings loaded. */
    public static ZoomLectureCreateActivity goLive() throws Exception {
        AdminHomePageActivity home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        // openHome returns once the drawer shows the admin's name, but the dashboard link may not
        // be inflated yet, so the click waits until the view exists.
        waitFor(() -> home.findViewById(R.id.tvDashGoLive) != null);
        home.findViewById(R.id.tvDashGoLive).performClick();
        // Under Robolectric the click only records the intent, so the test builds the next
        // activity itself from it and any extras carry over.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ZoomLectureCreateActivity.class.getName(), next.getComponent().getClassName());
        ZoomLectureCreateActivity live = Robolectric.buildActivity(ZoomLectureCreateActivity.class, next).setup().get();
        // The counts match the seeded data, two listed lectures and three batches. Waiting on the
        // licence adapter alone would race the other two loads, and the tests index rows and
        // batches by position.
        waitFor(() -> live.getLicenseAdapter() != null && lectures(live).getChildCount() == 2 && live.getBatchList().size() == 3);
        return live;
    }

    private static RecyclerView lectures(ZoomLectureCreateActivity live) {
        return live.findViewById(R.id.rvLecture);
    }

    /**
     * Reads the topic of each laid-out row from its tvAmount view. The order follows getChildAt,
     * so tests can use indexOf on the result as a row index.
     */
    private static List<String> topics(ZoomLectureCreateActivity live) {
        RecyclerView list = lectures(live);
        return java.util.stream.IntStream.range(0, list.getChildCount())
                .mapToObj(i -> ((TextView) list.getChildAt(i).findViewById(R.id.tvAmount)).getText().toString()).collect(Collectors.toList());
    }

    private static void pickBatch(ZoomLectureCreateActivity live, String name) {
        live.findViewById(R.id.clSelectBatch).performClick();
        // DialogFragment.show commits asynchronously, so without these two flushes
        // findFragmentByTag would return null and the cast on the next line would fail.
        live.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
        ListView batches = dialog.getListView();
        // The dialog lists batches in the same order as getBatchList, so a name's index there is
        // its row. A name that is not listed gives -1 and getView fails.
        int i = live.getBatchList().indexOf(name);
        // Clicking the item checks that batch; the positive button then confirms the choice, and
        // the final idle lets the activity apply it before the caller goes on.
        batches.performItemClick(batches.getAdapter().getView(i, null, batches), i, i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void schedulesAMeetingForABatchOnAFreeLicenceThenFinishesAll() throws Exception {
        ZoomLectureCreateActivity live = goLive();
        // The free licence is picked first; the one in use says so.
        assertEquals("live.lectures@example.com  (In Use)", live.getEmailList().get(1));
        assertEquals("priya.zoom@example.com", live.getEmail());
        // Once a batch is chosen, the create button uses the preselected free licence with no
        // typing needed.
        pickBatch(live, "NEET 2025 Evening");
        live.findViewById(R.id.btCreateLecture).performClick();
        // Three rows means the two seeded lectures plus the new one, so the list was reloaded
        // after the server accepted.
        waitFor(() -> "Meeting scheduled".equals(ShadowToast.getTextOfLatestToast()) && lectures(live).getChildCount() == 3);
        JsonObject meeting = backend.store.find("zoomMeetings", "topic", "Live Lecture");
        assertEquals("priya.zoom@example.com", meeting.get("email").getAsString());
        // The stored meeting keeps the chosen batch's id in an array, one entry per selected
        // batch.
        assertEquals("[\"5f1c00000000000000000002\"]", meeting.get("batches").toString());
        assertTrue(topics(live).contains("Live Lecture"));

        // The reset control finishes every listed meeting at once. Afterwards the list is empty
        // and the filter below finds no licence still marked active.
        live.findViewById(R.id.tvResetCredentials).performClick();
        waitFor(() -> "Meetings finished successfully".equals(ShadowToast.getTextOfLatestToast()) && lectures(live).getChildCount() == 0);
        assertTrue(backend.store.where("zoomLicenses", x -> x.get("active").getAsBoolean()).isEmpty());
    }

    @Test
    public void refusesWithoutABatchABadEmailOrALicenceInUse() throws Exception {
        ZoomLectureCreateActivity live = goLive();
        // With no batch chosen, the screen refuses before any request is sent, so the toast is
        // checked at once without waiting.
        live.findViewById(R.id.btCreateLecture).performClick();
        assertEquals("Select atleast one batch", ShadowToast.getTextOfLatestToast());
        pickBatch(live, "JEE 2025 Morning");
        ((EditText) live.findViewById(R.id.etEmail)).setText("live.lectures@example");
        live.findViewById(R.id.btCreateLecture).performClick();
        assertEquals("Invalid email format", ShadowToast.getTextOfLatestToast());
        // Typed, the licence in use passes the screen's checks and the server refuses it.
        ((EditText) live.findViewById(R.id.etEmail)).setText("live.lectures@example.com");
        live.findViewById(R.id.btCreateLecture).performClick();
        waitFor(() -> "License already in use".equals(ShadowToast.getTextOfLatestToast()));
        // A third email would be a third free licence.
        ((EditText) live.findViewById(R.id.etEmail)).setText("another.teacher@example.com");
        live.findViewById(R.id.btCreateLecture).performClick();
        // This email is not yet held by any licence, so the server accepts it as a second free
        // licence.
        waitFor(() -> "Meeting scheduled".equals(ShadowToast.getTextOfLatestToast()));
        // The batch is chosen again before the third attempt, so that its outcome hinges only on
        // the licence.
        pickBatch(live, "JEE 2025 Morning");
        ((EditText) live.findViewById(R.id.etEmail)).setText("third.teacher@example.com");
        live.findViewById(R.id.btCreateLecture).performClick();
        waitFor(() -> "No free licence left: buy a licence for this email".equals(ShadowToast.getTextOfLatestToast()));
        // Only the one accepted attempt adds a meeting; the refused ones leave nothing behind in
        // the store.
        assertEquals(4, backend.store.list("zoomMeetings").size());
    }

    @Test
    public void startingOpensTheHostLinkAndHoldsTheLicenceEndingFreesIt() throws Exception {
        ZoomLectureCreateActivity live = goLive();
        // The row is found by topic rather than by a fixed position, so the test does not depend
        // on the list's order.
        int clinic = topics(live).indexOf("Weekly doubt clinic");
        // The licence is marked inactive by hand first, so the wait below proves that starting
        // sets it active and is not just reading the seeded value.
        backend.store.find("zoomLicenses", "email", "live.lectures@example.com").addProperty("active", false);
        lectures(live).getChildAt(clinic).findViewById(R.id.tvStart).performClick();
        Intent browser = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Starting hands the meeting's host start link to a browser through ACTION_VIEW.
        assertEquals("https://zoom.us/s/8412345678?zak=5c1e", browser.getDataString());
        waitFor(() -> backend.store.find("zoomLicenses", "email", "live.lectures@example.com").get("active").getAsBoolean());

        // The row index is looked up again instead of reusing clinic, because the list may have
        // been rebuilt after the start.
        lectures(live).getChildAt(topics(live).indexOf("Weekly doubt clinic")).findViewById(R.id.tvDelete).performClick();
        waitFor(() -> "Meeting ended".equals(ShadowToast.getTextOfLatestToast()) && lectures(live).getChildCount() == 1);
        assertEquals(List.of("Organic chemistry revision"), topics(live));
        // Ending the meeting clears the licence's active flag again, so the licence can be reused.
        waitFor(() -> !backend.store.find("zoomLicenses", "email", "live.lectures@example.com").get("active").getAsBoolean());
    }

    @Test
    public void theHistoryOfADayListsItsMeetingsAndWhoJoined() throws Exception {
        ZoomLectureCreateActivity live = goLive();
        live.findViewById(R.id.rvViewZoomAttendance).performClick();
        ZoomMeetingHistoryActivity history = Robolectric.buildActivity(ZoomMeetingHistoryActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        RecyclerView meetings = history.findViewById(R.id.rvMeetingHistory);
        // Today the free licence held nothing.
        waitFor(() -> history.findViewById(R.id.tvNoMeetings).isShown());
        history.findViewById(R.id.tvHistoryDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month argument is one less than the calendar
        // month.
        picker.updateDate(2026, 11, 1);
        // Confirming the picker reloads the history for the chosen day; the recycler then holds
        // that day's one meeting.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> meetings.getChildCount() == 1);
        assertEquals("Kinematics live", ((TextView) meetings.getChildAt(0).findViewById(R.id.tvMeetingName)).getText().toString());
        assertEquals("JEE 2025 Morning", ((TextView) meetings.getChildAt(0).findViewById(R.id.tvBatches)).getText().toString());
        meetings.getChildAt(0).findViewById(R.id.tvShowAttendance).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        // The attendance screen receives the meeting's id as the zoomMeetingId extra and loads who
        // joined from it.
        assertEquals("5f1d00000000000000000003", next.getStringExtra("zoomMeetingId"));
        ZoomMeetingStudentsListActivity students = Robolectric.buildActivity(ZoomMeetingStudentsListActivity.class, next).setup().get();
        RecyclerView joined = students.findViewById(R.id.rvMeetingStudents);
        waitFor(() -> joined.getChildCount() == 1);
        assertEquals("Aarav Sharma", ((TextView) joined.getChildAt(0).findViewById(R.id.tvStudentTitle)).getText().toString());
        // With one student listed, the empty-state text stays hidden.
        assertFalse(students.findViewById(R.id.tvNoStudents).isShown());
    }
}
