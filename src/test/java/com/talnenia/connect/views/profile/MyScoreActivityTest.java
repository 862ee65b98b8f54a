/*
 * Opens the score screen from the student's profile and checks the one quiz it lists. It then
 * opens that quiz's attempts and checks their names and scores. Each screen is built from the
 * intent the previous screen started, and rows are read from the list's laid-out children.
 */
package com.talnenia.connect.views.profile;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The student's scores, from the quizzes they finished. */
public class MyScoreActivityTest extends AppTest {

    /**
     * Reads from the i-th child view, so only rows that are already laid out can be read.
     */
    private static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void scoresListTheSeededAttempts() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        MyScoreActivity scores = StudentHome.open(home, R.id.llScore, MyScoreActivity.class);
        RecyclerView quizzes = scores.findViewById(R.id.rvQuizList);
        // The list fills asynchronously, and a single row means the one finished quiz has arrived.
        waitFor(() -> quizzes.getChildCount() == 1);
        assertEquals("Chemistry Revision Test", row(quizzes, 0, R.id.tvQuizName));

        quizzes.getChildAt(0).findViewById(R.id.rl_QuizList).performClick();
        Intent next = shadowOf(scores).getNextStartedActivity();
        QuizAttemptActivity attempts = Robolectric.buildActivity(QuizAttemptActivity.class, next).setup().get();
        RecyclerView list = attempts.findViewById(R.id.rvQuizScoreList);
        // Three attempts are stored for this quiz, so three rows mean the list is complete.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Attempt 1", row(list, 0, R.id.tvQName));
        // Out of the quiz's total: five questions of 4 marks.
        assertEquals("8/20", row(list, 0, R.id.tvQScore));
        // The third row is the last attempt, scored out of the same 20.
        assertEquals("15/20", row(list, 2, R.id.tvQScore));
    }
}
