/*
 * Exercises the student's quiz tab against the in-memory backend: listing quizzes by batch,
 * accepting the instructions, answering and finishing a quiz, resuming an unfinished attempt,
 * flagging a question, zooming a question and listing attempts. The private helpers build on one
 * another. quizTab signs in and picks the tab, ongoing waits for the first quiz row,
 * openInstructions opens that row's instructions, and startQuiz accepts them and waits for the
 * first question. question and answer reach into the fragment currently in the quiz container,
 * while attempts and finishedAttempt read and seed the attempts stored for QUIZ. Tests that change
 * seeded data do so before opening any screen, so the screens load the changed records.
 */
package com.talnenia.connect.views.quiz;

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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity;
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity;
import com.talnenia.connect.ui.parent.quiz.ShowAttemptsActivity;
import com.talnenia.connect.views.flagquestion.FlagQuestionDialog;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The student's quiz tab: the list, the instructions, taking a quiz, flagging, and the attempts. */
public class QuizFlowTest extends AppTest {
    /**
     * The seeded quiz every test takes; attempts() filters on it and finishedAttempt stores it.
     */
    private static final String QUIZ = "5f2100000000000000000001";
    /**
     * The signed-in student's id, used when seeding attempts and batch membership.
     */
    private static final String STUDENT_ID = "5f1b00000000000000000001";

    @Test
    public void answeringOneRightAndOneWrongStoresTheComputedScore() throws Exception {
        MainQuizActivity quiz = startQuiz();
        // The first option of the first question is its right answer.
        answer(quiz, 0);            // Newton: right
        quiz.findViewById(R.id.que_next).performClick();
        // Waits for the second question to render before answering it.
        waitFor(() -> question(quiz).contains("vector"));
        answer(quiz, 0);            // Speed: wrong
        quiz.findViewById(R.id.que_next).performClick();
        // The button reads "Finish" on the last question, and the next click asks for
        // confirmation.
        waitFor(() -> ((TextView) quiz.findViewById(R.id.tvQueNext)).getText().toString().equals("Finish"));
        quiz.findViewById(R.id.que_next).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog decides which button submits: when the positive button reads "Yes" it is
        // pressed, otherwise the negative one is.
        boolean online = "Yes".contentEquals(confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        confirm.getButton(online ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        assertEquals(QuizAnalysisActivity.class.getName(),
                shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
        // Finishing must store exactly one attempt for this quiz.
        List<JsonObject> attempts = attempts();
        assertEquals(1, attempts.size());
        JsonObject attempt = attempts.get(0);
        assertTrue(attempt.get("finished").getAsBoolean());
        assertEquals(1, attempt.get("correct").getAsInt());
        assertEquals(1, attempt.get("incorrect").getAsInt());
        // One right answer is worth 4 and one wrong answer costs 1, so the stored score is 4 - 1 =
        // 3.
        assertEquals(4 - 1, attempt.get("score").getAsInt());
    }

    @Test
    public void theEmptyFourthRowOfAThreeOptionQuestionSelectsNothing() throws Exception {
        // Dropping the first question's fourth option leaves the fourth row with no option behind
        // it.
        backend.store.find("quizzes", "_id", QUIZ).getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("options").remove(3);
        MainQuizActivity quiz = startQuiz();
        answer(quiz, 3);
        // Tapping that empty row must leave the question without an entry in answerMap.
        assertNull(MainQuizActivity.answerMap.get("5f2300000000000000000001"));
    }

    @Test
    public void pickingAnotherBatchListsItsQuizzes() throws Exception {
        // Adding the student to the second batch makes that batch appear in the picker, so row 1
        // can be chosen.
        backend.store.find("batches", "_id", "5f1c00000000000000000002").getAsJsonArray("users").add(STUDENT_ID);
        HomepageActivity home = quizTab();
        ongoing(home);
        home.findViewById(R.id.select_batch).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView batches = picker.findViewById(R.id.batches_recycler);
        // The picker's rows are bound asynchronously, so row 1 must exist before it can be
        // clicked.
        waitFor(() -> batches.findViewHolderForAdapterPosition(1) != null);
        batches.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the batch reloads the quiz list; the first row showing the other batch's quiz
        // proves that the reload happened.
        waitFor(() -> {
            RecyclerView.ViewHolder row = ((RecyclerView) home.findViewById(R.id.quiz_recycler)).findViewHolderForAdapterPosition(0);
            return row != null && "Biology Sprint".contentEquals(((TextView) row.itemView.findViewById(R.id.tvHeading)).getText());
        });
        // The chosen batch is remembered in preferences under current_batch_id.
        assertEquals("5f1c00000000000000000002", com.pixplicity.easyprefs.library.Prefs.getString("current_batch_id", ""));
        assertTrue(!picker.isShowing());
    }

    @Test
    public void anUnfinishedAttemptThatMayBeResumedOpensWithItsAnswers() throws Exception {
        // Seeds an unfinished attempt that allows resuming, with one answered question, before any
        // screen loads.
        JsonObject open = new JsonObject();
        open.addProperty("_id", "5f2500000000000000000009");
        open.addProperty("quizId", QUIZ);
        open.addProperty("userId", STUDENT_ID);
        // Starting it 600 seconds ago is what leaves the 20 minutes on the timer asserted below.
        open.addProperty("createdAt", java.time.Instant.now().minusSeconds(600).toString());
        open.addProperty("finished", false);
        open.addProperty("resumeAllowed", true);
        com.google.gson.JsonArray responses = new com.google.gson.JsonArray();
        JsonObject answered = new JsonObject();
        answered.addProperty("questionId", "5f2300000000000000000001");
        com.google.gson.JsonArray options = new com.google.gson.JsonArray();
        options.add("5f2400000000000000000100");
        answered.add("options", options);
        responses.add(answered);
        open.add("responses", responses);
        backend.store.add("attempts", open);

        InstructionsActivity instructions = openInstructions();
        instructions.findViewById(R.id.cb).performClick();
        instructions.findViewById(R.id.takeExamRipple).performClick();
        // With a resumable attempt stored, taking the exam first asks whether to resume it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog resume = (AlertDialog) ShadowDialog.getLatestDialog();
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(instructions).peekNextStartedActivity() != null);
        Intent quiz = shadowOf(instructions).getNextStartedActivity();
        assertEquals(MainQuizActivity.class.getName(), quiz.getComponent().getClassName());
        // Resuming reuses the stored attempt's id instead of creating a new attempt.
        assertEquals("5f2500000000000000000009", com.pixplicity.easyprefs.library.Prefs.getString("attempt_id", ""));
        // Only the question answered in the seeded responses is passed on as answered.
        assertEquals(java.util.Collections.singletonList("5f2300000000000000000001"), quiz.getSerializableExtra("answered_list"));
        // Ten of the thirty minutes are spent.
        assertEquals(20L, quiz.getLongExtra("quiz_timer", 0));
        // There is still one attempt, because resuming must not store another.
        assertEquals(1, attempts().size());
    }

    @Test
    public void withoutAcceptedTermsTheQuizDoesNotStart() throws Exception {
        InstructionsActivity instructions = openInstructions();
        // The terms box (cb) is not ticked before this click.
        instructions.findViewById(R.id.takeExamRipple).performClick();
        // The empty waits around the pause let queued and background work run, so a late start of
        // the quiz would still be caught by the check below.
        waitFor(() -> true);
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(shadowOf(instructions).getNextStartedActivity());
        // Refusing to start must also leave no stored attempt.
        assertTrue(attempts().isEmpty());
    }

    @Test
    public void theFlagDialogStoresTheComment() throws Exception {
        MainQuizActivity quiz = startQuiz();
        quiz.findViewById(R.id.imgFlag).performClick();
        // Runs the transaction that adds the flag dialog, so findFragmentByTag can find it.
        quiz.getSupportFragmentManager().executePendingTransactions();
        FlagQuestionDialog flag = (FlagQuestionDialog) quiz.getSupportFragmentManager().findFragmentByTag("flag question");
        View sheet = flag.requireView();
        ((EditText) sheet.findViewById(R.id.etFeedback)).setText("The answer key looks wrong");
        ((SwitchCompat) sheet.findViewById(R.id.swTwo)).setChecked(true);
        // Only the second switch was checked, so only "Question is incorrect" reads true in the
        // stored comment.
        sheet.findViewById(R.id.btSubmit).performClick();
        // Waits for both the stored flag and the dialog's removal, which shows the dialog closes
        // after submitting.
        waitFor(() -> !backend.store.list("flaggedQuestions").isEmpty() && !flag.isAdded());
        JsonObject stored = backend.store.list("flaggedQuestions").get(0);
        // The stored comment is the feedback followed by each switch's label and state, with two
        // spaces between the parts.
        assertEquals("The answer key looks wrong  Subject is incorrect:false  Question is incorrect:true  Options are incorrect:false",
                stored.get("comment").getAsString());
        // The flag is stored against the first question's id.
        assertEquals("5f2300000000000000000001", stored.get("flagableId").getAsString());
        assertEquals(STUDENT_ID, stored.get("userId").getAsString());
    }

    @Test
    public void tapToZoomShowsTheQuestionFullScreen() throws Exception {
        MainQuizActivity quiz = startQuiz();
        // The zoom link lives in the question fragment currently in the container.
        quiz.getSupportFragmentManager().findFragmentById(R.id.flQuizContainer).requireView()
                .findViewById(R.id.tvTapToZoom).performClick();
        Intent zoom = shadowOf(quiz).getNextStartedActivity();
        // The zoom intent carries the question's text under "web view zoom".
        assertEquals("What is the SI unit of force?", zoom.getStringExtra("web view zoom"));
        com.talnenia.connect.utils.zoomwebview.ZoomWebViewActivity screen = Robolectric.buildActivity(
                com.talnenia.connect.utils.zoomwebview.ZoomWebViewActivity.class, zoom).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.web_zoom).getVisibility());
    }

    @Test
    public void theAttemptListShowsTheNewestFirst() throws Exception {
        // Two finished attempts a month apart, stored oldest first.
        finishedAttempt("5f2500000000000000000001", "2025-02-01T10:00:00Z");
        finishedAttempt("5f2500000000000000000002", "2025-03-05T10:00:00Z");
        HomepageActivity home = quizTab();
        RecyclerView ongoing = ongoing(home);
        ongoing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cdViewAttempts).performClick();
        ShowAttemptsActivity list = Robolectric.buildActivity(ShowAttemptsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_show_attempts);
        // Both rows must be bound before their order can be judged.
        waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(1) != null);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Dates show the day first, so the March attempt leading the list means the newest attempt
        // is first.
        assertTrue(((TextView) first.findViewById(R.id.tvDate)).getText().toString().startsWith("05-03-2025"));
        first.findViewById(R.id.tvShowAnalysis).performClick();
        Intent analysis = shadowOf(list).getNextStartedActivity();
        assertEquals(QuizAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        // Opening the analysis from the first row stores that row's attempt id, which is the March
        // attempt.
        assertEquals("5f2500000000000000000002",
                com.pixplicity.easyprefs.library.Prefs.getString("attempt_id", ""));
    }

    private HomepageActivity quizTab() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.pick(home, R.id.llQuiz);
        return home;
    }

    private RecyclerView ongoing(HomepageActivity home) throws Exception {
        // The list must exist, be on screen and have its first row bound before any row is
        // touched.
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.quiz_recycler);
            return list != null && list.isShown() && list.findViewHolderForAdapterPosition(0) != null;
        });
        return home.findViewById(R.id.quiz_recycler);
    }

    private InstructionsActivity openInstructions() throws Exception {
        HomepageActivity home = quizTab();
        RecyclerView ongoing = ongoing(home);
        View row = ongoing.findViewHolderForAdapterPosition(0).itemView;
        // The first ongoing quiz must be the seeded quiz that the other helpers rely on.
        assertEquals("Physics Weekly Test 1", ((TextView) row.findViewById(R.id.tvHeading)).getText().toString());
        row.findViewById(R.id.cdGiveTest).performClick();
        return Robolectric.buildActivity(InstructionsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private MainQuizActivity startQuiz() throws Exception {
        InstructionsActivity instructions = openInstructions();
        // Ticks the terms box, without which the quiz does not start.
        instructions.findViewById(R.id.cb).performClick();
        instructions.findViewById(R.id.takeExamRipple).performClick();
        waitFor(() -> shadowOf(instructions).peekNextStartedActivity() != null);
        MainQuizActivity quiz = Robolectric.buildActivity(MainQuizActivity.class,
                shadowOf(instructions).getNextStartedActivity()).setup().get();
        // The first question's text signals that the quiz is ready.
        waitFor(() -> question(quiz).contains("SI unit"));
        return quiz;
    }

    private static String question(MainQuizActivity quiz) {
        // Runs pending transactions so the container holds the current question fragment.
        quiz.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = quiz.getSupportFragmentManager().findFragmentById(R.id.flQuizContainer);
        // Returning an empty string while no MCQ fragment or view is present keeps the callers'
        // waits polling.
        if (!(shown instanceof QuizMcqFragment) || shown.getView() == null) return "";
        return ((QuizMcqFragment) shown).wbMathQue.getDisplayText();
    }

    private static void answer(MainQuizActivity quiz, int option) {
        // Options 0 to 3 map to the four option rows; any other value falls outside the array.
        int[] rows = {R.id.option1_web, R.id.option2_web, R.id.option3_web, R.id.option4_web};
        quiz.getSupportFragmentManager().findFragmentById(R.id.flQuizContainer).requireView().findViewById(rows[option]).performClick();
    }

    private List<JsonObject> attempts() {
        // Reads every stored attempt for QUIZ, whoever made it.
        return backend.store.where("attempts", a -> QUIZ.equals(a.get("quizId").getAsString()));
    }

    private void finishedAttempt(String id, String createdAt) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("_id", id);
        attempt.addProperty("quizId", QUIZ);
        attempt.addProperty("userId", STUDENT_ID);
        attempt.addProperty("createdAt", createdAt);
        // These attempts are finished, score 4 and have no responses; they exist only to fill the
        // list.
        attempt.addProperty("finished", true);
        attempt.addProperty("score", 4);
        attempt.add("responses", new com.google.gson.JsonArray());
        backend.store.add("attempts", attempt);
    }
}
