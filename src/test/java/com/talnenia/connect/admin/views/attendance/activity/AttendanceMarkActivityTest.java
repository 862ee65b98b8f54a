/*
 * Drives the admin attendance flow against the test backend: the admin signs in, opens Attendance
 * from the home dashboard, picks the morning batch and marks its students. A setup step first
 * grows the batch to three members, so marks can differ between students. Each test reaches the
 * marking screen through markScreen, which builds a fresh home on every call, so a second visit
 * reads back whatever the first one saved. The popup helper finds the status menu's list through
 * the window manager's shadow, since that list is not in the activity's own view tree.
 */
package com.talnenia.connect.admin.views.attendance.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.content.ContentTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AttendanceMarkActivityTest extends ContentTestSupport {
    /**
     * User ids as the backend store holds them; status looks student rows up by these ids rather
     * than by name.
     */
    private static final String AARAV = "5f1b00000000000000000001";
    private static final String ISHAAN = "5f1b00000000000000000101";
    private static final String DIYA = "5f1b00000000000000000102";

    /** The morning batch has three students: Aarav (seeded), Ishaan and Diya. */
    @Before
    public void threeStudents() {
        // Runs before any screen loads, so the batch's member list already holds all three ids
        // when the screens fetch it.
        JsonArray users = backend.store.find("batches", "name", "JEE 2025 Morning").getAsJsonArray("users");
        users.add(ISHAAN);
        users.add(DIYA);
    }

    /** The attendance screen as the admin home opens it, then the batch's marking screen. */
    private AttendanceMarkActivity markScreen() throws Exception {
        // Each call signs in again and builds a new home, so only what the backend stored carries
        // over from an earlier visit.
        android.app.Activity home = Robolectric.buildActivity(
                com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashAttendance) != null);
        home.findViewById(R.id.tvDashAttendance).performClick();
        AdminAttendanceActivity batches = next(home, AdminAttendanceActivity.class).get();
        // The batch list fills asynchronously, so the row is searched again on each poll before it
        // is clicked.
        waitFor(() -> row(batches, R.id.rvBatches, "JEE 2025 Morning") != null);
        row(batches, R.id.rvBatches, "JEE 2025 Morning").performClick();
        return next(batches, AttendanceMarkActivity.class).get();
    }

    /** Chooses the entry with this title from the popup menu the screen is showing. */
    private static void pickFromPopup(AttendanceMarkActivity mark, String title) throws Exception {
        // Running pending main-looper work first lets the popup's window attach before the window
        // manager's views are searched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.WindowManager wm = (android.view.WindowManager) mark.getSystemService(android.content.Context.WINDOW_SERVICE);
        // Each attached window root is searched in turn; under each root only the first ListView
        // found is checked.
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            android.widget.ListView list = findList(root);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(list.getAdapter().getItem(i).toString())) {
                    // The click goes through the list's item-click path, as a tap on that entry
                    // would, and ends the search.
                    list.performItemClick(null, i, i);
                    return;
                }
            }
        }
        // Reached when no attached window holds an entry with exactly this title.
        throw new AssertionError("No popup entry " + title);
    }

    /**
     * Depth-first search that returns the first ListView met, the view itself included, or null
     * when the tree has none.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String status(AttendanceMarkActivity mark, String userId) {
        View row = row(mark, R.id.rvStudentsList, userId);
        // Null while the student's row is not laid out, which the waits below treat as not ready.
        return row == null ? null : ((TextView) row.findViewById(R.id.btnAttStatus)).getText().toString();
    }

    /** Two of three students are marked present for today, and the same marks are read back. */
    @Test
    public void twoOfThreeMarkedPresentAndReadBack() throws Exception {
        AttendanceMarkActivity mark = markScreen();
        // Also waiting for three laid-out children ensures every row exists before any box is
        // ticked.
        waitFor(() -> row(mark, R.id.rvStudentsList, "Diya Kapoor") != null
                && ((RecyclerView) mark.findViewById(R.id.rvStudentsList)).getChildCount() == 3);
        row(mark, R.id.rvStudentsList, "Aarav Sharma").findViewById(R.id.cbMarkAttendance).performClick();
        row(mark, R.id.rvStudentsList, "Ishaan Verma").findViewById(R.id.cbMarkAttendance).performClick();
        // Only Aarav and Ishaan are ticked, so Diya is expected to be stored absent.
        mark.findViewById(R.id.btnMarkAttendance).performClick();
        waitForToast("Attendance marked successfully");

        AttendanceMarkActivity again = markScreen();
        // On a second visit each row's status text comes from the saved marks.
        waitFor(() -> status(again, DIYA) != null);
        assertEquals("Present", status(again, AARAV));
        assertEquals("Present", status(again, ISHAAN));
        assertEquals("Absent", status(again, DIYA));
        // Once the day's marks exist, the select-all button is expected to be hidden.
        assertEquals(View.GONE, again.findViewById(R.id.btnSelectAll).getVisibility());
    }

    /** A stored mark is corrected from the status menu: Diya, absent, is made present on the server. */
    @Test
    public void storedMarkIsCorrected() throws Exception {
        AttendanceMarkActivity mark = markScreen();
        waitFor(() -> ((RecyclerView) mark.findViewById(R.id.rvStudentsList)).getChildCount() == 3);
        // Selecting all and then resetting leaves every box unticked, so submitting records all
        // three students as absent, as the two checks below confirm.
        mark.findViewById(R.id.btnSelectAll).performClick();
        mark.findViewById(R.id.btnReset).performClick();
        mark.findViewById(R.id.btnMarkAttendance).performClick();
        waitFor(() -> "Absent".equals(status(mark, DIYA)));
        assertEquals("Absent", status(mark, AARAV));

        // Tapping Diya's status opens the menu whose Present entry rewrites her stored mark.
        row(mark, R.id.rvStudentsList, DIYA).findViewById(R.id.btnAttStatus).performClick();
        pickFromPopup(mark, "Present");
        waitForToast("Attendance updated successfully");
        waitFor(() -> "Present".equals(status(mark, DIYA)));

        // Entries for this batch id whose stored date begins with the date shown in the date
        // field.
        java.util.List<JsonObject> today = backend.store.where("attendance", a -> a.get("batchId").getAsString().equals("5f1c00000000000000000001")
                && a.get("date").getAsString().startsWith(((TextView) mark.findViewById(R.id.etAttendanceDate)).getText().toString()));
        // Exactly three entries, so the correction changed Diya's entry rather than adding a
        // fourth.
        assertEquals(3, today.size());
        for (JsonObject entry : today) {
            // present must equal whether the entry is Diya's: true for her, and for Aarav false
            // equals false.
            assertEquals(DIYA.equals(entry.get("userId").getAsString()), entry.get("present").getAsBoolean());
        }
    }
}
