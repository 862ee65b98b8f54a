/*
 * Tests the admin's doubts screen opened from the home dashboard's doubts counter. openList signs
 * in, checks that the started intent targets AdminDoubtsActivity and waits for two rows. One test
 * answers an unanswered doubt and checks the answer's author and the stored count. The other
 * applies the "unanswered" filter and expects one row to remain.
 */
package com.talnenia.connect.admin.views.doubts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.doubts.DoubtsTab;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The admin answers students' doubts, from the doubts list that the admin home's dashboard
 * links to.
 */
public class AdminDoubtsActivityTest extends AppTest {
    /**
     * The seeded admin account's login, used by openList.
     */
    private static final String ADMIN = "priya.nair@example.com";

    private AdminDoubtsActivity openList() throws Exception {
        android.app.Activity home = Robolectric.buildActivity(
                com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity.class,
                signIn(ADMIN, "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashDoubts) != null);
        home.findViewById(R.id.tvDashDoubts).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AdminDoubtsActivity.class.getName(), open.getComponent().getClassName());
        AdminDoubtsActivity screen = Robolectric.buildActivity(AdminDoubtsActivity.class, open).setup().get();
        // Both tests start from the list holding two rows. The filter test then expects that count
        // to drop to one.
        DoubtsTab.waitForRows(screen.findViewById(R.id.rvAdminDoubts), 2);
        return screen;
    }

    /**
     * Unlike ContentTestSupport.row, this helper throws when no row matches, because every caller
     * needs the row to exist. A row without tvQueAskedTwo fails with an exception.
     */
    private static View rowAbout(RecyclerView list, String question) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The match is on the exact question text, and only rows currently laid out are
            // searched.
            if (question.equals(((TextView) row.findViewById(R.id.tvQueAskedTwo)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + question);
    }

    @Test
    public void theAdminAnswersAnUnansweredDoubt() throws Exception {
        AdminDoubtsActivity screen = openList();
        RecyclerView list = screen.findViewById(R.id.rvAdminDoubts);
        View row = rowAbout(list, "Why does conventional current flow opposite to the electrons?");
        // The reply count is checked before answering, to confirm that this doubt starts with no
        // answers.
        assertEquals("0 Answered", ((TextView) row.findViewById(R.id.tvReplyCount)).getText().toString());

        row.findViewById(R.id.tv_bt_answer).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity answer =
                Robolectric.buildActivity(com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity.class, next).setup().get();
        // The answer screen fills in the doubt's title after it loads, so the test waits for the
        // title before typing the answer.
        waitFor(() -> ((TextView) answer.findViewById(R.id.tvDoubtTitle)).getText().toString().equals("Direction of conventional current"));
        ((EditText) answer.findViewById(R.id.etAnswer)).setText("Current was defined before the electron was found.");
        answer.findViewById(R.id.btPostAnswer).performClick();
        RecyclerView answers = answer.findViewById(R.id.rvAnswers);
        // Posting adds the answer to rvAnswers. The test waits for it, then reads the author of
        // the first row.
        DoubtsTab.waitForRows(answers, 1);

        // The answer is credited to the signed-in admin's display name.
        assertEquals("Priya Nair", ((TextView) answers.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        JsonObject doubt = backend.store.find("doubts", "_id", "5f40000000000000000000d2");
        // The store must now hold exactly one answer on the doubt whose _id was answered.
        assertEquals(1, doubt.getAsJsonArray("answers").size());
    }

    @Test
    public void theFilterKeepsOnlyTheChosenAnsweredState() throws Exception {
        AdminDoubtsActivity screen = openList();
        RecyclerView list = screen.findViewById(R.id.rvAdminDoubts);

        screen.findViewById(R.id.btAdminDoubtsFilter).performClick();
        // Pending transactions are executed so the filter sheet is attached and can be found by
        // tag straight away.
        screen.getSupportFragmentManager().executePendingTransactions();
        // The tag string has to match the one the screen uses when it shows the sheet, or sheet is
        // null and the next line fails.
        FilterBottomSheet sheet = (FilterBottomSheet) screen.getSupportFragmentManager().findFragmentByTag("admin doubts filter");
        sheet.requireView().findViewById(R.id.rbUnanswered).performClick();
        sheet.requireView().findViewById(R.id.btApplyFilter).performClick();

        // After the filter is applied, one row is left, and it holds the unanswered question.
        DoubtsTab.waitForRows(list, 1);
        assertEquals("Why does conventional current flow opposite to the electrons?",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvQueAskedTwo)).getText().toString());
    }
}
