/*
 * Walks the admin survey page by page. It removes the institute's seeded answer so that the home
 * launches the survey, and builds that activity from the started intent. It then answers every
 * page through the page fragments that ViewPager2 holds, and checks the stored answer. Last, it
 * reopens the home and checks that the survey is not launched again. The page helper polls the
 * fragment manager, since pages are created only after the pager moves.
 */
package com.talnenia.connect.admin.views.feedback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdminFeedbackActivityTest extends AppTest {
    /**
     * Set by the test before any page lookup, because the helpers read it.
     */
    private AdminFeedbackActivity survey;

    /** The page the survey shows now, once it is on [position]. */
    private View page(int position) throws Exception {
        ViewPager2 pager = survey.findViewById(R.id.feedbackViewPager);
        waitFor(() -> {
            // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and
            // here that id is the position.
            Fragment f = survey.getSupportFragmentManager().findFragmentByTag("f" + position);
            // The current item alone is not enough, because the fragment's view may not exist yet;
            // requireView below would throw on a missing view.
            return pager.getCurrentItem() == position && f != null && f.getView() != null;
        });
        return survey.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    /**
     * Taps the face at the given zero-based index, so 4 is the fifth face, then moves to the next
     * question.
     */
    private static void smiley(View page, int face) {
        ((ViewGroup) page.findViewById(R.id.smileyFeedback)).getChildAt(face).performClick();
        page.findViewById(R.id.btnNextQuestion).performClick();
    }

    /**
     * Sets the radio button directly, because a click alone may not check it, then moves on.
     */
    private static void choose(View page, int option) {
        ((RadioButton) page.findViewById(option)).setChecked(true);
        page.findViewById(R.id.btnNextQuestion).performClick();
    }

    /** Whether the home has had the answer to its question: has the institute answered the survey? */
    private static boolean asked(AdminHomePageActivity home) {
        // Non-null once the home's feedback check has published any result, so callers can wait
        // for the check before judging what the home launched.
        return AppTest.<FeedbackViewModel>delegated(home, "feedbackViewModel").checkAdminFeedbackResponse().getValue() != null;
    }

    /** The home opens the survey for an institute that has not answered, and not once it has. */
    @Test
    public void theSurveysAnswersAreStored() throws Exception {
        // The seed has the admin's institute answered already.
        backend.store.remove("adminFeedback", "5fa100000000000000000001");
        // With the seeded answer gone, the home sees an institute that has not answered and
        // launches the survey.
        AdminHomePageActivity home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        survey = Robolectric.buildActivity(AdminFeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Page 0 is the intro; its start button moves to the first question.
        page(0).findViewById(R.id.btnStartFeedback).performClick();
        // Next without an answer stays on the question.
        page(1).findViewById(R.id.btnNextQuestion).performClick();
        // The empty answer is rejected with this toast and the pager stays at position 1.
        assertEquals("Select an option", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager2) survey.findViewById(R.id.feedbackViewPager)).getCurrentItem());
        smiley(page(1), 4);
        smiley(page(2), 3);
        // This page takes several choices, so both are clicked before Next; they come back as a
        // two-item array.
        View three = page(3);
        ((TextView) three.findViewById(R.id.mcb1)).performClick();
        ((TextView) three.findViewById(R.id.mcb3)).performClick();
        three.findViewById(R.id.btnNextQuestion).performClick();
        choose(page(4), R.id.mcb2);
        smiley(page(5), 2);
        smiley(page(6), 4);
        choose(page(7), R.id.mcb4);
        smiley(page(8), 3);
        View nine = page(9);
        ((TextView) nine.findViewById(R.id.etComments)).setText("Great support");
        nine.findViewById(R.id.btnFinish).performClick();
        // Page 10 only submits, and the activity finishes once the submission is done.
        page(10).findViewById(R.id.btnSubmitFeedback).performClick();
        waitFor(() -> survey.isFinishing());

        // The seeded answer was removed, so the only stored record is the one just sent.
        JsonObject stored = backend.store.list("adminFeedback").get(0);
        assertEquals("5f1b00000000000000000002", stored.get("userId").getAsString());
        assertEquals("5f1a00000000000000000001", stored.get("orgId").getAsString());
        assertEquals(5, stored.get("recommend").getAsInt());
        assertEquals("Somewhat satisfied", stored.get("satisfaction").getAsString());
        assertEquals("[\"Reliable\",\"Useful\"]", stored.get("describe").toString());
        assertEquals("Very well", stored.get("meetNeeds").getAsString());
        assertEquals("1 - 2 years", stored.get("howLongCustomer").getAsString());
        assertEquals("Great support", stored.get("comment").getAsString());
        // The remaining smiley answers are only checked to be present, not checked for value.
        assertTrue(stored.has("valueForMoney") && stored.has("responsive") && stored.has("quality"));

        AdminHomePageActivity again = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        // Waits for the check to answer first; otherwise the null assertion below could pass just
        // because nothing had been decided yet.
        waitFor(() -> asked(again));
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
