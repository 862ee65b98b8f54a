/*
 * Opens the doubts tab and checks the subject pages it builds as child fragments of its ViewPager.
 * The first test finds the page whose "subjectId" argument matches and waits for that page's list.
 * The second fetches the subjects again through the tab's view model and checks that the
 * replacement pager adapter has the same page count.
 */
package com.talnenia.connect.ui.parent.doubts;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.SubjectDoubtFragment;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

/** The doubts tab builds a page for each subject once the student's own doubts have arrived. */
public class DoubtsFragmentTest extends AppTest {
    @Test
    public void eachSubjectPageListsItsDoubts() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        DoubtsFragment tab = DoubtsTab.open(home);
        SubjectDoubtFragment electricity = null;
        // Scans the tab's child fragments for the subject page with that id. If several match the
        // last one wins; if none matches, electricity stays null and the next line throws.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof SubjectDoubtFragment
                    && "5f30000000000000000000s2".equals(page.requireArguments().getString("subjectId"))) {
                electricity = (SubjectDoubtFragment) page;
            }
        }
        RecyclerView doubts = electricity.requireView().findViewById(R.id.doubts_recycler);
        DoubtsTab.waitForRows(doubts, 1);
        assertEquals("Direction of conventional current",
                ((TextView) doubts.getChildAt(0).findViewById(R.id.tvDoubtTitle)).getText().toString());
    }

    /** The subjects fetched again (as when the tab comes back after a doubt is asked) give the same pages. */
    @Test
    public void subjectsFetchedAgainAddNoPages() throws Exception {
        DoubtsFragment tab = DoubtsTab.open(StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD)));
        ViewPager pager = tab.requireView().findViewById(R.id.viewpager);
        PagerAdapter first = pager.getAdapter();
        int pages = first.getCount();
        // The helper fetches the tab's view model by its field name, and getAllSubjects is then
        // called directly to repeat the subjects request.
        DoubtsViewModel model = delegated(tab, "doubtsViewModel");
        model.getAllSubjects();
        // A new adapter signals that the fetched subjects were applied, and an equal count shows
        // the pages were replaced rather than appended to.
        waitFor(() -> pager.getAdapter() != first);
        assertEquals(pages, pager.getAdapter().getCount());
    }
}
