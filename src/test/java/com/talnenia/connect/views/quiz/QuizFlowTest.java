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
    private static final String QUIZ = "5f2100000000000000000001";
    private static final String STUDENT_ID = "5f1b00000000000000000001";

    @Test
    public void answeringOneRightAndOneWrongStoresTheComputedScore() throws Exception {
        MainQuizActivity quiz = startQuiz();
        answer(quiz, 0);            // Newton: right
        quiz.findViewById(R.id.que_next).performClick();
        waitFor(() -> question(quiz).contains("vector"));
        answer(quiz, 0);            // Speed: wrong
        quiz.findViewById(R.id.que_next).performClick();
        waitFor(() -> ((TextView) quiz.findViewById(R.id.tvQueNext)).getText().toString().equals("Finish"));
        quiz.findViewById(R.id.que_next).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        boolean online = "Yes".contentEquals(confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        confirm.getButton(online ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        assertEquals(QuizAnalysisActivity.class.getName(),
                shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
        List<JsonObject> attempts = attempts();
        assertEquals(1, attempts.size());
        JsonObject attempt = attempts.get(0);
        assertTrue(attempt.get("finished").getAsBoolean());
        assertEquals(1, attempt.get("correct").getAsInt());
        assertEquals(1, attempt.get("incorrect").getAsInt());
        assertEquals(4 - 1, attempt.get("score").getAsInt());
    }

    @Test
    public void withoutAcceptedTermsTheQuizDoesNotStart() throws Exception {
        InstructionsActivity instructions = openInstructions();
        instructions.findViewById(R.id.takeExamRipple).performClick();
        waitFor(() -> true);
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(shadowOf(instructions).getNextStartedActivity());
        assertTrue(attempts().isEmpty());
    }

    @Test
    public void theFlagDialogStoresTheComment() throws Exception {
        MainQuizActivity quiz = startQuiz();
        quiz.findViewById(R.id.imgFlag).performClick();
        quiz.getSupportFragmentManager().executePendingTransactions();
        FlagQuestionDialog flag = (FlagQuestionDialog) quiz.getSupportFragmentManager().findFragmentByTag("flag question");
        View sheet = flag.requireView();
        ((EditText) sheet.findViewById(R.id.etFeedback)).setText("The answer key looks wrong");
        ((SwitchCompat) sheet.findViewById(R.id.swTwo)).setChecked(true);
        sheet.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> !backend.store.list("flaggedQuestions").isEmpty() && !flag.isAdded());
        JsonObject stored = backend.store.list("flaggedQuestions").get(0);
        assertEquals("The answer key looks wrong  Subject is incorrect:false  Question is incorrect:true  Options are incorrect:false",
                stored.get("comment").getAsString());
        assertEquals("5f2300000000000000000001", stored.get("flagableId").getAsString());
        assertEquals(STUDENT_ID, stored.get("userId").getAsString());
    }

    @Test
    public void theAttemptListShowsTheNewestFirst() throws Exception {
        finishedAttempt("5f2500000000000000000001", "2025-02-01T10:00:00Z");
        finishedAttempt("5f2500000000000000000002", "2025-03-05T10:00:00Z");
        HomepageActivity home = quizTab();
        RecyclerView ongoing = ongoing(home);
        ongoing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cdViewAttempts).performClick();
        ShowAttemptsActivity list = Robolectric.buildActivity(ShowAttemptsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_show_attempts);
        waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(1) != null);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.tvDate)).getText().toString().startsWith("05-03-2025"));
        first.findViewById(R.id.tvShowAnalysis).performClick();
        Intent analysis = shadowOf(list).getNextStartedActivity();
        assertEquals(QuizAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("5f2500000000000000000002",
                com.pixplicity.easyprefs.library.Prefs.getString("attempt_id", ""));
    }

    private HomepageActivity quizTab() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        // The dashboard shown first crashes when its answers arrive after it was replaced, so its
        // loading is let finish before the tab changes.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        // The menu row "Quiz" hands its label to the home, which shows the quiz list.
        home.onButtonClicked("Quiz");
        home.getSupportFragmentManager().executePendingTransactions();
        return home;
    }

    private RecyclerView ongoing(HomepageActivity home) throws Exception {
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
        assertEquals("Physics Weekly Test 1", ((TextView) row.findViewById(R.id.tvHeading)).getText().toString());
        row.findViewById(R.id.cdGiveTest).performClick();
        return Robolectric.buildActivity(InstructionsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private MainQuizActivity startQuiz() throws Exception {
        InstructionsActivity instructions = openInstructions();
        instructions.findViewById(R.id.cb).performClick();
        instructions.findViewById(R.id.takeExamRipple).performClick();
        waitFor(() -> shadowOf(instructions).peekNextStartedActivity() != null);
        MainQuizActivity quiz = Robolectric.buildActivity(MainQuizActivity.class,
                shadowOf(instructions).getNextStartedActivity()).setup().get();
        waitFor(() -> question(quiz).contains("SI unit"));
        return quiz;
    }

    private static String question(MainQuizActivity quiz) {
        quiz.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = quiz.getSupportFragmentManager().findFragmentById(R.id.flQuizContainer);
        if (!(shown instanceof QuizMcqFragment) || shown.getView() == null) return "";
        return ((QuizMcqFragment) shown).wbMathQue.getDisplayText();
    }

    private static void answer(MainQuizActivity quiz, int option) {
        int[] rows = {R.id.option1_web, R.id.option2_web, R.id.option3_web, R.id.option4_web};
        quiz.getSupportFragmentManager().findFragmentById(R.id.flQuizContainer).requireView().findViewById(rows[option]).performClick();
    }

    private List<JsonObject> attempts() {
        return backend.store.where("attempts", a -> QUIZ.equals(a.get("quizId").getAsString()));
    }

    private void finishedAttempt(String id, String createdAt) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("_id", id);
        attempt.addProperty("quizId", QUIZ);
        attempt.addProperty("userId", STUDENT_ID);
        attempt.addProperty("createdAt", createdAt);
        attempt.addProperty("finished", true);
        attempt.addProperty("score", 4);
        attempt.add("responses", new com.google.gson.JsonArray());
        backend.store.add("attempts", attempt);
    }
}
