/*
 * Checks the admin's resume-attempts screen for the running Physics quiz. The seeded unfinished
 * attempt puts its student in the list, and pressing that row's button must set resumeAllowed on
 * that same attempt in the store. The second test marks the attempt finished before navigating, so
 * the screen must show its empty state with no rows.
 */
package com.talnenia.connect.admin.views.quiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;

import org.junit.Test;

/** A student's unfinished attempt of a running quiz, resumed by the admin. */
public class ResumeAttemptsActivityTest extends QuizTestSupport {

    @Test
    public void resumeStudentsAttempt() throws Exception {
        QuizActionsActivity actions = ongoingActions();
        actions.findViewById(R.id.llResumeAttempts).performClick();
        ResumeAttemptsActivity resume = next(actions, ResumeAttemptsActivity.class);
        waitFor(() -> row(resume, R.id.rvStudentsList, "Aarav Sharma") != null);
        row(resume, R.id.rvStudentsList, "Aarav Sharma").findViewById(R.id.btnViewStudent).performClick();
        waitFor(() -> "Resumed Successfully".equals(toast()));
        // The seeded unfinished attempt's id. Resuming flags this existing record rather than
        // adding a new attempt.
        JsonObject attempt = backend.store.find("attempts", "_id", "5f2500000000000000000a01");
        assertTrue(attempt.get("resumeAllowed").getAsBoolean());
    }

    /** A quiz with no unfinished attempts shows the empty state. */
    @Test
    public void noActiveAttempts() throws Exception {
        // Marked finished before the screen opens, leaving the quiz with no unfinished attempt to
        // list.
        backend.store.find("attempts", "_id", "5f2500000000000000000a01").addProperty("finished", true);
        QuizActionsActivity actions = ongoingActions();
        actions.findViewById(R.id.llResumeAttempts).performClick();
        ResumeAttemptsActivity resume = next(actions, ResumeAttemptsActivity.class);
        waitFor(() -> resume.findViewById(R.id.llNoAttempts).getVisibility() == android.view.View.VISIBLE);
        // The list must have no rows as well as showing the empty-state layout.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) resume.findViewById(R.id.rvStudentsList)).getChildCount());
    }
}
