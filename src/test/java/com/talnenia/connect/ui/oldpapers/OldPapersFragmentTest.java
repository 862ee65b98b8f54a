/*
 * Opens the old papers page for a signed-in student and checks its view model. `host` goes from
 * the profile hub to the content screen, runs a step given by the caller, selects the third tab
 * and returns the page fragment. The step runs before the tab is selected, so a test can take the
 * network away before the page asks for data. One test checks that papers arrive newest year
 * first; the other checks that going offline shows a toast and leaves the list empty.
 */
package com.talnenia.connect.ui.oldpapers;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.connect.talnenia.R;
import com.google.android.material.tabs.TabLayout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.model.oldpapers.OldPaper;
import com.talnenia.connect.views.content.ContentActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.koin.android.viewmodel.ext.android.ViewModelExtKt;
import org.robolectric.shadows.ShadowToast;

/** The old exam papers: the third page of the study content screen, opened from the profile hub. */
public class OldPapersFragmentTest extends AppTest {
    /** Opens the content screen, then (with the network as the given step leaves it) its old papers page. */
    private static OldPapersFragment host(HomepageActivity home, Runnable beforePage) throws Exception {
        StudentHome.profile(home);
        ContentActivity content = StudentHome.open(home, R.id.llContent, ContentActivity.class);
        // The tabs exist only once the pager's adapter is set, so tab 2 would be missing before
        // this.
        waitFor(() -> ((ViewPager) content.findViewById(R.id.contentviewPager)).getAdapter() != null);
        TabLayout tabs = content.findViewById(R.id.contentTab);
        // Confirms that index 2 is the old papers tab before relying on the position.
        assertEquals("Old papers", tabs.getTabAt(2).getText().toString());
        beforePage.run();
        tabs.getTabAt(2).select();
        // Selecting a tab adds the page asynchronously; idling makes it appear among the fragments
        // searched below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : content.getSupportFragmentManager().getFragments()) {
            if (page instanceof OldPapersFragment) return (OldPapersFragment) page;
        }
        // Fails with a clear message when no old papers page was attached.
        throw new AssertionError("no old papers page");
    }

    @Test
    public void fetchesTheInstitutesPapersNewestFirst() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        // The view model is taken with the page as its owner, so the test reads the same instance
        // the page loads into.
        OldPapersViewModel model = ViewModelExtKt.koinViewModel(host(home, () -> { }), OldPapersViewModel.class);
        waitFor(() -> model.oldExamContent().getValue() != null);
        List<String> years = new ArrayList<>();
        for (OldPaper paper : model.oldExamContent().getValue()) years.add(paper.getName() + " " + paper.getYear());
        // Order matters: the 2024 paper must come before the 2023 one.
        assertEquals(List.of("JEE Main Paper 1 2024", "JEE Main Paper 1 2023"), years);
    }

    @Test
    public void offlineShowsAToastInsteadOfFetching() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        OldPapersViewModel model = ViewModelExtKt.koinViewModel(
                host(home, () -> shadowOf(manager).setActiveNetworkInfo(null)), OldPapersViewModel.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Null shows that no paper list was ever posted.
        assertEquals(null, model.oldExamContent().getValue());
    }
}
