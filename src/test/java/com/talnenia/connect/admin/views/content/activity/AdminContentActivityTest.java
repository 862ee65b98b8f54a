/*
 * Robolectric tests for the admin content library, which is opened from the home page's content
 * tab and shows the seeded folder "Physics Notes". They cover creating a folder, where a batch is
 * required, and deleting one through its action sheet and a confirmation sheet, including after a
 * recreate. Results are checked both in the folder list and in backend.store.
 */
package com.talnenia.connect.admin.views.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.content.ContentTestSupport;
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment;
import com.talnenia.connect.admin.views.content.fragment.ContentFolderActionFragment;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AdminContentActivityTest extends ContentTestSupport {

    /**
     * The library screen is returned only once the seeded folder's row is shown, so each test
     * starts from a loaded list.
     */
    private ActivityController<AdminContentActivity> library() throws Exception {
        AdminHomePageActivity home = contentTab();
        home.findViewById(R.id.cdContentLibrary).performClick();
        ActivityController<AdminContentActivity> library = next(home, AdminContentActivity.class);
        waitFor(() -> row(library.get(), R.id.rvContentFolder, "Physics Notes") != null);
        return library;
    }

    /** A folder is created for a batch and listed under that batch. */
    @Test
    public void folderIsCreatedForABatch() throws Exception {
        ActivityController<AdminContentActivity> library = library();
        library.get().findViewById(R.id.cdAddContent).performClick();
        AddContentFolderActivity add = next(library.get(), AddContentFolderActivity.class).get();
        ((EditText) add.findViewById(R.id.etFolderTitle)).setText("Chemistry");
        // This selects the batch named in the add screen's batch picker, which the create call
        // needs.
        pick(add, R.id.clSelectBatch, "JEE 2025 Morning");
        add.findViewById(R.id.btnCreateFolder).performClick();
        waitForToast("Folder created successfully");

        // Pausing and then resuming the library drives it through onResume. The new folder only
        // has to appear after that.
        library.pause().resume();
        waitFor(() -> row(library.get(), R.id.rvContentFolder, "Chemistry") != null);
        JsonObject folder = backend.store.find("contentFolders", "name", "Chemistry");
        // The new folder's first batch entry must be the id the test expects for the batch that
        // was picked.
        assertEquals("5f1c00000000000000000001", folder.getAsJsonArray("batches").get(0).getAsString());
    }

    /** Without a batch no folder is stored. */
    @Test
    public void folderWithoutABatchIsNotStored() throws Exception {
        ActivityController<AdminContentActivity> library = library();
        library.get().findViewById(R.id.cdAddContent).performClick();
        AddContentFolderActivity add = next(library.get(), AddContentFolderActivity.class).get();
        ((EditText) add.findViewById(R.id.etFolderTitle)).setText("Chemistry");
        // No batch is picked, so create must stop at the toast and store nothing.
        add.findViewById(R.id.btnCreateFolder).performClick();
        waitForToast("Select at least 1 batch");
        assertNull(backend.store.find("contentFolders", "name", "Chemistry"));
    }

    /** A folder's action sheet open as the screen is made again (a rotation) still acts on that folder. */
    @Test
    public void folderSheetKeepsItsFolderWhenTheScreenIsMadeAgain() throws Exception {
        ActivityController<AdminContentActivity> library = library();
        row(library.get(), R.id.rvContentFolder, "Physics Notes").findViewById(R.id.ivOptions).performClick();
        sheet(library.get(), ContentFolderActionFragment.class);

        // The action sheet was open when the activity was recreated. sheet finds it again in the
        // new instance, and deleting from it must still remove "Physics Notes".
        AdminContentActivity again = library.recreate().get();
        waitFor(() -> row(again, R.id.rvContentFolder, "Physics Notes") != null);
        sheet(again, ContentFolderActionFragment.class).requireView().findViewById(R.id.tvDeleteAction).performClick();
        sheet(again, ContentDeleteConfirmationFragment.class).requireView().findViewById(R.id.btnDelete).performClick();
        waitForToast("Folder deleted successfully");
        assertNull(backend.store.find("contentFolders", "name", "Physics Notes"));
    }

    /** A folder is deleted, with its sub-folders and files, after confirming. */
    @Test
    public void folderIsDeletedAfterConfirming() throws Exception {
        AdminContentActivity library = library().get();
        row(library, R.id.rvContentFolder, "Physics Notes").findViewById(R.id.ivOptions).performClick();
        sheet(library, ContentFolderActionFragment.class).requireView().findViewById(R.id.tvDeleteAction).performClick();
        sheet(library, ContentDeleteConfirmationFragment.class).requireView().findViewById(R.id.btnDelete).performClick();
        waitForToast("Folder deleted successfully");
        // "Physics Notes" must leave the list while "Chemistry Notes" stays, which shows only the
        // chosen folder went.
        waitFor(() -> row(library, R.id.rvContentFolder, "Physics Notes") == null
                && row(library, R.id.rvContentFolder, "Chemistry Notes") != null);
        // The seeded sub-folder "Kinematics" and the files under the deleted folder's id must be
        // gone from the store as well.
        assertNull(backend.store.find("contentFolders", "name", "Kinematics"));
        assertNull(backend.store.find("contentFiles", "folderId", "5f3c00000000000000000001"));
    }
}
