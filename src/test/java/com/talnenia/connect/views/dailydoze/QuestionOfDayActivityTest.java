package com.talnenia.connect.views.dailydoze;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.AppTest;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The question of the day: opening it shows today's question and marks the day's question done. */
public class QuestionOfDayActivityTest extends AppTest {
    private static final String COURSE = "5f2600000000000000000001";

    @Test
    public void openingTheQuestionOfTheDayMarksTheDayDone() throws Exception {
        signIn(STUDENT, PASSWORD);
        // The daily-dose screen keeps the chosen course here before it opens the question.
        Prefs.putString("qodcourse", COURSE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionOfDayActivity.class)
                .putExtra("questionofday", false);
        QuestionOfDayActivity question = Robolectric.buildActivity(QuestionOfDayActivity.class, open).setup().get();
        waitFor(() -> question.findViewById(R.id.sc_questionOfDay).getVisibility() == View.VISIBLE
                && !backend.store.list("dailyActivities").isEmpty());
        // The second option (20 m) is the right one.
        assertNotNull(((ImageView) question.findViewById(R.id.correct_or_not2)).getDrawable());
        List<JsonObject> done = backend.store.list("dailyActivities");
        assertEquals(1, done.size());
        assertEquals(2, done.get(0).get("dailyDoseType").getAsInt());
        assertEquals(LocalDate.now().toString(), done.get(0).get("date").getAsString());
        assertEquals(COURSE, done.get(0).get("courseId").getAsString());
    }
}
