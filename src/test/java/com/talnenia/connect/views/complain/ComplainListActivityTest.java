/*
 * Tests filing a complaint from the list screen reached through the home profile. openNewComplaint
 * waits for the one complaint already listed, taps add and builds ComplainActivity from the
 * started intent. One test picks the fee category, writes text, sends it answering no, then checks
 * the second stored record and, after a reload, its title and date at the top of the list. The
 * other checks that sending with no text only shows a toast.
 */
package com.talnenia.connect.views.complain;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ComplainListActivityTest extends AppTest {
    /**
     * Kept so the test can pause and resume the list to make it load again.
     */
    private ActivityController<ComplainListActivity> listScreen;
    private RecyclerView list;

    private ComplainActivity openNewComplaint() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        listScreen = Robolectric.buildActivity(ComplainListActivity.class,
                StudentHome.next(home, R.id.llComplain, ComplainListActivity.class)).setup();
        list = listScreen.get().findViewById(R.id.rvComplaints);
        // One complaint is seeded, so the list starts with one row and the store with one record.
        waitFor(() -> list.getChildCount() == 1);
        listScreen.get().findViewById(R.id.btAddComplain).performClick();
        return Robolectric.buildActivity(ComplainActivity.class,
                shadowOf(listScreen.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aComplaintIsStoredAndListed() throws Exception {
        ComplainActivity chat = openNewComplaint();
        chat.findViewById(R.id.btFees).performClick();
        ((EditText) chat.findViewById(R.id.et_enter_message)).setText("The receipt for the first term is missing");
        chat.findViewById(R.id.btUpload).performClick();
        // After this answer the stored record has anonymous false.
        chat.findViewById(R.id.btNo).performClick();
        // The new record comes after the seeded one, so it is read at index 1.
        waitFor(() -> backend.store.list("complaints").size() == 2);
        JsonObject stored = backend.store.list("complaints").get(1);
        // The fee category is stored as type 0.
        assertEquals(0, stored.get("type").getAsInt());
        assertFalse(stored.get("anonymous").getAsBoolean());
        listScreen.pause().resume();
        waitFor(() -> list.getChildCount() == 2);
        // After the reload the new complaint is row 0, so the newest is listed first.
        assertEquals("Complain regarding: Fee.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvComplainTitle)).getText().toString());
        // Filed today, so dated today.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        // Only the part before the first comma is compared; whatever the row shows after it is
        // ignored.
        assertEquals("Issues Raised on: " + today,
                ((TextView) list.getChildAt(0).findViewById(R.id.tvStartDate)).getText().toString().split(",")[0]);
    }

    @Test
    public void anEmptyComplaintIsNotSent() throws Exception {
        ComplainActivity chat = openNewComplaint();
        chat.findViewById(R.id.btGreviences).performClick();
        chat.findViewById(R.id.btUpload).performClick();
        assertEquals("Please enter your complain in detail", ShadowToast.getTextOfLatestToast());
        // Still only the seeded complaint, so the empty send stored nothing.
        assertEquals(1, backend.store.list("complaints").size());
    }
}
