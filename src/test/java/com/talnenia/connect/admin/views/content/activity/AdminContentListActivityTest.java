/*
 * Robolectric tests for one content folder's screen, reached by opening the seeded "Physics Notes"
 * from the library. The tests upload a picked document, rename it and delete it, and add, rename,
 * open and delete sub-folders. They also recreate the activity while action, rename or delete
 * sheets are open to check that the sheets still act on their item. One upload comes from a test
 * content provider, whose display name holds ".." segments. All results are checked in the list's
 * rows and in backend.store.
 */
package com.talnenia.connect.admin.views.content.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.talnenia.connect.admin.views.content.ContentTestSupport;
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment;
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment;
import com.talnenia.connect.admin.views.content.fragment.ContentUploadBottomSheet;
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.utils.FileUploadHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdminContentListActivityTest extends ContentTestSupport {
    /**
     * Set by physicsNotes() so that a test can recreate, pause or resume the same folder screen
     * later.
     */
    private ActivityController<AdminContentListActivity> folderController;

    /** The seeded folder "Physics Notes" opened from the content library. */
    private AdminContentListActivity physicsNotes() throws Exception {
        AdminHomePageActivity home = contentTab();
        home.findViewById(R.id.cdContentLibrary).performClick();
        ActivityController<AdminContentActivity> library = next(home, AdminContentActivity.class);
        waitFor(() -> row(library.get(), R.id.rvContentFolder, "Physics Notes") != null);
        row(library.get(), R.id.rvContentFolder, "Physics Notes").performClick();
        // The library is paused before the folder screen is built and stopped afterwards, in the
        // order the two screens go through when one opens the other.
        library.pause();
        folderController = next(library.get(), AdminContentListActivity.class);
        AdminContentListActivity folder = folderController.get();
        library.stop();
        // The seeded sub-folder "Kinematics" marks the folder as loaded.
        waitFor(() -> row(folder, R.id.rvContentList, "Kinematics") != null);
        return folder;
    }

    /** Uploads the picked document into the folder through the upload sheets. */
    private static void upload(AdminContentListActivity folder, Uri document) throws Exception {
        folder.findViewById(R.id.btnUploadFiles).performClick();
        sheet(folder, FileUploadHelper.class).requireView().findViewById(R.id.llUploadFile).performClick();
        // Choosing to upload a file starts a picker for a result. The test answers that request
        // with RESULT_OK and the document's URI as the data.
        Intent chooser = shadowOf(folder).getNextStartedActivityForResult().intent;
        shadowOf(folder).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        // A second sheet confirms the upload, and upload returns only after the success toast.
        sheet(folder, ContentUploadBottomSheet.class).requireView().findViewById(R.id.tvButtonUploadAdminConent).performClick();
        waitForToast("File added successfully");
    }

    /** A document is uploaded into the folder, renamed, then deleted. */
    @Test
    public void fileIsUploadedRenamedAndDeleted() throws Exception {
        // Read-storage permission is granted before the picker path is taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdminContentListActivity folder = physicsNotes();
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "waves.pdf");
        // ISO-8859-1 writes each character as one byte, so the file's bytes are exactly these
        // characters.
        Files.write(picked.toPath(), "%PDF-1.4 waves".getBytes(StandardCharsets.ISO_8859_1));

        upload(folder, Uri.fromFile(picked));
        waitFor(() -> row(folder, R.id.rvContentList, "waves.pdf") != null);
        // The stored URL is opened and its bytes compared with the picked file, which shows the
        // exact contents were uploaded.
        String url = backend.store.find("contentFiles", "name", "waves.pdf").get("url").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }

        row(folder, R.id.rvContentList, "waves.pdf").findViewById(R.id.ivOptions).performClick();
        // The edit action opens the rename sheet, whose new name is saved with btnSaveChanges.
        sheet(folder, VideoActionFragment.class).requireView().findViewById(R.id.tvEditAction).performClick();
        ContentEditFragment edit = sheet(folder, ContentEditFragment.class);
        ((EditText) edit.requireView().findViewById(R.id.etNewName)).setText("Waves and Sound.pdf");
        edit.requireView().findViewById(R.id.btnSaveChanges).performClick();
        waitFor(() -> row(folder, R.id.rvContentList, "Waves and Sound.pdf") != null);

        row(folder, R.id.rvContentList, "Waves and Sound.pdf").findViewById(R.id.ivOptions).performClick();
        sheet(folder, VideoActionFragment.class).requireView().findViewById(R.id.tvDeleteAction).performClick();
        sheet(folder, ContentDeleteConfirmationFragment.class).requireView().findViewById(R.id.btnDelete).performClick();
        waitForToast("File deleted successfully");
        // The seeded file must still be listed while the renamed one is gone.
        waitFor(() -> row(folder, R.id.rvContentList, "Units and Dimensions.pdf") != null
                && row(folder, R.id.rvContentList, "Waves and Sound.pdf") == null);
        assertNull(backend.store.find("contentFiles", "name", "Waves and Sound.pdf"));
        // Exactly one file must remain under the folder's id, so the delete removed only the
        // uploaded one.
        assertEquals(1, backend.store.where("contentFiles", f -> f.get("folderId").getAsString().equals("5f3c00000000000000000001")).size());
    }

    /** A provider's document whose name climbs out of the cache is copied into the cache, leaving the app's own file. */
    @Test
    public void aDocumentWhoseNameClimbsOutIsCopiedIntoTheCache() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdminContentListActivity folder = physicsNotes();
        File mine = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.pdf");
        Files.write(mine.toPath(), "mine".getBytes(StandardCharsets.ISO_8859_1));
        // The provider is registered under the authority "documents.example", so the content URI
        // below resolves to it.
        Robolectric.setupContentProvider(Documents.class, "documents.example");
        Uri document = Uri.parse("content://documents.example/1");
        // The resolver gives these bytes as the document's contents, while the provider supplies
        // only its name.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(document, new java.io.ByteArrayInputStream("%PDF-1.4 notes".getBytes(StandardCharsets.ISO_8859_1)));
        upload(folder, document);
        // The file named notes.pdf in filesDir must still hold its own bytes after the upload. The
        // ".." segments, read from a sibling folder of filesDir, would point at it.
        assertEquals("mine", new String(Files.readAllBytes(mine.toPath()), StandardCharsets.ISO_8859_1));
    }

    /** Names one document "../files/notes.pdf". */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Every query returns one row holding the DISPLAY_NAME "../files/notes.pdf", whatever the
         * URI, projection or selection.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"../files/notes.pdf"});
            return cursor;
        }

        /**
         * Every document is reported as a PDF. insert, delete and update do nothing and report no
         * change.
         */
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A file's action sheet, then its rename sheet, each open as the screen is made again (a rotation), still rename that file. */
    @Test
    public void fileSheetsKeepTheirFileWhenTheScreenIsMadeAgain() throws Exception {
        AdminContentListActivity folder = physicsNotes();
        waitFor(() -> row(folder, R.id.rvContentList, "Units and Dimensions.pdf") != null);
        row(folder, R.id.rvContentList, "Units and Dimensions.pdf").findViewById(R.id.ivOptions).performClick();
        sheet(folder, VideoActionFragment.class);

        // The activity is recreated with the file's action sheet open, and that sheet is looked up
        // again in the new instance.
        AdminContentListActivity again = folderController.recreate().get();
        VideoActionFragment actions = sheet(again, VideoActionFragment.class);
        // The restored sheet still labels its play action "Download" for this file.
        assertEquals("Download", ((TextView) actions.requireView().findViewById(R.id.tvPlayAction)).getText().toString());
        actions.requireView().findViewById(R.id.tvEditAction).performClick();
        sheet(again, ContentEditFragment.class);

        // A second recreate happens with the rename sheet open, and saving from that sheet must
        // still rename the same file.
        AdminContentListActivity third = folderController.recreate().get();
        ContentEditFragment edit = sheet(third, ContentEditFragment.class);
        ((EditText) edit.requireView().findViewById(R.id.etNewName)).setText("Units.pdf");
        edit.requireView().findViewById(R.id.btnSaveChanges).performClick();
        waitFor(() -> row(third, R.id.rvContentList, "Units.pdf") != null);
        // The seeded file's record, found by its fixed id, now carries the new name.
        assertEquals("Units.pdf", backend.store.find("contentFiles", "_id", "5f3d00000000000000000001").get("name").getAsString());
    }

    /** The delete confirmation for a sub-folder open as the screen is made again still deletes that sub-folder. */
    @Test
    public void subFolderDeleteConfirmationStillDeletesWhenTheScreenIsMadeAgain() throws Exception {
        AdminContentListActivity folder = physicsNotes();
        row(folder, R.id.rvContentList, "Kinematics").findViewById(R.id.ivOptions).performClick();
        sheet(folder, com.talnenia.connect.admin.views.content.fragment.SubfolderActionFragment.class)
                .requireView().findViewById(R.id.tvDeleteAction).performClick();
        sheet(folder, com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment.class);

        // The delete confirmation survives the recreate, and confirming it in the new instance
        // must remove "Kinematics".
        AdminContentListActivity again = folderController.recreate().get();
        sheet(again, com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment.class)
                .requireView().findViewById(R.id.btnDelete).performClick();
        waitForToast("Folder deleted successfully");
        assertNull(backend.store.find("contentFolders", "name", "Kinematics"));
    }

    /** A sub-folder is added to the folder, renamed, opened (its own files listed) and deleted. */
    @Test
    public void subFolderIsAddedRenamedOpenedAndDeleted() throws Exception {
        AdminContentListActivity folder = physicsNotes();
        folder.findViewById(R.id.cdAddContent).performClick();
        AddContentSubFolder add = next(folder, AddContentSubFolder.class).get();
        ((EditText) add.findViewById(R.id.etFolderTitle)).setText("Optics");
        add.findViewById(R.id.btnCreateFolder).performClick();
        waitForToast("Folder added successfully");
        // After a successful create, the add screen finishes.
        org.junit.Assert.assertTrue(add.isFinishing());
        // The folder screen goes through pause and resume before the new sub-folder has to be
        // listed.
        folderController.pause().resume();
        waitFor(() -> row(folder, R.id.rvContentList, "Optics") != null);

        row(folder, R.id.rvContentList, "Kinematics").findViewById(R.id.ivOptions).performClick();
        sheet(folder, com.talnenia.connect.admin.views.content.fragment.SubfolderActionFragment.class)
                .requireView().findViewById(R.id.tvEditAction).performClick();
        // Editing reuses AddContentSubFolder, and the same create button saves the new name.
        AddContentSubFolder edit = next(folder, AddContentSubFolder.class).get();
        ((EditText) edit.findViewById(R.id.etFolderTitle)).setText("Motion");
        edit.findViewById(R.id.btnCreateFolder).performClick();
        waitForToast("Folder updated successfully");
        folderController.pause().resume();
        waitFor(() -> row(folder, R.id.rvContentList, "Motion") != null);

        row(folder, R.id.rvContentList, "Motion").performClick();
        org.robolectric.android.controller.ActivityController<AdminContentListActivity> motionScreen =
                next(folder, AdminContentListActivity.class);
        AdminContentListActivity motion = motionScreen.get();
        // "Motion" holds nothing, so its screen shows llNoItemError. Adding content is also hidden
        // inside a sub-folder.
        waitFor(() -> motion.findViewById(R.id.llNoItemError).isShown());
        assertEquals(android.view.View.GONE, motion.findViewById(R.id.cdAddContent).getVisibility());
        // Back to the folder, as a person would, before acting on it again.
        motionScreen.pause().stop().destroy();

        row(folder, R.id.rvContentList, "Optics").findViewById(R.id.ivOptions).performClick();
        sheet(folder, com.talnenia.connect.admin.views.content.fragment.SubfolderActionFragment.class)
                .requireView().findViewById(R.id.tvDeleteAction).performClick();
        sheet(folder, com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment.class)
                .requireView().findViewById(R.id.btnDelete).performClick();
        waitForToast("Folder deleted successfully");
        // "Optics" must leave the list while "Motion" stays, which shows only the chosen
        // sub-folder was deleted.
        waitFor(() -> row(folder, R.id.rvContentList, "Optics") == null && row(folder, R.id.rvContentList, "Motion") != null);
        assertNull(backend.store.find("contentFolders", "name", "Optics"));
    }
}
