/*
 * Covers the screens the admin home's drawer and toolbar start. open clicks a view, checks that
 * the recorded intent targets the expected class and builds that activity from it, so each screen
 * gets the same extras it would get in the app. Tests then wait for the screen's load and compare
 * it with the seeded data or the store. The search helper sets the spinner's search type and fires
 * the keyboard's search action.
 */
package com.talnenia.connect.admin.views.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity;

import io.intercom.android.sdk.Intercom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The screens the admin home's drawer and toolbar open: profile, support, device limit and student search. */
public class AdminDrawerScreensTest extends AppTest {

    /**
     * Fails at once if the click starts a different screen, before anything is built.
     */
    private static <T extends Activity> T open(AdminHomePageActivity home, int view, Class<T> screen) {
        home.findViewById(view).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static AdminHomePageActivity home() throws Exception {
        return AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
    }

    @Test
    public void profileShowsTheAdminsDetails() throws Exception {
        ProfileDetailsActivity profile = open(home(), R.id.llProfile, ProfileDetailsActivity.class);
        TextView name = profile.findViewById(R.id.tvName);
        // The profile fills in after its request returns, so an empty name means it has not loaded
        // yet.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Priya Nair", name.getText().toString());
        assertEquals("9000000021", ((TextView) profile.findViewById(R.id.tvPhone)).getText().toString());
    }

    @Test
    public void supportShowsTheInstitutesContactAndDialsThem() throws Exception {
        AdminHomePageActivity home = home();
        // The help centre (Intercom's, a remote service) is recorded and a notice shown.
        home.findViewById(R.id.llIntercom).performClick();
        assertEquals(1, Intercom.client().getHelpCenterRequests());
        assertEquals("Help centre is not available offline", ShadowToast.getTextOfLatestToast());
        SupportActivity support = open(home, R.id.llSupport, SupportActivity.class);
        TextView name = support.findViewById(R.id.tvName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Hi, I am Rohan Mehta", name.getText().toString());
        support.findViewById(R.id.imgCall).performClick();
        // The call button dials rather than calls, so ACTION_DIAL needs no call permission and
        // carries the number as a tel: URI.
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000090", dial.getDataString());
    }

    @Test
    public void aDeviceLimitRaisedWithPlusIsStored() throws Exception {
        DeviceLimitActivity limit = open(home(), R.id.llDeviceLimit, DeviceLimitActivity.class);
        TextView mobile = limit.findViewById(R.id.tvMobCount);
        // The mobile limit starts at 1, so two presses of plus make 3. One press of minus on web
        // takes it from 1 to 0, and both stored values are checked below.
        waitFor(() -> mobile.getText().toString().equals("1"));
        limit.findViewById(R.id.tvMobInc).performClick();
        limit.findViewById(R.id.tvMobInc).performClick();
        limit.findViewById(R.id.tvWebDec).performClick();
        limit.findViewById(R.id.tvUpdateLimit).performClick();
        waitFor(() -> "Device limit updated".equals(ShadowToast.getTextOfLatestToast()));
        // The limits are stored on the organisation record inside its deviceAllowed object.
        JsonObject stored = backend.store.find("organisations", "_id", "5f1a00000000000000000001")
                .getAsJsonObject("deviceAllowed");
        assertEquals(3, stored.get("mobile").getAsInt());
        assertEquals(0, stored.get("web").getAsInt());
        // At zero the minus button is off, so a limit can't go below zero.
        assertEquals(false, limit.findViewById(R.id.tvWebDec).isEnabled());
    }

    /**
     * Sets the spinner position without animation, idles so the selection listener runs, then
     * types the query and fires the search action.
     */
    private static RecyclerView search(AdminSearchActivity screen, int type, String text) throws Exception {
        ((Spinner) screen.findViewById(R.id.spSearchType)).setSelection(type, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText box = screen.findViewById(R.id.etSearchStudent);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen.findViewById(R.id.rvViewStudents);
    }

    @Test
    public void searchingAStudentsPhoneOpensTheirProfile() throws Exception {
        AdminSearchActivity screen = open(home(), R.id.imgStudentSearch, AdminSearchActivity.class);
        // Position 1 of the spinner searches by phone here, and exactly one student matches the
        // number.
        RecyclerView results = search(screen, 1, "9000000011");
        waitFor(() -> results.getAdapter() != null && results.getChildCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());
        results.getChildAt(0).findViewById(R.id.tvView).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BatchStudentProfileActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen receives the student's id and name and the id of their batch.
        assertEquals("5f1b00000000000000000001", next.getStringExtra("student_id"));
        assertEquals("Aarav Sharma", next.getStringExtra("student_name"));
        assertEquals("5f1c00000000000000000001", next.getStringExtra("batchID"));
    }

    @Test
    public void searchFindsByNameButNotStudentsOfAnotherInstitute() throws Exception {
        AdminSearchActivity screen = open(home(), R.id.imgStudentSearch, AdminSearchActivity.class);
        RecyclerView results = search(screen, 0, "aarav");
        waitFor(() -> results.getAdapter() != null && results.getChildCount() > 0);
        assertEquals("Aarav Sharma", ((TextView) results.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // Kabir Rao studies at the North Branch, not at this institute.
        RecyclerView none = search(screen, 0, "kabir");
        // The recycler already has an adapter from the first search, so this waits on an item
        // count of zero; the student at the other branch is not returned.
        waitFor(() -> none.getAdapter() != null && none.getAdapter().getItemCount() == 0);
    }
}
