/*
 * Opens the preview sheet for a quiz in a course not bought and walks through its questions. It
 * goes through the question map to the last question and checks that Next stops there. The sheet
 * is a DialogFragment found by its "quiz_preview" tag. Its question body is checked through the
 * WebView shadow's last loaded HTML.
 */
package com.talnenia.marketplace.ui.accesscourse;

import static com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;

import org.junit.Test;

/** The preview sheet of a quiz in a course not bought, opened from the course's content. */
public class QuizPreviewFragmentTest extends AppTest {

    @Test
    public void theQuizOfACourseNotBoughtPreviewsItsQuestionsOneByOne() throws Exception {
        // Opens the second section of the unbought course. In it, row 1 of that section's contents
        // is the quiz.
        ViewCourseActivity course = ViewCourseActivityTest.notBought(1);
        row(course, 1, 1).performClick();
        // The click only schedules the sheet's transaction. Running pending transactions adds it,
        // so it can be found by tag and its view exists.
        course.getSupportFragmentManager().executePendingTransactions();
        View sheet = ((DialogFragment) course.getSupportFragmentManager().findFragmentByTag("quiz_preview")).requireView();
        RecyclerView numbers = sheet.findViewById(R.id.rvQuestionMap);
        // The map's adapter appears only after the quiz's questions load. A count of 4 shows that
        // every question, including the passage's second, came back.
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 4);
        assertEquals("Question 1", ((TextView) sheet.findViewById(R.id.tvQuiestionNumber)).getText().toString());
        // Question bodies are rendered as HTML through loadDataWithBaseURL. The shadow records the
        // last call, so its data is the question on screen.
        assertTrue(shadowOf((WebView) sheet.findViewById(R.id.tvQuizPreviewQuestion)).getLastLoadDataWithBaseURL().data.contains("net force acts"));
        RecyclerView options = sheet.findViewById(R.id.rvOptions);
        assertEquals(4, options.getAdapter().getItemCount());

        // The passage's second question comes last, after the passage's text.
        sheet.findViewById(R.id.btQuestionGrid).performClick();
        // The grid button shows the question map. The test waits until all four number views are
        // laid out before it taps the fourth.
        waitFor(() -> numbers.getChildCount() == 4);
        numbers.getChildAt(3).findViewById(R.id.tvNumber).performClick();
        assertEquals("Question 4", ((TextView) sheet.findViewById(R.id.tvQuiestionNumber)).getText().toString());
        String last = shadowOf((WebView) sheet.findViewById(R.id.tvQuizPreviewQuestion)).getLastLoadDataWithBaseURL().data;
        assertTrue(last.contains("thrown straight up") && last.contains("How high does it rise?"));
        sheet.findViewById(R.id.btNext).performClick();
        // Pressing Next on the last question leaves the sheet there, with no wrap to the first.
        assertEquals("Question 4", ((TextView) sheet.findViewById(R.id.tvQuiestionNumber)).getText().toString());
    }
}
