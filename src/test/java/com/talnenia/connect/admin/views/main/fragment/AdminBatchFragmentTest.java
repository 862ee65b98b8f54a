/*
 * Opens the admin home's batch tab through the shared batch support and checks that an archived
 * batch is listed only under Deleted, while an active one is not listed there.
 */
package com.talnenia.connect.admin.views.main.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.connect.talnenia.R;
import com.google.android.material.tabs.TabLayout;
import com.talnenia.connect.admin.views.batch.activity.BatchTestSupport;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;

public class AdminBatchFragmentTest extends BatchTestSupport {

    /** Active batches under Registered, archived ones only under Deleted. */
    @Test
    public void batchTabSplitsActiveAndArchivedBatches() throws Exception {
        AdminHomePageActivity home = batchTab();
        assertNull(row(home, R.id.rvBatchesRegistered, "Crash Course 2023"));
        ((TabLayout) home.findViewById(R.id.tabLayoutBatches)).getTabAt(1).select();
        // The Deleted list fills after its tab is selected, hence the wait; row returns null when
        // no row has the given name.
        waitFor(() -> row(home, R.id.rvBatchesDeleted, "Crash Course 2023") != null);
        assertNull(row(home, R.id.rvBatchesDeleted, "JEE 2025 Morning"));
    }
}
