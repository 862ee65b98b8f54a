/*
 * Covers creating a batch from the Batch tab and from the dashboard's batch list, editing a
 * batch's courses, and refusing a batch with no course. Each test fills the create screen, ticks
 * courses in its multi-select dialog through choose and submits. It then checks the toast, the
 * manage screen opened next and the batch saved in the backend store. The home screen is kept in a
 * field, so a test can go back to its Batch tab at the end and find the new batch listed.
 */
package com.talnenia.connect.admin.views.batch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;

import org.junit.Test;

public class BatchCreateActivityTest extends BatchTestSupport {

    /**
     * Set by openCreate or by a test itself; clicking its Batch tab later should show the newly
     * created batch.
     */
    private AdminHomePageActivity home;

    private BatchCreateActivity openCreate() throws Exception {
        home = batchTab();
        home.findViewById(R.id.cardCreateBatch).performClick();
        BatchCreateActivity create = next(home, BatchCreateActivity.class);
        // The create screen's private course list is read by reflection until all three courses
        // have loaded, so the name is typed onto a ready screen.
        waitFor(() -> sizeOf(create, "courseList") == 3);
        ((EditText) create.findViewById(R.id.etBatchName)).setText("Olympiad 2026");
        return create;
    }

    /** A named batch with a course is created, opened, and listed on the Batch tab. */
    @Test
    public void batchWithACourseIsCreatedAndListed() throws Exception {
        BatchCreateActivity create = openCreate();
        create.findViewById(R.id.clSelectCourse).performClick();
        choose("JEE Physics");
        create.findViewById(R.id.btnCreateBatch).performClick();
        waitFor(() -> "Batch created successfully".equals(toast()));

        // Creating a batch goes straight on to that batch's manage screen.
        BatchManageActivity manage = next(create, BatchManageActivity.class);
        assertEquals("Olympiad 2026", ((TextView) manage.findViewById(R.id.tvBatchTitle)).getText().toString());
        JsonObject saved = batchNamed("Olympiad 2026");
        // Compared as JSON text, so the stored course list must hold exactly this one id.
        assertEquals("[\"5f2e00000000000000000001\"]", saved.get("courseOffered").toString());

        // rlFour is the home's Batch tab; after clicking it, the registered list is expected to
        // show the new batch.
        home.findViewById(R.id.rlFour).performClick();
        waitFor(() -> row(home, R.id.rvBatchesRegistered, "Olympiad 2026") != null);
    }

    /** The dashboard's batches link opens the batch list, whose card creates a batch with its courses. */
    @Test
    public void batchCreatedFromTheBatchListShowsItsCourses() throws Exception {
        home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        home.findViewById(R.id.tvDashBatches).performClick();
        BatchListActivity list = next(home, BatchListActivity.class);
        list.findViewById(R.id.cardView).performClick();
        BatchCreateActivity create = next(list, BatchCreateActivity.class);
        assertEquals("Create Batch", ((TextView) create.findViewById(R.id.tvAdminToolbarHeading)).getText().toString());
        waitFor(() -> sizeOf(create, "courseList") == 3);
        ((EditText) create.findViewById(R.id.etBatchName)).setText("Foundation 2026");
        create.findViewById(R.id.clSelectCourse).performClick();
        choose("JEE Physics", "NEET Biology");
        create.findViewById(R.id.btnCreateBatch).performClick();
        waitFor(() -> "Batch created successfully".equals(toast()));

        BatchManageActivity manage = next(create, BatchManageActivity.class);
        TextView second = manage.findViewById(R.id.tvBatchTwo);
        // Course names fill in after the screen opens, so the wait covers the second slot and the
        // first is then read directly.
        waitFor(() -> "NEET Biology".contentEquals(second.getText()));
        assertEquals("JEE Physics", ((TextView) manage.findViewById(R.id.tvBatchOne)).getText().toString());
        home.findViewById(R.id.rlFour).performClick();
        waitFor(() -> row(home, R.id.rvBatchesRegistered, "Foundation 2026") != null);
    }

    /** A course unticked when editing a batch is no longer the batch's. */
    @Test
    public void courseUntickedWhenEditingLeavesTheBatch() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        manage.findViewById(R.id.imgEdit).performClick();
        BatchCreateActivity edit = next(manage, BatchCreateActivity.class);
        // The edit screen preselects the batch's two current courses before the dialog is opened.
        waitFor(() -> sizeOf(edit, "selectedCourseIDsV2") == 2);
        edit.findViewById(R.id.clSelectCourse).performClick();
        // JEE Mathematics is already ticked, so clicking it unticks it and leaves one course.
        choose("JEE Mathematics");
        edit.findViewById(R.id.btnCreateBatch).performClick();
        waitFor(() -> "Batch updated successfully".equals(toast()));
        assertEquals("[\"5f2e00000000000000000001\"]", batchNamed("JEE 2025 Morning").get("courseOffered").toString());
    }

    /** Without a course nothing is sent. */
    @Test
    public void batchWithoutACourseIsRefused() throws Exception {
        BatchCreateActivity create = openCreate();
        create.findViewById(R.id.btnCreateBatch).performClick();
        // Read at once without waiting, because the refusal comes on the click itself and no batch
        // reaches the store.
        assertEquals("Select at least 1 course", toast());
        assertNull(batchNamed("Olympiad 2026"));
    }
}
