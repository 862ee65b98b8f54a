/*
 * Robolectric tests that sign the student in, go from the home to the daily-dose screen and then
 * to its question card, and check what the question screen shows and which records the fake
 * backend stores. Each test chains the same helpers. signIn feeds StudentHome.start,
 * QuizOfTheDayActivityTest.open turns that home into the dose screen, and StudentHome.open taps a
 * card on it and returns the activity it starts. The tests read records straight from
 * backend.store, so the count assertions assume that store holds no dailyActivities entries when
 * each test starts.
 */
package com.talnenia.connect.views.dailydoze;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import com.connect.talnenia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.connect.views.quizoftheday.QuizOfTheDayActivity;
import com.talnenia.connect.views.quizoftheday.QuizOfTheDayActivityTest;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The question of the day: opening it shows today's question and marks the day's question done. */
public class QuestionOfDayActivityTest extends AppTest {
    /**
     * Course id that the stored done record must carry, compared with its courseId field.
     */
    private static final String COURSE = "5f2e00000000000000000001";

    @Test
    public void openingTheQuestionOfTheDayMarksTheDayDone() throws Exception {
        // The home's daily-dose card opens the dose of the student's course, then its question card.
        QuizOfTheDayActivity dose = QuizOfTheDayActivityTest.open(StudentHome.start(signIn(STUDENT, PASSWORD)));
        QuestionOfDayActivity question = StudentHome.open(dose, R.id.card_two, QuestionOfDayActivity.class);
        // The screen and the done record arrive separately, so the wait covers both before the
        // assertions below read the store.
        waitFor(() -> question.findViewById(R.id.sc_questionOfDay).getVisibility() == View.VISIBLE
                && !backend.store.list("dailyActivities").isEmpty());
        // The second option (20 m) is the right one.
        assertNotNull(((ImageView) question.findViewById(R.id.correct_or_not2)).getDrawable());
        List<JsonObject> done = backend.store.list("dailyActivities");
        assertEquals(1, done.size());
        // The question card's record must have dailyDoseType 2 and today's date in the yyyy-MM-dd
        // form that LocalDate.toString gives.
        assertEquals(2, done.get(0).get("dailyDoseType").getAsInt());
        assertEquals(LocalDate.now().toString(), done.get(0).get("date").getAsString());
        assertEquals(COURSE, done.get(0).get("courseId").getAsString());
    }

    /** A question with only two options shows them and marks the right one. */
    @Test
    public void aQuestionWithTwoOptionsIsShown() throws Exception {
        // Cuts the first stored question's options down to the first two, in place, before any
        // screen opens, so the app fetches a two-option question; the right answer must stay
        // second for the check below.
        JsonArray options = backend.store.list("questionsOfDay").get(0).getAsJsonArray("options");
        while (options.size() > 2) options.remove(2);
        QuizOfTheDayActivity dose = QuizOfTheDayActivityTest.open(StudentHome.start(signIn(STUDENT, PASSWORD)));
        QuestionOfDayActivity question = StudentHome.open(dose, R.id.card_two, QuestionOfDayActivity.class);
        waitFor(() -> question.findViewById(R.id.sc_questionOfDay).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) question.findViewById(R.id.correct_or_not2)).getDrawable());
    }

    /** On a device set to Marathi, whose digits are Devanagari, the day's question and concept are found and marked done. */
    @Test
    public void theDaysDosesAreFoundUnderALocaleWithOtherDigits() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is switched before sign-in so every screen built afterwards formats
        // with it; the finally block restores it so later tests run under the old locale.
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));
        try {
            QuizOfTheDayActivity dose = QuizOfTheDayActivityTest.open(StudentHome.start(signIn(STUDENT, PASSWORD)));
            QuestionOfDayActivity question = StudentHome.open(dose, R.id.card_two, QuestionOfDayActivity.class);
            waitFor(() -> question.findViewById(R.id.sc_questionOfDay).getVisibility() == View.VISIBLE);
            // The concept card, opened from the same dose screen, adds the second dailyActivities
            // record that the wait below counts on.
            ConceptOfDayActivity concept = StudentHome.open(dose, R.id.card_three, ConceptOfDayActivity.class);
            waitFor(() -> concept.findViewById(R.id.sc_concept).getVisibility() == View.VISIBLE
                    && backend.store.list("dailyActivities").size() == 2);
            // Every record, question and concept alike, must match the ASCII date from LocalDate,
            // which ignores the default locale.
            for (JsonObject done : backend.store.list("dailyActivities")) {
                assertEquals(LocalDate.now().toString(), done.get("date").getAsString());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }
}
