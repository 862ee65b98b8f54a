/*
 * Drives a finished quiz attempt from the student's quiz tab through its analysis screens, and
 * checks the numbers each screen shows against attempts seeded straight into the backend's store.
 * The @Before adds two users and five finished attempts. openAnalysis walks from home to the quiz
 * tab, then the attempts list, then the analysis, building each activity from the intent the
 * previous one started. next does the same for the analysis screen's buttons. Every check waits
 * first, since the screens fill in only after their requests return, and the expected values
 * follow four marks for a right answer and minus one for a wrong one.
 */
package com.talnenia.connect.ui.parent.analysis;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anychart.AnyChartView;
import com.anychart.Cartesian3d;
import com.anychart.chart.common.dataentry.DataEntry;
import com.connect.talnenia.R;
import com.google.gson.JsonParser;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.analysis.fragments.HolderActivity;
import com.talnenia.connect.ui.parent.quiz.ShowAttemptsActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A finished attempt's analysis, from the quiz tab's list of attempts: the score, the subjects,
 * the question-wise review and the comparison with the best attempts of the quiz.
 */
public class QuizAnalysisActivityTest extends AppTest {
    /**
     * The quiz every seeded attempt points at; only attempts and two users are added here, and the
     * quiz with its three questions is looked up by this id.
     */
    private static final String QUIZ = "5f2100000000000000000001";

    /**
     * Aarav's attempt at the Physics test: the first right, the second wrong, the third left (4 - 1);
     * and three classmates' attempts: Kabir all right (12), Diya two right (8), Rohan two right and
     * one wrong (7), Rohan's earlier try lower (3).
     */
    @Before
    public void seedTheAttempts() {
        // These two users give names to the classmates whose attempts follow; the other user ids
        // in the attempts are expected to be in the store already.
        backend.store.add("users", JsonParser.parseString("{\"_id\": \"5f1b00000000000000000091\", \"name\": \"Diya Patel\"}").getAsJsonObject());
        backend.store.add("users", JsonParser.parseString("{\"_id\": \"5f1b00000000000000000092\", \"name\": \"Rohan Mehta\"}").getAsJsonObject());
        // The signed-in student's attempt scores 4 - 1 = 3 out of 3 x 4 = 12, because the second
        // answer is wrong and the third is absent; that is the "3 / 12" the first test waits for.
        attempt("5f2500000000000000000b01", "5f1b00000000000000000001", "2025-03-01T10:00:00Z", "100", "200", null);
        attempt("5f2500000000000000000b02", "5f1b00000000000000000003", "2025-03-01T10:00:00Z", "100", "202", "300");
        attempt("5f2500000000000000000b03", "5f1b00000000000000000091", "2025-03-01T10:00:00Z", "100", "202", null);
        // Two attempts by one user: this later one scores 4 + 4 - 1 = 7 and the earlier one below
        // scores 4 - 1 = 3, so the comparison has to take the higher of the two.
        attempt("5f2500000000000000000b04", "5f1b00000000000000000092", "2025-03-01T10:00:00Z", "100", "202", "301");
        attempt("5f2500000000000000000b05", "5f1b00000000000000000092", "2025-02-01T10:00:00Z", "100", "201", null);
    }

    @Test
    public void theAnalysisShowsTheScoreTheQuestionsAndTheRanks() throws Exception {
        QuizAnalysisActivity analysis = openAnalysis();
        // The score is waited for before anything else is read, so the analysis has arrived by the
        // time the counts line is asserted.
        waitFor(() -> text(analysis, R.id.tvAnalysisScore).equals("3 / 12"));
        // The third question counts as unattempted because attempt() writes no response at all for
        // a null answer.
        assertEquals("1 correct, 1 incorrect, 1 unattempted", text(analysis, R.id.tvAnalysisCounts));
        RecyclerView subjects = analysis.findViewById(R.id.rvSubjectAnalysis);
        // All three questions are Physics, so there is exactly one subject row.
        waitFor(() -> subjects.getChildCount() == 1);
        assertEquals("Physics", text(subjects.getChildAt(0), R.id.subject_name));

        // Question by question: the wrong second answer took a mark away.
        DetailedAnalysisActivity detailed = Robolectric.buildActivity(DetailedAnalysisActivity.class,
                next(analysis, R.id.btDetailedAnalysis, DetailedAnalysisActivity.class)).setup().get();
        // The list is looked up inside the wait because it may still be absent; three rows, one
        // per question.
        waitFor(() -> {
            RecyclerView rows = detailed.findViewById(R.id.rvIndividualQuestions);
            return rows != null && rows.getChildCount() == 3;
        });
        RecyclerView rows = detailed.findViewById(R.id.rvIndividualQuestions);
        // Row 1 is the second question, the one answered wrong; the click starts the review
        // activity whose intent is taken on the next line.
        rows.getChildAt(1).performClick();
        HolderActivity review = Robolectric.buildActivity(HolderActivity.class, shadowOf(detailed).getNextStartedActivity()).setup().get();
        waitFor(() -> review.findViewById(R.id.marks_awarded) != null);
        // The review shows the wrong answer's penalty of one mark.
        assertEquals("-1", text(review, R.id.marks_awarded));

        // Beside the three best students (each by their best attempt), then Aarav.
        ComparisonActivity comparison = Robolectric.buildActivity(ComparisonActivity.class,
                next(analysis, R.id.btComparison, ComparisonActivity.class)).setup().get();
        AnyChartView bars = comparison.findViewById(R.id.barChart);
        // The chart object is set only once the ranking data has arrived, hence the wait on
        // getChart.
        waitFor(() -> bars.getChart() != null);
        // The first series' rows are the bars in order; each DataEntry holds its label under "x"
        // and its height under "value".
        List<DataEntry> ranks = ((Cartesian3d) bars.getChart()).getSeries().get(0).getMapping().getSet().getRows();
        List<String> labels = new ArrayList<>();
        List<Object> correct = new ArrayList<>();
        for (DataEntry rank : ranks) {
            labels.add((String) rank.getValues().get("x"));
            correct.add(rank.getValues().get("value"));
        }
        assertEquals(Arrays.asList("Rank 1", "Rank 2", "Rank 3", "Myself"), labels);
        // Bar heights are correct-answer counts, not scores: the classmate with scores 8 and the
        // one with best score 7 both show 2, and the student shows 1.
        assertEquals(Arrays.asList(3, 2, 2, 1), correct);
    }

    @Test
    public void aChapterLeadsToItsConceptsAndRecommendations() throws Exception {
        QuizAnalysisActivity analysis = openAnalysis();
        // The Physics test's questions name no chapter: they are one chapter, "General".
        waitFor(() -> {
            RecyclerView chapters = analysis.findViewById(R.id.chapter_analysis_recycler);
            return chapters != null && chapters.getChildCount() == 1;
        });
        RecyclerView chapters = analysis.findViewById(R.id.chapter_analysis_recycler);
        // "1/2" is one right out of the two answered; the unanswered third question is left out of
        // the denominator.
        assertEquals("1/2", text(chapters.getChildAt(0), R.id.correctIncorrect));
        chapters.getChildAt(0).performClick();
        // The chapter row starts the concepts screen, and its intent is checked for the chapter
        // name before the screen is built from it.
        Intent more = shadowOf(analysis).getNextStartedActivity();
        assertEquals("General", more.getStringExtra("chapter_name"));
        com.talnenia.connect.ui.parent.analysis.depthanalysis.MoreAnalysisActivity concepts = Robolectric.buildActivity(
                com.talnenia.connect.ui.parent.analysis.depthanalysis.MoreAnalysisActivity.class, more).setup().get();
        waitFor(() -> {
            RecyclerView rows = concepts.findViewById(R.id.rvConcepts);
            // The wait covers both the concept row and recommendation4's text, so the later
            // assertions read a filled screen.
            return rows != null && rows.getChildCount() == 1 && concepts.findViewById(R.id.recommendation4) != null
                    && text(concepts, R.id.recommendation4).contains("General");
        });
        // 50.0% is one right of the two answered, the same ratio as the chapter row's "1/2".
        assertEquals("50.0%", text(((RecyclerView) concepts.findViewById(R.id.rvConcepts)).getChildAt(0), R.id.valuePercentage));
        // The seed gives each of the two responses 20 seconds.
        assertEquals(View.GONE, concepts.findViewById(R.id.recommendation1).getVisibility());   // 40 seconds only
        assertEquals(View.GONE, concepts.findViewById(R.id.recommendation3).getVisibility());   // half right
        // The expected sentence keeps its double space before the chapter name, and assertEquals
        // compares it character for character.
        assertEquals("You performed very good in  General keep working hard.", text(concepts, R.id.recommendation2));

        // The chapter scores: 4 - 1 marks, half of the answered right.
        ChapterAnalysisActivity scores = Robolectric.buildActivity(ChapterAnalysisActivity.class,
                next(analysis, R.id.btChapterAnalysis, ChapterAnalysisActivity.class)).setup().get();
        waitFor(() -> scores.findViewById(R.id.tvChapName) != null);
        assertEquals("3 Total Score", text(scores, R.id.tvTotal));
        // The chapter screen repeats the 50.0% the concept row showed.
        assertEquals("50.0%", text(scores, R.id.tvPercentage));
    }

    /**
     * Signs in, opens the quiz tab, taps the first quiz's attempts button and then the first
     * attempt's analysis link, and returns the analysis activity after setup.
     */
    private QuizAnalysisActivity openAnalysis() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        // 1.5 seconds of wall-clock time pass before the tab is picked; this condition depends
        // only on the clock.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        StudentHome.pick(home, R.id.llQuiz);
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.quiz_recycler);
            // The list must be shown and have a bound holder at position 0, not merely exist,
            // before that item can be tapped.
            return list != null && list.isShown() && list.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView ongoing = home.findViewById(R.id.quiz_recycler);
        // The tap goes to the row's attempts button (cdViewAttempts), not to the row itself.
        ongoing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cdViewAttempts).performClick();
        ShowAttemptsActivity list = Robolectric.buildActivity(ShowAttemptsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView attempts = list.findViewById(R.id.rv_show_attempts);
        waitFor(() -> attempts.getAdapter() != null && attempts.findViewHolderForAdapterPosition(0) != null);
        // The first row of the attempts list is tapped on its analysis link, and the analysis
        // intent is taken from the list activity.
        attempts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShowAnalysis).performClick();
        return Robolectric.buildActivity(QuizAnalysisActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks a view, takes the activity it started, checks that activity's class and returns the
     * intent to build it from. getNextStartedActivity removes the intent from the shadow's queue,
     * so a later call sees only later starts.
     */
    private static Intent next(android.app.Activity from, int view, Class<?> screen) {
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(android.app.Activity activity, int id) {
        // The cast fails with an exception, not an assertion, if the id is missing or names a view
        // that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finished attempt at the Physics test with the given answers (option id endings, null for none). */
    private void attempt(String id, String user, String createdAt, String first, String second, String third) {
        // The comma goes in only before the second and later entries, so skipped questions leave
        // no empty element in the array.
        StringBuilder responses = new StringBuilder();
        String[][] answers = {{"1", first}, {"2", second}, {"3", third}};
        for (String[] answer : answers) {
            // A null answer writes no response at all, which is what makes a question count as
            // unattempted.
            if (answer[1] == null) continue;
            if (responses.length() > 0) responses.append(",");
            // Each response joins the question number and the option ending onto fixed id
            // prefixes, with an empty text answer and a response time of 20.
            responses.append("{\"questionId\": \"5f230000000000000000000").append(answer[0])
                    .append("\", \"options\": [\"5f2400000000000000000").append(answer[1]).append("\"], \"answer\": \"\", \"responseTime\": 20}");
        }
        // Every attempt is stored finished with score 0, yet the analysis shows 3 / 12 for the
        // student's attempt, so the screens compute the score from the responses.
        backend.store.add("attempts", JsonParser.parseString("{\"_id\": \"" + id + "\", \"quizId\": \"" + QUIZ + "\", \"userId\": \"" + user
                + "\", \"type\": \"mobile\", \"createdAt\": \"" + createdAt + "\", \"finished\": true, \"score\": 0, \"responses\": [" + responses + "]}").getAsJsonObject());
    }
}
