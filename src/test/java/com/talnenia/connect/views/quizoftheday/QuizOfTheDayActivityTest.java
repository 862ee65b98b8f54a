/*
 * Checks the daily-dose screen. The card on the home screen opens it, and the screen shows the
 * last seven days with each day's completed dose types marked, today's dose cards and progress,
 * and a way to start the quiz of the day. open is public and retries the card click until a screen
 * starts. The test seeds a concept dose for today before opening, so today's marks and images come
 * from that record.
 */
package com.talnenia.connect.views.quizoftheday;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The daily dose, opened from the daily-dose card of the student's home. */
public class QuizOfTheDayActivityTest extends AppTest {
    /** The card opens the dose once the student's courses have arrived. */
    public static QuizOfTheDayActivity open(HomepageActivity home) throws Exception {
        waitFor(() -> {
            // Clicking inside the polled condition repeats the click on every poll, because early
            // clicks start nothing.
            home.findViewById(R.id.cvDailyDose).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuizOfTheDayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(QuizOfTheDayActivity.class, next).setup().get();
    }

    @Test
    public void showsTheWeekWithTodaysDoneDosesAndStartsTheQuizOfTheDay() throws Exception {
        // Stores a type 3 dose done today by the student, which the screen reads when it loads.
        JsonObject concept = new JsonObject();
        concept.addProperty("userId", "5f1b00000000000000000001");
        concept.addProperty("courseId", "5f2e00000000000000000001");
        concept.addProperty("dailyDoseType", 3);
        // LocalDate.now() keeps the record on today's date whenever the test runs.
        concept.addProperty("date", LocalDate.now().toString());
        backend.store.add("dailyActivities", concept);

        QuizOfTheDayActivity dose = open(StudentHome.start(signIn(STUDENT, PASSWORD)));
        RecyclerView days = dose.findViewById(R.id.rvDate);
        // The strip has seven days with today at position 6, so waiting for that holder means the
        // whole strip is bound.
        waitFor(() -> days.getAdapter() != null && days.findViewHolderForAdapterPosition(6) != null);
        assertEquals(7, days.getAdapter().getItemCount());
        // Today is the last day of the strip, marked with the concept's dot only.
        View today = days.findViewHolderForAdapterPosition(6).itemView;
        // A type 3 dose lights the sdot_3 dot.
        assertEquals(View.VISIBLE, today.findViewById(R.id.sdot_3).getVisibility());
        assertEquals(View.INVISIBLE, today.findViewById(R.id.sdot_2).getVisibility());
        assertNotNull(((ImageView) dose.findViewById(R.id.imgConcept)).getDrawable());
        // No quiz dose is stored for today, so the quiz image stays empty.
        assertNull(((ImageView) dose.findViewById(R.id.imgQuiz)).getDrawable());
        assertEquals(10, ((ProgressBar) dose.findViewById(R.id.progress_bar_1)).getProgress());

        // The card starts the instructions for the quiz of the day.
        dose.findViewById(R.id.rl_qod).performClick();
        waitFor(() -> shadowOf(dose).peekNextStartedActivity() != null);
        Intent instructions = shadowOf(dose).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), instructions.getComponent().getClassName());
        // The extras name where the quiz was started from and which quiz to take.
        assertEquals("qod", instructions.getStringExtra("startedby"));
        assertEquals("5f2100000000000000000001", instructions.getStringExtra("quiz_id"));
    }
}
