/*
 * Checks how the admin batch tab splits batches between its Registered and Deleted tabs, using the
 * home-screen and row helpers of BatchTestSupport. One test looks for specific batch names in each
 * list. The other empties the backend's batches before sign-in and checks that each tab hides its
 * progress bar and shows the empty message.
 */
package com.talnenia.connect.admin.views.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.connect.talnenia.R;
import com.google.android.material.tabs.TabLayout;
import com.talnenia.connect.admin.views.batch.activity.BatchTestSupport;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminBatchFragmentTest extends BatchTestSupport {

    /** Active batches under Registered, archived ones only under Deleted. */
    @Test
    public void batchTabSplitsActiveAndArchivedBatches() throws Exception {
        AdminHomePageActivity home = batchTab();
        // The archived batch must not appear among registered batches; row() yields null when no
        // row carries the name.
        assertNull(row(home, R.id.rvBatchesRegistered, "Crash Course 2023"));
        ((TabLayout) home.findViewById(R.id.tabLayoutBatches)).getTabAt(1).select();
        // Tab index 1 is Deleted; its list loads after selection, hence the wait.
        waitFor(() -> row(home, R.id.rvBatchesDeleted, "Crash Course 2023") != null);
        assertNull(row(home, R.id.rvBatchesDeleted, "JEE 2025 Morning"));
    }

    /** An institute without batches shows the empty message under both tabs, not a spinner. */
    @Test
    public void anInstituteWithoutBatchesShowsTheEmptyMessage() throws Exception {
        // Clearing the batches before sign-in means both lists load with nothing.
        backend.store.list("batches").clear();
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        home.findViewById(R.id.rlFour).performClick();
        // The progress bar going to GONE marks the end of loading; only after that is the empty
        // message checked.
        waitFor(() -> home.findViewById(R.id.pbRegisteredBatches) != null
                && home.findViewById(R.id.pbRegisteredBatches).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.flBatchList).findViewById(R.id.llNoItemError).getVisibility());
        ((TabLayout) home.findViewById(R.id.tabLayoutBatches)).getTabAt(1).select();
        waitFor(() -> home.findViewById(R.id.pbDeletedBatches) != null
                && home.findViewById(R.id.pbDeletedBatches).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.flBatchList).findViewById(R.id.llNoItemError).getVisibility());
    }
}
