package com.talnenia.connect.views.quiz.quizpreview;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

/**
 * The preview sheet of a quiz, over the student's home: nothing in the program opens it yet (it
 * previews without a token, for a course not bought, and no screen lists such a course's content).
 */
public class QuizPreviewFragmentTest extends AppTest {

    @Test
    public void thePreviewListsTheQuizQuestionsOneByOne() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        QuizPreviewFragment preview = QuizPreviewFragment.newInstance("5f2100000000000000000010");
        preview.show(home.getSupportFragmentManager(), "preview");
        home.getSupportFragmentManager().executePendingTransactions();
        View sheet = preview.requireView();
        RecyclerView numbers = sheet.findViewById(R.id.rvQuestionMap);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 4);
        assertEquals("Question 1", ((TextView) sheet.findViewById(R.id.tvQuiestionNumber)).getText().toString());
        assertTrue(shadowOf((WebView) sheet.findViewById(R.id.tvQuizPreviewQuestion)).getLastLoadData().data.contains("net force acts"));
        RecyclerView options = sheet.findViewById(R.id.rvOptions);
        assertEquals(4, options.getAdapter().getItemCount());

        // The passage's second question comes last, after the passage's text.
        sheet.findViewById(R.id.btQuestionGrid).performClick();
        waitFor(() -> numbers.getChildCount() == 4);
        numbers.getChildAt(3).findViewById(R.id.tvNumber).performClick();
        assertEquals("Question 4", ((TextView) sheet.findViewById(R.id.tvQuiestionNumber)).getText().toString());
        String last = shadowOf((WebView) sheet.findViewById(R.id.tvQuizPreviewQuestion)).getLastLoadData().data;
        assertTrue(last.contains("thrown straight up") && last.contains("How high does it rise?"));
        sheet.findViewById(R.id.btNext).performClick();
        assertEquals("Question 4", ((TextView) sheet.findViewById(R.id.tvQuiestionNumber)).getText().toString());
    }
}
