/*
 * Opens Aarav Sharma's profile from the morning batch's Student tab and checks two of its
 * bottom-sheet actions: notifying the student and changing the student's batches. Both sheets are
 * fragments found by tag once the main looper has run. Results are confirmed through the toast and
 * the backend store.
 */
package com.talnenia.connect.admin.views.batch.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.connect.talnenia.R;

import org.junit.Test;

public class BatchStudentProfileActivityTest extends BatchTestSupport {

    private BatchStudentProfileActivity profile() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        waitFor(() -> row(manage, R.id.rvStudents, "Aarav Sharma") != null);
        // Waiting for the row first matters because the Student tab's list fills asynchronously.
        row(manage, R.id.rvStudents, "Aarav Sharma").findViewById(R.id.btnViewStudent).performClick();
        return next(manage, BatchStudentProfileActivity.class);
    }

    private DialogFragment sheet(BatchStudentProfileActivity profile, String tag) {
        // Idling runs the sheet's fragment transaction; the lookup returns null if no fragment
        // holds the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A notification to the student is sent and recorded. */
    @Test
    public void notificationIsSent() throws Exception {
        BatchStudentProfileActivity profile = profile();
        profile.findViewById(R.id.ivNotify).performClick();
        DialogFragment notify = sheet(profile, "Notify Student");
        ((EditText) notify.getView().findViewById(R.id.etMessage)).setText("Fees due on Monday");
        notify.getView().findViewById(R.id.btnSendMessage).performClick();
        waitFor(() -> "Notification sent successfully".equals(toast()));
        assertTrue(backend.store.find("notifications", "message", "Fees due on Monday") != null);
    }

    /** The student's batches become the ones chosen. */
    @Test
    public void batchesAreChanged() throws Exception {
        BatchStudentProfileActivity profile = profile();
        profile.findViewById(R.id.ivChangeBatch).performClick();
        DialogFragment change = sheet(profile, "Change Batch");
        // The sheet's private batch list is read by reflection until all four batches have loaded.
        waitFor(() -> sizeOf(change, "allBatchList") == 4);
        change.getView().findViewById(R.id.clModifyBatch).performClick();
        choose("NEET 2025 Evening");
        // Submits the chosen batches.
        change.getView().findViewById(R.id.tvModifyHomework).performClick();
        waitFor(() -> "Batches updated successfully".equals(toast()));
        // Aarav's id among the evening batch's users shows the change was saved.
        assertTrue(batchNamed("NEET 2025 Evening").get("users").toString().contains("5f1b00000000000000000001"));
    }
}
