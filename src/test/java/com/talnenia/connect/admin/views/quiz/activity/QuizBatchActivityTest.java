/*
 * Drives the running Physics quiz's batch screen, where each batch row can open an edit form or
 * unpublish the quiz from that batch. The edit test sets a new end date and time through the real
 * date and time picker dialogs and saves. It then compares the stored scheduleEnd with the same
 * local date-time converted to UTC, and checks that scheduleStart is untouched. The name test
 * checks that an empty name is rejected on the form, leaving the stored quiz as seeded.
 * Unpublishing must leave the quiz with no schedules.
 */
package com.talnenia.connect.admin.views.quiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A running quiz's batches; reschedule it for a batch, or take it off. */
public class QuizBatchActivityTest extends QuizTestSupport {

    /**
     * Reaches the batch list from the running quiz's actions through its edit entry. It waits
     * until the seeded batch row is drawn so callers can click into it straight away.
     */
    private QuizBatchActivity batches() throws Exception {
        QuizActionsActivity actions = ongoingActions();
        actions.findViewById(R.id.llEditQuiz).performClick();
        QuizBatchActivity batches = next(actions, QuizBatchActivity.class);
        waitFor(() -> row(batches, R.id.rvQuizBatchList, "JEE 2025 Morning") != null);
        return batches;
    }

    /**
     * Assumes the quiz still has a schedule. get(0) throws on an empty array, so this helper is
     * only used before any unpublish.
     */
    private static JsonObject schedule(JsonObject quiz) {
        return quiz.getAsJsonArray("schedules").get(0).getAsJsonObject();
    }

    /** A new end date and name, saved and read back from the server. */
    @Test
    public void publishWithNewEndDate() throws Exception {
        QuizBatchActivity batches = batches();
        row(batches, R.id.rvQuizBatchList, "JEE 2025 Morning").findViewById(R.id.tvEditQuizBatch).performClick();
        EditQuizActivity edit = next(batches, EditQuizActivity.class);
        EditText name = edit.findViewById(R.id.tvHEditQuizName);
        // The form is filled from the server asynchronously. Typing before the loaded name arrives
        // could be overwritten by it.
        waitFor(() -> "Physics Weekly Test 1".contentEquals(name.getText()));
        name.setText("Physics Weekly Test 1 (Revised)");
        edit.findViewById(R.id.tvEndDate).performClick();
        // The end-date field opens a DatePickerDialog, taken here as the latest dialog Robolectric
        // recorded.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2098, Calendar.JUNE, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date callback, which opens the time picker. Without
        // this, getLatestDialog would still return the date dialog and the cast would fail.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tvSaveQuiz).performClick();
        waitFor(() -> "Quiz modified successfully".equals(toast()));

        // The pickers work in the default time zone, so the expected value is built as a local
        // Calendar and then formatted in UTC. Seconds are set to 0; the milliseconds left over
        // from now are dropped by the minute-precision pattern.
        Calendar local = Calendar.getInstance();
        local.set(2098, Calendar.JUNE, 1, 10, 30, 0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject quiz = backend.store.find("quizzes", "_id", PHYSICS);
        assertEquals("Physics Weekly Test 1 (Revised)", quiz.get("name").getAsString());
        // Only the first 16 characters, up to the minutes, are compared, so seconds and fractions
        // in the stored string do not matter.
        assertEquals(utc.format(local.getTime()), schedule(quiz).get("scheduleEnd").getAsString().substring(0, 16));
        // Changing the end must leave the seeded start exactly as stored.
        assertEquals("2025-01-01T04:30:00.000Z", schedule(quiz).get("scheduleStart").getAsString());
    }

    /** Without a name nothing is sent. */
    @Test
    public void nameIsRequired() throws Exception {
        QuizBatchActivity batches = batches();
        row(batches, R.id.rvQuizBatchList, "JEE 2025 Morning").findViewById(R.id.tvEditQuizBatch).performClick();
        EditQuizActivity edit = next(batches, EditQuizActivity.class);
        EditText name = edit.findViewById(R.id.tvHEditQuizName);
        waitFor(() -> name.getText().length() > 0);
        name.setText("");
        edit.findViewById(R.id.tvSaveQuiz).performClick();
        // String.valueOf turns a missing error into the text "null", so the assertion fails with a
        // message instead of an exception.
        assertEquals("Invalid input", String.valueOf(name.getError()));
        // The activity stays open and the stored name is unchanged, which shows that the save
        // stopped at validation.
        assertFalse(edit.isFinishing());
        assertEquals("Physics Weekly Test 1", backend.store.find("quizzes", "_id", PHYSICS).get("name").getAsString());
    }

    @Test
    public void unpublishFromBatch() throws Exception {
        QuizBatchActivity batches = batches();
        row(batches, R.id.rvQuizBatchList, "JEE 2025 Morning").findViewById(R.id.tvUnPublishQuizBatch).performClick();
        waitFor(() -> "Quiz unpublished successfully".equals(toast()));
        // Unpublishing from this batch removes its schedule; the seeded quiz had only this one, so
        // the array ends empty.
        assertEquals(0, backend.store.find("quizzes", "_id", PHYSICS).getAsJsonArray("schedules").size());
    }
}
