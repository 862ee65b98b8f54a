/*
 * Exercises the admin quiz list's tab fragments against the backend store. The first test moves
 * one quiz from the upcoming tab, through the confirmation dialog, into the deleted collection,
 * and then back from the deleted tab, checking the store after each step. The second test clones a
 * completed quiz, checks that the copy's first schedule starts in the future, and expects the copy
 * on the upcoming tab. Every step waits on a view, toast or store record because the screens load
 * asynchronously. Each second look at the list builds a fresh activity so it reloads from the
 * store.
 */
package com.talnenia.connect.admin.views.quiz.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.quiz.fragment.QuizCompletedFragment;
import com.talnenia.connect.admin.views.quiz.fragment.QuizDeletedFragment;
import com.talnenia.connect.admin.views.quiz.fragment.QuizUpcomingFragment;

import java.time.Instant;

import org.junit.Test;

/** The quiz list's tabs; delete an upcoming quiz, restore it, clone a completed one. */
public class AdminQuizActivityTest extends QuizTestSupport {

    @Test
    public void deleteThenRestoreQuiz() throws Exception {
        AdminQuizActivity list = quizListFromHome();
        View upcoming = fragment(list, QuizUpcomingFragment.class).requireView();
        waitFor(() -> row(upcoming, R.id.rvQuiz, "Chemistry Unit Test") != null);
        row(upcoming, R.id.rvQuiz, "Chemistry Unit Test").findViewById(R.id.btnViewQuiz).performClick();
        // The confirmation dialog is found by its fragment tag "Delete Batch". The wait is needed
        // because the fragment manager commits the dialog some time after the click.
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("Delete Batch") != null);
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("Delete Batch");
        // The dialog's view exists only once its transaction has run, so requireView would throw
        // before this wait.
        waitFor(() -> confirm.getView() != null);
        confirm.requireView().findViewById(R.id.btnDelete).performClick();
        waitFor(() -> "Quiz deleted successfully".equals(toast()));
        // Deleting moves the record between collections: it must appear in deletedQuizzes and be
        // absent from quizzes.
        assertNotNull(backend.store.find("deletedQuizzes", "name", "Chemistry Unit Test"));
        assertNull(backend.store.find("quizzes", "name", "Chemistry Unit Test"));

        // A newly built list activity loads from the store again, so its deleted tab shows the
        // quiz that the first activity's fragments had on the upcoming tab.
        AdminQuizActivity again = quizList();
        View deleted = fragment(again, QuizDeletedFragment.class).requireView();
        waitFor(() -> row(deleted, R.id.rvQuiz, "Chemistry Unit Test") != null);
        // On the deleted tab the same row button restores the quiz, so success is judged by the
        // record returning to quizzes, not by a toast.
        row(deleted, R.id.rvQuiz, "Chemistry Unit Test").findViewById(R.id.btnViewQuiz).performClick();
        waitFor(() -> backend.store.find("quizzes", "name", "Chemistry Unit Test") != null);
        assertNull(backend.store.find("deletedQuizzes", "name", "Chemistry Unit Test"));
    }

    @Test
    public void clonedCompletedQuizIsUpcoming() throws Exception {
        AdminQuizActivity list = quizList();
        View completed = fragment(list, QuizCompletedFragment.class).requireView();
        waitFor(() -> row(completed, R.id.rvQuiz, "Maths Revision Quiz") != null);
        row(completed, R.id.rvQuiz, "Maths Revision Quiz").findViewById(R.id.btnViewQuiz).performClick();
        QuizActionsActivity actions = next(list, QuizActionsActivity.class);
        actions.findViewById(R.id.llCloneQuiz).performClick();
        waitFor(() -> "Quiz cloned successfully".equals(toast()));
        JsonObject copy = backend.store.find("quizzes", "name", "Maths Revision Quiz (Copy)");
        // Only the first schedule is checked. scheduleStart is an ISO-8601 instant, which
        // Instant.parse reads, and it must lie after now for the copy to count as upcoming.
        String start = copy.getAsJsonArray("schedules").get(0).getAsJsonObject().get("scheduleStart").getAsString();
        assertTrue(Instant.parse(start).isAfter(Instant.now()));

        AdminQuizActivity again = quizList();
        View upcoming = fragment(again, QuizUpcomingFragment.class).requireView();
        // No assertion follows, so the test rests on this wait finding the copy's row on the
        // upcoming tab.
        waitFor(() -> row(upcoming, R.id.rvQuiz, "Maths Revision Quiz (Copy)") != null);
    }
}
