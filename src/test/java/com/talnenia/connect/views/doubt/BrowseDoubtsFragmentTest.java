/*
 * Robolectric tests of the doubts tab's browse page. Each test signs the student in, opens the
 * tab, waits for the listed doubts and then drives the filter bottom sheet or the sort dialog,
 * checking which doubts remain. pick, has and firstTitle read the rows a RecyclerView has laid
 * out. openFilter and filter wrap the taps on the filter and Done buttons, flushing fragment
 * transactions so the sheet can be found by its tag. The expected counts and titles follow the
 * store's seeded doubts, two of which are listed at the start.
 */
package com.talnenia.connect.views.doubt;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.data.model.doubts.Doubt;
import com.talnenia.connect.ui.parent.doubts.DoubtsTab;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Browsing the institute's doubts and filtering them by subject. */
public class BrowseDoubtsFragmentTest extends AppTest {
    /**
     * Subject id that the single doubt left after filtering by Electricity must carry.
     */
    private static final String ELECTRICITY = "5f30000000000000000000s2";

    /** Picks the row with the given text in one of the filter sheet's lists. */
    private static void pick(RecyclerView list, String text) {
        // Only rows laid out as children are searched, so a row outside the laid-out area is not
        // found and the AssertionError below ends the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tvText);
            if (text.equals(row.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void filteringBySubjectListsOnlyItsDoubts() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        DoubtsTab.open(home);
        BrowseDoubtsFragment browse = DoubtsTab.page(home, BrowseDoubtsFragment.class);
        RecyclerView doubts = browse.requireView().findViewById(R.id.rvBrowseDoubts);
        // Two rows before filtering, so the later wait for one row shows that the filter removed a
        // doubt rather than that the list was still loading.
        DoubtsTab.waitForRows(doubts, 2);

        FilterDoubtsBottomSheet sheet = openFilter(home, browse);
        RecyclerView subjects = sheet.requireView().findViewById(R.id.rvSub);
        // The sheet fills its subject list asynchronously, and pick would throw if it ran before
        // any row existed.
        waitFor(() -> subjects.getChildCount() > 0);
        pick(subjects, "Electricity");
        sheet.requireView().findViewById(R.id.btDone).performClick();

        DoubtsTab.waitForRows(doubts, 1);
        // Reads the adapter's backing list so the subject id can be compared, since the row shows
        // no id.
        Doubt shown = ((NewAskedDoubtsAdapter) doubts.getAdapter()).getList().get(0);
        assertEquals(ELECTRICITY, shown.getSubjectId());
        assertEquals("Direction of conventional current",
                ((TextView) doubts.getChildAt(0).findViewById(R.id.tvDoubtTitle)).getText().toString());
    }

    /** Taps the filter button and returns the sheet it opens. */
    private static FilterDoubtsBottomSheet openFilter(HomepageActivity home, BrowseDoubtsFragment browse) {
        browse.requireView().findViewById(R.id.btFilter).performClick();
        // Until the pending transactions run, the sheet shown by the click is not in the manager
        // and the tag lookup returns null.
        home.getSupportFragmentManager().executePendingTransactions();
        return (FilterDoubtsBottomSheet) home.getSupportFragmentManager().findFragmentByTag("doubts filter");
    }

    /** Opens the filter sheet, picks the row in the given list and taps Done. */
    private static void filter(HomepageActivity home, BrowseDoubtsFragment browse, int list, String row) throws Exception {
        FilterDoubtsBottomSheet sheet = openFilter(home, browse);
        RecyclerView rows = sheet.requireView().findViewById(list);
        // The wait also covers the subject list, so the sheet's subjects have arrived even in
        // calls that pick from another list.
        RecyclerView subjects = sheet.requireView().findViewById(R.id.rvSub);
        waitFor(() -> rows.getChildCount() > 0 && subjects.getChildCount() > 0);
        pick(rows, row);
        sheet.requireView().findViewById(R.id.btDone).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * getChildAt(0) is null on an empty list, which is why the waits that call this check the
     * child count first and rely on && short-circuiting.
     */
    private static String firstTitle(RecyclerView doubts) {
        return ((TextView) doubts.getChildAt(0).findViewById(R.id.tvDoubtTitle)).getText().toString();
    }

    @Test
    public void answeredAndUnansweredFiltersSplitTheList() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        DoubtsTab.open(home);
        BrowseDoubtsFragment browse = DoubtsTab.page(home, BrowseDoubtsFragment.class);
        RecyclerView doubts = browse.requireView().findViewById(R.id.rvBrowseDoubts);
        DoubtsTab.waitForRows(doubts, 2);

        // rvQuestions holds the answered-state choices; Answered keeps one of the two starting
        // doubts and Un-Answered keeps the other.
        filter(home, browse, R.id.rvQuestions, "Answered");
        DoubtsTab.waitForRows(doubts, 1);
        assertEquals("Why does a rocket move in space?", firstTitle(doubts));

        filter(home, browse, R.id.rvQuestions, "Un-Answered");
        // The list already has one row from the Answered filter, so a count check alone would pass
        // before the new filter applies; the title tells them apart.
        waitFor(() -> doubts.getChildCount() == 1 && firstTitle(doubts).equals("Direction of conventional current"));
        // The placeholder for an empty list must stay hidden while a row is shown.
        assertEquals(View.GONE, browse.requireView().findViewById(R.id.ll_noBrowseDoubts).getVisibility());
    }

    /** A sort picked before any chapter covers every chapter of the subject. */
    @Test
    public void aSortWithoutAChapterCoversTheWholeSubject() throws Exception {
        // Copies a seeded doubt under a new id and another chapter id, so one subject has doubts
        // in two chapters and the list starts with three.
        JsonObject work = backend.store.find("doubts", "_id", "5f40000000000000000000d1").deepCopy();
        work.addProperty("_id", "5f40000000000000000000d3");
        work.addProperty("chapterId", "5f31000000000000000000a2");
        work.addProperty("title", "Is work done when a wall is pushed?");
        backend.store.add("doubts", work);
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        DoubtsTab.open(home);
        BrowseDoubtsFragment browse = DoubtsTab.page(home, BrowseDoubtsFragment.class);
        RecyclerView doubts = browse.requireView().findViewById(R.id.rvBrowseDoubts);
        waitFor(() -> doubts.getAdapter() != null && doubts.getAdapter().getItemCount() == 3);
        // The first subject's chapters have arrived.
        waitFor(() -> !Prefs.getString("ask_chapter_id", "").isEmpty());

        // The sort dialog offers three choices; tapping the first while no chapter is picked must
        // keep both doubts of the first subject, from both chapters, and drop the third.
        browse.requireView().findViewById(R.id.btSortDoubts).performClick();
        RecyclerView sorts = ShadowDialog.getLatestDialog().findViewById(R.id.batches_recycler);
        waitFor(() -> sorts.getChildCount() == 3);
        sorts.getChildAt(0).performClick();
        waitFor(() -> doubts.getAdapter().getItemCount() == 2);
        for (Doubt shown : ((NewAskedDoubtsAdapter) doubts.getAdapter()).getList()) {
            assertEquals("5f30000000000000000000s1", shown.getSubjectId());
        }
    }

    /**
     * True when a laid-out row shows exactly the text; used inside waits, where pick's throwing
     * would end the test instead of letting it retry.
     */
    private static boolean has(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvText)).getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void anotherSubjectDropsTheChapterPickedUnderTheFirst() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        DoubtsTab.open(home);
        BrowseDoubtsFragment browse = DoubtsTab.page(home, BrowseDoubtsFragment.class);
        RecyclerView doubts = browse.requireView().findViewById(R.id.rvBrowseDoubts);
        DoubtsTab.waitForRows(doubts, 2);

        FilterDoubtsBottomSheet sheet = openFilter(home, browse);
        RecyclerView subjects = sheet.requireView().findViewById(R.id.rvSub);
        RecyclerView chapters = sheet.requireView().findViewById(R.id.rvChap);
        waitFor(() -> subjects.getChildCount() > 0);
        // Picks a subject, then one of its chapters once that list is shown and holds it, and then
        // All in the answered-state list.
        pick(subjects, "Mechanics");
        waitFor(() -> chapters.isShown() && has(chapters, "Laws of Motion"));
        pick(chapters, "Laws of Motion");
        pick(sheet.requireView().findViewById(R.id.rvQuestions), "All");
        sheet.requireView().findViewById(R.id.btDone).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Under Mechanics and Laws of Motion only the rocket doubt is left.
        waitFor(() -> doubts.getChildCount() == 1 && firstTitle(doubts).equals("Why does a rocket move in space?"));

        // A new sheet picking Electricity must drop the chapter chosen under Mechanics; with that
        // chapter kept, the Electricity doubt would not be listed.
        filter(home, browse, R.id.rvSub, "Electricity");
        waitFor(() -> doubts.getChildCount() == 1 && firstTitle(doubts).equals("Direction of conventional current"));
    }
}
