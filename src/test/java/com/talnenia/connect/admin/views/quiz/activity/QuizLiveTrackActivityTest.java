/*
 * Checks the live-tracking screen of the running Physics quiz against entries written directly to
 * the Firebase database under quizLiveStats, keyed by quiz, user and index 0. Two students are
 * written: one finished on web and one unfinished on mobile. The screen must therefore show 50.0%
 * progress, and the finished web student's row must say Finished. The After hook detaches the
 * activity's listener and clears the quiz's node, so no live entries reach later tests.
 */
package com.talnenia.connect.admin.views.quiz.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.connect.talnenia.R;
import com.talnenia.connect.admin.views.quiz.fragment.WebLiveTrackFragment;
import com.talnenia.connect.utils.FirebaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** The students taking a running quiz, as their devices write it to the live database. */
public class QuizLiveTrackActivityTest extends QuizTestSupport {
    /**
     * Kept in a field so clearLiveStats can detach its listener. It stays null if a test fails
     * before the activity opens.
     */
    private QuizLiveTrackActivity track;

    /**
     * Writes one student's live entry (name, device type and whether finished) at the path the
     * tracking screen listens to.
     */
    private static void taking(String userId, String name, String type, boolean finished) {
        Map<String, Object> state = new HashMap<>();
        state.put("name", name);
        state.put("type", type);
        state.put("finished", finished);
        FirebaseHelper.ref.child("quizLiveStats").child(PHYSICS).child(userId).child("0").setValue(state);
    }

    @After
    public void clearLiveStats() {
        // The listener is removed before the node is cleared, so the clear is not delivered to the
        // test's activity.
        if (track != null) FirebaseHelper.ref.removeEventListener(track.getPostListner());
        FirebaseHelper.ref.child("quizLiveStats").child(PHYSICS).setValue(null);
    }

    @Test
    public void showsStudentsAndProgress() throws Exception {
        taking("5f1b00000000000000000001", "Aarav Sharma", "web", true);
        taking("5f1b00000000000000000003", "Kabir Rao", "mobile", false);
        QuizActionsActivity actions = ongoingActions();
        actions.findViewById(R.id.llLiveTrack).performClick();
        track = next(actions, QuizLiveTrackActivity.class);
        // One finished out of two students gives 1 / 2 = 50.0%, shown with one decimal place.
        assertEquals("50.0%", ((TextView) track.findViewById(R.id.tvProgressPercent)).getText().toString());
        // The finished student was written with type web, so its row is looked for in the web
        // fragment's list.
        android.view.View web = fragment(track, WebLiveTrackFragment.class).requireView();
        waitFor(() -> row(web, R.id.rvWebList, "Aarav Sharma") != null);
        assertEquals("Finished", ((TextView) row(web, R.id.rvWebList, "Aarav Sharma").findViewById(R.id.btnViewStudent)).getText().toString());
    }
}
