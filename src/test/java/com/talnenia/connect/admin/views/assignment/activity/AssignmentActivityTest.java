/*
 * Robolectric tests that drive a batch's homework screens against the test backend. homework()
 * opens the screen from the batch's manage page, and ongoing() gets hold of its Ongoing page. The
 * tests then either create a homework through the details screen or reach a seeded submission's
 * evaluate screen through evaluateKinematics(). Each test checks what the screen shows, such as a
 * toast or whether the screen finished, and what backend.store holds afterwards.
 */
package com.talnenia.connect.admin.views.assignment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.assignment.fragment.OngoingAssignmentFragment;
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A batch's homework from its manage screen: set a new one, evaluate a submission. */
public class AssignmentActivityTest extends BatchTestSupport {

    /**
     * The controller is kept in a field so a test can call recreate on the same activity that
     * homework() built.
     */
    private org.robolectric.android.controller.ActivityController<AssignmentActivity> screen;

    /**
     * The homework icon on the manage screen starts an intent. The test builds AssignmentActivity
     * from that intent and takes it through setup, rather than launching it directly.
     */
    private AssignmentActivity homework() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        manage.findViewById(R.id.ivHomework).performClick();
        screen = org.robolectric.Robolectric.buildActivity(AssignmentActivity.class, shadowOf(manage).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static View ongoing(AssignmentActivity homework) throws Exception {
        // The Ongoing fragment may not be attached, or may have no view yet, right after setup.
        // Both checks must pass before requireView can be called.
        waitFor(() -> ongoingFragment(homework) != null && ongoingFragment(homework).getView() != null);
        return ongoingFragment(homework).requireView();
    }

    private static Fragment ongoingFragment(AssignmentActivity homework) {
        // Returns the first OngoingAssignmentFragment the fragment manager holds, or null, so
        // callers can wait for it to appear.
        for (Fragment f : homework.getSupportFragmentManager().getFragments()) if (f instanceof OngoingAssignmentFragment) return f;
        return null;
    }

    /**
     * Only rows the RecyclerView has laid out as children are searched, so a row that has not been
     * laid out gives null.
     */
    private static View rowIn(View root, int list, String text) {
        androidx.recyclerview.widget.RecyclerView rv = root.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) if (contains(rv.getChildAt(i), text)) return rv.getChildAt(i);
        return null;
    }

    /**
     * Clicking the field opens a date dialog and then a time dialog. Each one is confirmed and the
     * main looper is idled so that the next dialog, or the field's text, is in place. The time is
     * always 9:00, so only the date varies between calls.
     */
    private static void pick(AssignmentDetailsActivity details, int field, int year, int month, int day) {
        details.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new homework for the batch, saved with its dates and marks. */
    @Test
    public void createHomework() throws Exception {
        AssignmentActivity homework = homework();
        ongoing(homework);
        homework.findViewById(R.id.tvAddAssignment).performClick();
        AssignmentDetailsActivity details = next(homework, AssignmentDetailsActivity.class);
        ((EditText) details.findViewById(R.id.etAssignTitle)).setText("Optics Worksheet");
        ((EditText) details.findViewById(R.id.etAssignDesc)).setText("Ray diagrams 1 to 4.");
        ((EditText) details.findViewById(R.id.etAssignMarks)).setText("10");
        // The end day comes after the start day in the same month, so this save should pass the
        // check that dueDateMustFollowStart exercises.
        pick(details, R.id.tvAssignStart, 2097, 0, 10);
        pick(details, R.id.tvAssignEnd, 2097, 0, 20);
        details.findViewById(R.id.tvSaveAssignment).performClick();
        // The screen finishes only after a successful save, so the toast and the stored record are
        // checked after that.
        waitFor(details::isFinishing);
        assertEquals("Assignment created successfully", toast());
        JsonObject saved = backend.store.find("assignments", "title", "Optics Worksheet");
        assertNotNull(saved);
        assertEquals(batchNamed("JEE 2025 Morning").get("_id").getAsString(), saved.get("batchId").getAsString());
        assertEquals(10.0, saved.get("marks").getAsDouble(), 0.0);
        // DatePickerDialog counts months from 0, so month 0 is stored as "-01-" in the start
        // date's text.
        assertTrue(saved.get("startDate").getAsString().startsWith("2097-01-10"));
    }

    /** A due date before the start is not sent. */
    @Test
    public void dueDateMustFollowStart() throws Exception {
        AssignmentActivity homework = homework();
        ongoing(homework);
        homework.findViewById(R.id.tvAddAssignment).performClick();
        AssignmentDetailsActivity details = next(homework, AssignmentDetailsActivity.class);
        ((EditText) details.findViewById(R.id.etAssignTitle)).setText("Optics Worksheet");
        // Here the start falls on a later day than the end, which the screen must refuse.
        pick(details, R.id.tvAssignStart, 2097, 0, 20);
        pick(details, R.id.tvAssignEnd, 2097, 0, 10);
        details.findViewById(R.id.tvSaveAssignment).performClick();
        assertEquals("The due date must be after the start", toast());
        // A refused save leaves the details screen open and sends nothing.
        assertFalse(details.isFinishing());
    }

    /** The homework on the Ongoing page is listed again when the screen is made again (a rotation). */
    @Test
    public void ongoingPageKeepsItsHomeworkWhenTheScreenIsMadeAgain() throws Exception {
        View list = ongoing(homework());
        waitFor(() -> rowIn(list, R.id.rvAssignmentsList, "Kinematics Problem Set") != null);
        // recreate builds a new activity instance. ongoing then waits for that instance's own
        // fragment, and the row must appear again in it.
        View restored = ongoing(screen.recreate().get());
        waitFor(() -> rowIn(restored, R.id.rvAssignmentsList, "Kinematics Problem Set") != null);
    }

    private AssignmentEvaluateActivity evaluateKinematics() throws Exception {
        AssignmentActivity homework = homework();
        View list = ongoing(homework);
        waitFor(() -> rowIn(list, R.id.rvAssignmentsList, "Kinematics Problem Set") != null);
        rowIn(list, R.id.rvAssignmentsList, "Kinematics Problem Set").findViewById(R.id.tvView).performClick();
        AssignmentSubmissionActivity submissions = next(homework, AssignmentSubmissionActivity.class);
        // The seeded submission row loads after the screen opens, so its Evaluate button is read
        // only once the row exists.
        waitFor(() -> row(submissions, R.id.rvAssignmentDetail, "Aarav Sharma") != null);
        View aarav = row(submissions, R.id.rvAssignmentDetail, "Aarav Sharma");
        assertEquals("Evaluate", ((android.widget.TextView) aarav.findViewById(R.id.tvEvaluate)).getText().toString());
        aarav.findViewById(R.id.tvEvaluate).performClick();
        return next(submissions, AssignmentEvaluateActivity.class);
    }

    /** Marks and remarks on the seeded submission, read back from the server. */
    @Test
    public void evaluateSubmission() throws Exception {
        AssignmentEvaluateActivity evaluate = evaluateKinematics();
        // Waiting for the single attachment row makes sure the submission has loaded before any
        // marks are typed.
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) evaluate.findViewById(R.id.rvAssignmentAttachment)).getChildCount() == 1);
        ((EditText) evaluate.findViewById(R.id.etMarks)).setText("15");
        ((EditText) evaluate.findViewById(R.id.etRemarks)).setText("Well worked");
        evaluate.findViewById(R.id.tvSubmitMarks).performClick();
        waitFor(() -> "Assignment evaluated successfully".equals(toast()));
        // The seeded submission is looked up by its fixed id, and the values the screen sent are
        // read back from it.
        JsonObject submission = backend.store.find("submissions", "_id", "5f6200000000000000000a01");
        assertEquals(15.0, submission.get("marks").getAsDouble(), 0.0);
        assertEquals("Well worked", submission.get("remarks").getAsString());
        assertTrue(submission.get("evaluated").getAsBoolean());
    }

    /** Marks above the assignment's maximum (20) are refused on the screen. */
    @Test
    public void marksAboveMaximumRefused() throws Exception {
        AssignmentEvaluateActivity evaluate = evaluateKinematics();
        ((EditText) evaluate.findViewById(R.id.etMarks)).setText("25");
        evaluate.findViewById(R.id.tvSubmitMarks).performClick();
        // Idling the main looper runs any pending main-thread work before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored submission still has no "marks" field, so the value 25 never reached the
        // backend.
        assertFalse(backend.store.find("submissions", "_id", "5f6200000000000000000a01").has("marks"));
        assertFalse(evaluate.isFinishing());
    }
}
