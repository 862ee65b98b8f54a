/*
 * Starts institute choice from a real log-in intent and checks where each role lands. A student
 * with one institute is forwarded to the student home page with session flags and the institute
 * name stored. An admin sees two institutes, and tapping one opens admin home with that institute
 * stored. `layOut` gives a RecyclerView a fixed size so its rows exist as child views; the
 * registration tests reuse it.
 */
package com.talnenia.connect.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.views.homepage.HomepageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** After log-in the user's institute is chosen and the device registered, then the home page for the role opens. */
public class SelectOrganisationTest extends LoginFlowTest {

    @Test
    public void studentWithOneInstituteGoesToHomePage() throws Exception {
        SelectOrganisation select = Robolectric.buildActivity(SelectOrganisation.class,
                logIn("aarav.sharma@example.com", "student123")).setup().get();
        // No tap here: with a single institute the screen moves on by itself.
        assertEquals(HomepageActivity.class.getName(), className(nextStarted(select)));
        assertTrue(Prefs.getBoolean("loggedIn", false));
        assertTrue(Prefs.getBoolean("QUIZVISIBLITY", false));
        assertEquals("Sunrise Coaching Centre", Prefs.getString("orgname", ""));
    }

    @Test
    public void adminPicksAnInstituteAndGoesToAdminHome() throws Exception {
        SelectOrganisation select = Robolectric.buildActivity(SelectOrganisation.class,
                logIn("priya.nair@example.com", "admin123")).setup().get();
        RecyclerView list = select.findViewById(R.id.organisationRecycler);
        layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second institute; its id is the one expected in my_organization below.
        list.getChildAt(1).performClick();
        assertEquals(AdminHomePageActivity.class.getName(), className(nextStarted(select)));
        assertTrue(Prefs.getBoolean("admin_logged_in", false));
        assertEquals("5f1a00000000000000000002", Prefs.getString("my_organization", ""));
    }

    static void layOut(View view) {
        // EXACTLY specs at 1080 by 1920 give the list a definite size to fill with rows; without
        // this pass it has no children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
