/*
 * Test helpers for the doubts tab. open picks the tab from the home menu and blocks until it has
 * loaded. page finds a fragment of a given type anywhere in the fragment tree. waitForRows blocks
 * until a list shows an exact row count. All of them wait through AppTest.waitFor.
 */
package com.talnenia.connect.ui.parent.doubts;

import static com.talnenia.connect.AppTest.waitFor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.connect.talnenia.R;
import com.orhanobut.hawk.Hawk;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

/** The student shell's "Doubts" tab, reached from the home menu, and the pages it shows. */
public final class DoubtsTab {
    /**
     * Holds only static helpers, so no instances are made.
     */
    private DoubtsTab() {
    }

    /**
     * Opens the tab and waits until its ask page has the subjects a doubt can be asked under and
     * the tab has put in its pages of my doubts and of each subject.
     */
    public static DoubtsFragment open(HomepageActivity home) throws InterruptedException {
        StudentHome.pick(home, R.id.llDoubts);
        DoubtsFragment tab = (DoubtsFragment) home.getSupportFragmentManager().findFragmentById(R.id.flHomeContainer);
        ViewPager pages = tab.requireView().findViewById(R.id.viewpager);
        // The tab counts as ready once Hawk holds the "subject_list" key and the pager's adapter
        // is no longer a DoubtsPager; any other adapter passes the check.
        waitFor(() -> Hawk.contains("subject_list") && !(pages.getAdapter() instanceof DoubtsPager));
        return tab;
    }

    /** The tab's page, or a part of a page, of the given type. */
    public static <T extends Fragment> T page(HomepageActivity home, Class<T> type) {
        // Returns the first match, searched depth-first from the activity's fragments, and throws
        // an AssertionError instead of returning null.
        T found = find(home.getSupportFragmentManager(), type);
        if (found == null) throw new AssertionError("no page " + type.getSimpleName());
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Each fragment is tested before its children, so an outer match wins over one nested
        // inside it.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Waits until the list shows the given number of rows. */
    public static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        // The adapter's item count alone is not enough; the list must also have laid out that many
        // child views before rows can be read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }
}
