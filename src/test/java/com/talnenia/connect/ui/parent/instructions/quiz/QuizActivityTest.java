/*
 * Runs the quiz engine end to end from a purchased course's section: the instructions dialog,
 * single-choice, numeric and passage questions, resuming an unfinished attempt, finishing, and the
 * analysis that follows. startFrom goes through the dialog and returns the quiz's intent,
 * accepting the resume prompt when one appears. page waits for the pager's current fragment of a
 * given type. response polls the stored attempt, because answers are saved as they are given. The
 * other tests cover a finish that fails and a start without ticking the instructions.
 */
package com.talnenia.connect.ui.parent.instructions.quiz;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.connect.talnenia.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.customviews.QuizInstructionDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talnenia.connect.ui.parent.analysis.DetailedAnalysisActivity;
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity;
import com.talnenia.connect.ui.parent.analysis.fragments.HolderActivity;
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionNUMERICFragment;
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionPASSAGEFragment;
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionSCQFragment;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.marketplace.ui.accesscourse.ViewCourseActivity;
import com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new quiz engine, opened from its instructions dialog, which the quiz of a purchased course's
 * section shows: answers kept one by one, resuming, finishing.
 */
public class QuizActivityTest extends AppTest {
    /**
     * The section quiz's id; attempts() and the intent check in startFrom both use it.
     */
    private static final String QUIZ = "5f2100000000000000000010";

    @Test
    public void answersAreKeptTheAttemptResumesAtTheNextQuestionAndFinishingScoresIt() throws Exception {
        ViewCourseActivity course = MyPurchasedCoursesActivityTest.section(StudentHome.start(signIn(STUDENT, PASSWORD)), 0);
        // Building the quiz activity creates the attempt at once, so exactly one exists before any
        // answer is given.
        ActivityController<QuizActivity> first = Robolectric.buildActivity(QuizActivity.class, startFrom(course)).setup();
        QuizActivity quiz = first.get();
        assertEquals(1, attempts().size());
        // The stored object itself is kept, so later saves and the resumeAllowed flag show up on
        // it directly.
        JsonObject attempt = attempts().get(0);

        View single = page(quiz, QuestionSCQFragment.class, 0);
        single.findViewById(R.id.option1_click_web).performClick();     // Newton's first law: right
        single.findViewById(R.id.que_next).performClick();
        View numeric = page(quiz, QuestionNUMERICFragment.class, 1);
        // The single-choice answer is stored as a list holding one option id, and response waits
        // until it appears.
        assertEquals(Arrays.asList("5f2400000000000000001010"), options(response(attempt, "5f2300000000000000000101")));
        ((EditText) numeric.findViewById(R.id.user_answer)).setText("6");   // 2 kg x 3 m/s^2: right
        numeric.findViewById(R.id.que_next).performClick();
        page(quiz, QuestionPASSAGEFragment.class, 2);
        // The numeric answer is stored as text under "answer", not as an option.
        assertEquals("6", response(attempt, "5f2300000000000000000102").get("answer").getAsString());
        // Closing the activity without finishing leaves the attempt unfinished in the store.
        first.pause().stop().destroy();

        // The admin lets the unfinished attempt be resumed; it goes on at the passage.
        attempt.addProperty("resumeAllowed", true);
        Intent again = startFrom(course);
        AlertDialog resume = (AlertDialog) ShadowDialog.getLatestDialog();
        // The resume intent lists the two questions already answered, in order.
        assertEquals(Arrays.asList("5f2300000000000000000101", "5f2300000000000000000102"), again.getSerializableExtra("answered_list"));
        QuizActivity resumed = Robolectric.buildActivity(QuizActivity.class, again).setup().get();
        // The resumed quiz opens at position 2, the first unanswered question.
        View passage = page(resumed, QuestionPASSAGEFragment.class, 2);
        // The attempt is reused rather than replaced; its id is kept in Prefs under "attempt_id".
        assertEquals(attempt.get("_id").getAsString(), Prefs.getString("attempt_id", ""));
        // The question map goes back to the first question, whose answer is shown again.
        resumed.findViewById(R.id.imgQuizMap).performClick();
        RecyclerView map = resumed.findViewById(R.id.rvQuizStatus);
        // The map has one row per question, and waiting for no pending adapter updates makes sure
        // the rows are bound before one is clicked.
        waitFor(() -> map.getChildCount() == 3 && !map.hasPendingAdapterUpdates());
        map.getChildAt(0).performClick();
        View restored = page(resumed, QuestionSCQFragment.class, 0);
        // The first option's frame is visible again, restored from the stored response.
        assertEquals(View.VISIBLE, restored.findViewById(R.id.corrquizFrame_1).getVisibility());
        // Choosing a question hides the map, so it is opened again before the next choice.
        assertEquals(View.GONE, map.getVisibility());
        resumed.findViewById(R.id.imgQuizMap).performClick();
        waitFor(() -> map.getChildCount() == 3 && !map.hasPendingAdapterUpdates());
        map.getChildAt(2).performClick();
        passage = page(resumed, QuestionPASSAGEFragment.class, 2);
        passage.findViewById(R.id.q1option2_click_web).performClick();   // 2 s: right
        passage.findViewById(R.id.q2option1_click_web).performClick();   // 10 m: wrong
        // Four responses: one for each of the first two questions and one per passage
        // sub-question.
        waitFor(() -> attempt.getAsJsonArray("responses").size() == 4);
        passage.findViewById(R.id.que_next).performClick();
        AlertDialog finish = (AlertDialog) ShadowDialog.getLatestDialog();
        // Next on the last page asks to finish with a new dialog, not the earlier resume prompt.
        assertTrue(finish != resume && finish.isShowing());
        finish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(resumed).peekNextStartedActivity() != null);
        Intent analysis = shadowOf(resumed).getNextStartedActivity();
        assertEquals(QuizAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("Quiz", analysis.getStringExtra("callingactivity"));
        assertEquals(1, attempts().size());
        assertTrue(attempt.get("finished").getAsBoolean());
        // 4 + 4 + 4 - 1 = 11: the single-choice, numeric and first passage answers are right, and
        // the second passage answer is wrong.
        assertEquals(4 + 4 + 4 - 1, attempt.get("score").getAsInt());

        // The analysis computed from those answers, down to the passage's questions.
        QuizAnalysisActivity result = Robolectric.buildActivity(QuizAnalysisActivity.class, analysis).setup().get();
        // 16 is four marks for each of the four answerable items, with the passage counting as
        // two.
        waitFor(() -> text(result, R.id.tvAnalysisScore).equals("11 / 16"));
        // The passage's sub-questions are counted one by one here, making four in all.
        assertEquals("3 correct, 1 incorrect, 0 unattempted", text(result, R.id.tvAnalysisCounts));
        result.findViewById(R.id.btDetailedAnalysis).performClick();
        DetailedAnalysisActivity detailed = Robolectric.buildActivity(DetailedAnalysisActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        // The detailed list has three rows, one per top-level question, with the passage as a
        // single row.
        waitFor(() -> {
            RecyclerView rows = detailed.findViewById(R.id.rvIndividualQuestions);
            return rows != null && rows.getChildCount() == 3;
        });
        ((RecyclerView) detailed.findViewById(R.id.rvIndividualQuestions)).getChildAt(2).performClick();
        HolderActivity review = Robolectric.buildActivity(HolderActivity.class, shadowOf(detailed).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            RecyclerView subs = review.findViewById(R.id.rvPassageOptions);
            return subs != null && subs.getChildCount() == 2;
        });
        RecyclerView subs = review.findViewById(R.id.rvPassageOptions);
        assertEquals("4", text(subs.getChildAt(0), R.id.marks_awarded));
        assertEquals("-1", text(subs.getChildAt(1), R.id.marks_awarded));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** A finish that does not reach the server leaves the quiz open with its clock running on. */
    @Test
    public void aFinishThatFailsKeepsTheClockRunning() throws Exception {
        ViewCourseActivity course = MyPurchasedCoursesActivityTest.section(StudentHome.start(signIn(STUDENT, PASSWORD)), 0);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, startFrom(course)).setup().get();
        page(quiz, QuestionSCQFragment.class, 0);
        // Stopping the backend after the first page is shown makes the finish request fail, while
        // the quiz itself is already loaded.
        backend.stop();
        quiz.findViewById(R.id.tvQuizSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress indicator going away marks the failed request as returned.
        waitFor(() -> quiz.findViewById(R.id.quizProgress).getVisibility() == View.GONE);
        String shown = text(quiz, R.id.tvQuizTimer);
        // The timer text changing after that shows the countdown is still running.
        waitFor(() -> !text(quiz, R.id.tvQuizTimer).equals(shown));
        assertTrue(!quiz.isFinishing());
    }

    @Test
    public void withoutTickingTheInstructionsStartClosesTheDialogAndStartsNothing() throws Exception {
        ViewCourseActivity course = MyPurchasedCoursesActivityTest.section(StudentHome.start(signIn(STUDENT, PASSWORD)), 0);
        QuizInstructionDialog dialog = show(course);
        // Start is tapped without ticking the checkbox.
        dialog.requireView().findViewById(R.id.btQuizStart).performClick();
        course.getSupportFragmentManager().executePendingTransactions();
        // The dialog closes, no quiz is started and no attempt is stored.
        waitFor(() -> !dialog.isAdded());
        assertNull(shadowOf(course).getNextStartedActivity());
        assertTrue(attempts().isEmpty());
    }

    /**
     * Shows the instructions, ticks them and starts: a fresh attempt opens the quiz at once; an
     * unfinished one that may be resumed is resumed from the prompt.
     */
    private Intent startFrom(ViewCourseActivity course) throws Exception {
        QuizInstructionDialog dialog = show(course);
        // The dialog must show the quiz's 20-minute duration and its marking text before it is
        // ticked.
        assertEquals("20 Minutes", ((android.widget.TextView) dialog.requireView().findViewById(R.id.tvDuration)).getText().toString());
        assertTrue(text(dialog.requireView(), R.id.inst_txt).startsWith("Single-choice and passage questions: 4 marks right"));
        dialog.requireView().findViewById(R.id.cb).performClick();
        dialog.requireView().findViewById(R.id.btQuizStart).performClick();
        // Either the quiz starts at once or a resume prompt shows; the wait covers both, because
        // which one happens depends on whether an unfinished attempt may be resumed.
        waitFor(() -> shadowOf(course).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        if (shadowOf(course).peekNextStartedActivity() == null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> shadowOf(course).peekNextStartedActivity() != null);
        }
        Intent quiz = shadowOf(course).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        // The intent carries the quiz id under "quiz_id".
        assertEquals(QUIZ, quiz.getStringExtra("quiz_id"));
        return quiz;
    }

    /** Taps the section's quiz (after its two videos), which shows the quiz's instructions. */
    private static QuizInstructionDialog show(ViewCourseActivity course) throws InterruptedException {
        // Row 2 of section 0 is the quiz that follows the section's two videos.
        MyPurchasedCoursesActivityTest.row(course, 0, 2).performClick();
        // Running pending transactions makes the dialog fragment findable by its tag right away.
        course.getSupportFragmentManager().executePendingTransactions();
        return (QuizInstructionDialog) course.getSupportFragmentManager().findFragmentByTag("quiz_instructions");
    }

    /** The question page shown, once it is the pager's current one and has its view. */
    private static View page(QuizActivity quiz, Class<? extends Fragment> type, int position) throws Exception {
        ViewPager pager = quiz.findViewById(R.id.quizPager);
        waitFor(() -> pager.getCurrentItem() == position && shown(quiz, type) != null);
        return shown(quiz, type);
    }

    private static View shown(QuizActivity quiz, Class<? extends Fragment> type) {
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            // isMenuVisible separates the current page from other kept pages of the same type,
            // since fragment pager adapters turn it on only for the primary item.
            if (type.isInstance(f) && f.isMenuVisible() && f.getView() != null) return f.getView();
        }
        return null;
    }

    private List<JsonObject> attempts() {
        return backend.store.where("attempts", a -> QUIZ.equals(a.get("quizId").getAsString()));
    }

    private static JsonObject response(JsonObject attempt, String questionId) throws Exception {
        // Answers are saved asynchronously, so this polls until that question's entry exists.
        waitFor(() -> find(attempt, questionId) != null);
        return find(attempt, questionId);
    }

    private static JsonObject find(JsonObject attempt, String questionId) {
        for (JsonElement r : attempt.getAsJsonArray("responses")) {
            if (questionId.equals(r.getAsJsonObject().get("questionId").getAsString())) return r.getAsJsonObject();
        }
        return null;
    }

    private static List<String> options(JsonObject response) {
        List<String> ids = new ArrayList<>();
        // The option ids are collected as plain strings so they can be compared with a list.
        for (JsonElement o : response.getAsJsonArray("options")) ids.add(o.getAsString());
        return ids;
    }
}
