/*
 * Shared base for the admin quiz screen tests, with the backend store, sign-in and waitFor
 * inherited from AppTest. Before each test it adds three attempts to the store. Tests then reach a
 * screen through a navigation helper: quizList builds the list directly, quizListFromHome goes
 * through the admin dashboard, and ongoingActions continues to the running Physics quiz's actions.
 * Activities are chained with next, which builds each target from the intent its predecessor
 * started, so the extras the screens pass are kept. The lookup helpers find pager fragments by
 * class and list rows by any text they show.
 */
package com.talnenia.connect.admin.views.quiz.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;
import com.talnenia.connect.admin.views.quiz.fragment.QuizOngoingFragment;

import com.google.gson.JsonParser;

import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The admin's quiz screens. The program opens the quiz list from the dashboard's "Quiz" promo card
 * (quizListFromHome); other tests start the list directly once the admin has signed in.
 */
@Config(qualifiers = "w411dp-h891dp")
public abstract class QuizTestSupport extends AppTest {
    /**
     * Store id of the running Physics quiz. It is used both to look the quiz up in the store and
     * as its key under the live stats.
     */
    protected static final String PHYSICS = "5f2100000000000000000001";

    /**
     * The admin quiz screens' own attempts (kept out of the shared seed, whose student screens count
     * the attempts at these quizzes): Aarav's unfinished Physics attempt and his two Maths attempts.
     */
    @Before
    public void seedTheAttempts() {
        // One unfinished web attempt at the Physics quiz, used by the resume and live tests. Two
        // finished attempts at the completed Maths quiz scoring 8 and 12, which the summary report
        // counts and averages.
        String[] attempts = {
            "{\"_id\": \"5f2500000000000000000a01\", \"quizId\": \"5f2100000000000000000001\", \"userId\": \"5f1b00000000000000000001\", \"type\": \"web\", \"createdAt\": \"2025-03-10T05:00:00.000Z\", \"finished\": false, \"responses\": []}",
            "{\"_id\": \"5f2500000000000000000a02\", \"quizId\": \"5f2100000000000000000003\", \"userId\": \"5f1b00000000000000000001\", \"type\": \"\", \"createdAt\": \"2024-06-01T05:00:00.000Z\", \"finished\": true, \"score\": 8, \"correct\": 2, \"incorrect\": 0, \"responses\": []}",
            "{\"_id\": \"5f2500000000000000000a03\", \"quizId\": \"5f2100000000000000000003\", \"userId\": \"5f1b00000000000000000001\", \"type\": \"\", \"createdAt\": \"2024-06-01T09:00:00.000Z\", \"finished\": true, \"score\": 12, \"correct\": 3, \"incorrect\": 0, \"responses\": []}",
        };
        // Each literal is parsed with Gson before it is stored, so a malformed one fails setup for
        // every subclass test.
        for (String attempt : attempts) backend.store.add("attempts", JsonParser.parseString(attempt).getAsJsonObject());
    }

    protected void signInAdmin() throws Exception {
        signIn("priya.nair@example.com", "admin123");
    }

    protected AdminQuizActivity quizList() throws Exception {
        signInAdmin();
        // setup() creates, starts and resumes the activity with no intent, so the list gets no
        // extras and must load everything itself.
        return Robolectric.buildActivity(AdminQuizActivity.class).setup().get();
    }

    /** The quiz list as the program opens it: the admin home's dashboard, its "Quiz" promo card. */
    protected AdminQuizActivity quizListFromHome() throws Exception {
        AdminHomePageActivity home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        RecyclerView cards = home.findViewById(R.id.rvDashPromo);
        // The promo cards arrive asynchronously. Waiting for an adapter and at least one child
        // keeps getChildAt(0) from being null.
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // The seeded cards come in order: Quiz first.
        cards.getChildAt(0).findViewById(R.id.cdCarousel).performClick();
        return next(home, AdminQuizActivity.class);
    }

    /** The actions of the running Physics quiz, opened from its row in the ongoing tab. */
    protected QuizActionsActivity ongoingActions() throws Exception {
        AdminQuizActivity list = quizList();
        View ongoing = fragment(list, QuizOngoingFragment.class).requireView();
        // The row is matched by substring, and the ongoing tab is searched so that only the
        // running quiz's row is clicked.
        waitFor(() -> row(ongoing, R.id.rvQuiz, "Physics Weekly Test 1") != null);
        row(ongoing, R.id.rvQuiz, "Physics Weekly Test 1").findViewById(R.id.btnViewQuiz).performClick();
        return next(list, QuizActionsActivity.class);
    }

    /** The fragment of this class shown by the activity's pager. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
        // Both checks are needed because a fragment can be attached before its view is created,
        // and callers call requireView right away.
        waitFor(() -> find(activity, type) != null && find(activity, type).getView() != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Returns the first instance of the class in the activity's own fragment list. Fragments
        // nested inside other fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The row of the list showing the text, or null. */
    protected static View row(View root, int list, String text) {
        // Returns null instead of throwing when the list is absent, so it can be polled inside
        // waitFor before layout has run.
        RecyclerView rv = root.findViewById(list);
        if (rv == null) return null;
        // Only laid-out children are searched, so an item scrolled off screen counts as absent.
        // Matching is by substring, so "Maths Revision Quiz" also matches a "Maths Revision Quiz
        // (Copy)" row.
        for (int i = 0; i < rv.getChildCount(); i++) if (contains(rv.getChildAt(i), text)) return rv.getChildAt(i);
        return null;
    }

    protected static View row(Activity activity, int list, String text) {
        return row(activity.getWindow().getDecorView(), list, text);
    }

    /**
     * Depth-first search that stops at the first TextView, buttons included, whose text contains
     * the string.
     */
    protected static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the recorded queue, so each started
        // activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull("nothing started", intent);
        // Fails if an activity other than the expected one was started.
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with the real intent, so its extras reach the activity when it is
        // created.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
