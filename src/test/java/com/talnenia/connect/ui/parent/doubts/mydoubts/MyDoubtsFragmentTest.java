/*
 * Tests the student's own doubts page and the answer screen it opens. seedAnsweredDoubt writes one
 * doubt with one answer into the store before sign-in. openOwnDoubt finds the page in the fragment
 * tree, waits for that single row, taps it and builds the answer activity from the started intent.
 * The tests then check how the stored answer is shown and that a newly posted answer appears
 * beneath it.
 */
package com.talnenia.connect.ui.parent.doubts.mydoubts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.doubts.DoubtsTab;
import com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The student's own doubts, each opening to its answers. */
public class MyDoubtsFragmentTest extends AppTest {
    /**
     * The signed-in student's id, which owns the seeded doubt.
     */
    private static final String AARAV = "5f1b00000000000000000001";
    /**
     * The user id the seeded answer is written under.
     */
    private static final String PRIYA = "5f1b00000000000000000002";

    /** A doubt of the student's, answered by the admin, as the server keeps it. */
    private void seedAnsweredDoubt() {
        // The answer carries only a userId and no name, so the name the screen shows comes from a
        // lookup.
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", PRIYA);
        answer.addProperty("solution", "Friction opposes the relative motion of the surfaces.");
        answer.addProperty("image", "");
        JsonArray answers = new JsonArray();
        answers.add(answer);
        JsonObject doubt = new JsonObject();
        doubt.addProperty("userId", AARAV);
        doubt.addProperty("orgId", "5f1a00000000000000000001");
        doubt.addProperty("title", "Direction of friction");
        doubt.addProperty("description", "Which way does friction act on a block pushed up a slope?");
        doubt.addProperty("subjectId", "5f30000000000000000000s1");
        doubt.addProperty("chapterId", "5f31000000000000000000a1");
        doubt.addProperty("image", "");
        // createdAt is stored as a number of milliseconds, the current time, not as a date string.
        doubt.addProperty("createdAt", System.currentTimeMillis());
        doubt.add("answers", answers);
        backend.store.add("doubts", doubt);
    }

    private AnswerDoubtActivity openOwnDoubt() throws Exception {
        // The doubt is seeded before sign-in, so it is already in the store when the tab first
        // fetches doubts.
        seedAnsweredDoubt();
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        DoubtsTab.open(home);
        MyDoubtsFragment mine = DoubtsTab.page(home, MyDoubtsFragment.class);
        RecyclerView list = mine.requireView().findViewById(R.id.doubts_recycler);
        // Exactly one row: the seeded doubt is the only one of this student's that the page lists.
        DoubtsTab.waitForRows(list, 1);
        View row = list.getChildAt(0);
        assertEquals("Direction of friction", ((TextView) row.findViewById(R.id.tvDoubtTitle)).getText().toString());
        row.performClick();
        // The start is recorded on the home activity, since the page is a fragment inside it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerDoubtActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AnswerDoubtActivity.class, next).setup().get();
    }

    @Test
    public void myDoubtOpensWithItsAnswers() throws Exception {
        AnswerDoubtActivity doubt = openOwnDoubt();
        RecyclerView answers = doubt.findViewById(R.id.rvAnswers);
        // One answer, the seeded one, is shown before any reply is posted.
        DoubtsTab.waitForRows(answers, 1);

        assertEquals("Direction of friction", ((TextView) doubt.findViewById(R.id.tvDoubtTitle)).getText().toString());
        View reply = answers.getChildAt(0);
        // The displayed name is resolved from the answer's userId, which the seed gives without a
        // name.
        assertEquals("Priya Nair", ((TextView) reply.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Friction opposes the relative motion of the surfaces.",
                ((TextView) reply.findViewById(R.id.tvReplyDesc)).getText().toString());
    }

    @Test
    public void anAnswerPostedThereIsListedUnderTheDoubt() throws Exception {
        AnswerDoubtActivity doubt = openOwnDoubt();
        RecyclerView answers = doubt.findViewById(R.id.rvAnswers);
        DoubtsTab.waitForRows(answers, 1);

        ((EditText) doubt.findViewById(R.id.etAnswer)).setText("Down the slope, against the push.");
        doubt.findViewById(R.id.btPostAnswer).performClick();
        // The list growing to two confirms the post went through and the list was refreshed; the
        // new answer sits second, after the seeded one.
        DoubtsTab.waitForRows(answers, 2);

        assertEquals("Down the slope, against the push.",
                ((TextView) answers.getChildAt(1).findViewById(R.id.tvReplyDesc)).getText().toString());
        // The posted answer carries the signed-in student's name.
        assertEquals("Aarav Sharma", ((TextView) answers.getChildAt(1).findViewById(R.id.tvUserName)).getText().toString());
    }
}
