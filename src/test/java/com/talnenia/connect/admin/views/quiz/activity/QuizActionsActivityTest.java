/*
 * Opens the completed Maths quiz's action screen through the dashboard route and checks the two
 * reports it leads to. The summary figures come from the report's view model and must match the
 * attempts seeded by QuizTestSupport: one student, two attempts scoring 8 and 12. The unattempted
 * report must show its empty state, because every batch member has an attempt.
 */
package com.talnenia.connect.admin.views.quiz.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.admin.model.quiz.RespQuizReport;
import com.talnenia.connect.admin.views.quiz.fragment.QuizCompletedFragment;
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel;

import org.junit.Test;

/** A completed quiz's actions open its reports, computed from the stored attempts. */
public class QuizActionsActivityTest extends QuizTestSupport {

    /**
     * Shared route for both tests: the dashboard promo card, the completed tab, the quiz's row,
     * then the actions activity built from the intent that row started.
     */
    private QuizActionsActivity completedMaths() throws Exception {
        AdminQuizActivity list = quizListFromHome();
        View completed = fragment(list, QuizCompletedFragment.class).requireView();
        waitFor(() -> row(completed, R.id.rvQuiz, "Maths Revision Quiz") != null);
        row(completed, R.id.rvQuiz, "Maths Revision Quiz").findViewById(R.id.btnViewQuiz).performClick();
        return next(list, QuizActionsActivity.class);
    }

    /**
     * The summary report is requested, counts the seeded attempts (two, by one student) and
     * lists the quiz's question.
     */
    @Test
    public void summaryReportCountsAttemptsAndListsQuestions() throws Exception {
        QuizActionsActivity actions = completedMaths();
        // A completed quiz has nothing to resume, so the actions screen must hide that entry.
        assertEquals(View.GONE, actions.findViewById(R.id.llResumeAttempts).getVisibility());
        actions.findViewById(R.id.llQuizReport).performClick();
        QuizSummaryReportActivity report = next(actions, QuizSummaryReportActivity.class);
        // The report's view model is obtained through delegated under the name quizViewModel. The
        // summary arrives in its LiveData only after the request completes, hence the wait.
        AdminQuizViewModel viewModel = delegated(report, "quizViewModel");
        waitFor(() -> viewModel.getQuizSummaryLiveData().getValue() != null);
        RespQuizReport summary = viewModel.getQuizSummaryLiveData().getValue();
        // Worked from the seed: one student made two attempts scoring 8 and 12. That gives
        // totalStudents 1, attempted 1, attempts 2, highest 12 and average (8 + 12) / 2 = 10.0.
        assertEquals(Integer.valueOf(1), summary.getTotalStudents());
        assertEquals(Integer.valueOf(1), summary.getAttempted());
        assertEquals(Integer.valueOf(2), summary.getAttempts());
        assertEquals(Integer.valueOf(12), summary.getHighestScore());
        assertEquals(10.0, summary.getAverageScore(), 0.001);
        RecyclerView questions = report.findViewById(R.id.rvQuizReport);
        // The question list fills asynchronously. Exactly one row is expected because the quiz has
        // a single question.
        waitFor(() -> questions.getChildCount() == 1);
        assertEquals("What is 7 x 8?", ((TextView) questions.getChildAt(0).findViewById(R.id.tvQuizReportQuestion)).getText().toString());
    }

    /** Everyone in the batch attempted, so the unattempted list shows its empty state. */
    @Test
    public void unattemptedReportEmptyWhenAllAttempted() throws Exception {
        QuizActionsActivity actions = completedMaths();
        actions.findViewById(R.id.llQuizUnattempted).performClick();
        UnattemptedResultActivity result = next(actions, UnattemptedResultActivity.class);
        // The empty-state layout must become visible and the result list must be gone. The list is
        // checked only after the wait, once loading has finished.
        waitFor(() -> result.findViewById(R.id.llnoUnattemptedQuiz).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.rv_unattempted_result).getVisibility());
    }
}
