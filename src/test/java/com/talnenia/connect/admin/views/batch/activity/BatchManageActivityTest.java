package com.talnenia.connect.admin.views.batch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.talnenia.R;
import com.google.android.material.tabs.TabLayout;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;

public class BatchManageActivityTest extends BatchTestSupport {

    private static final String MORNING = "JEE 2025 Morning";

    /** D12: the batch's courses head the screen, its students and faculty are under their tabs. */
    @Test
    public void manageScreenListsStudentsAndFaculty() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        waitFor(() -> contains(manage.findViewById(R.id.llBatchContainer), "JEE Physics"));
        waitFor(() -> row(manage, R.id.rvStudents, "Aarav Sharma") != null);
        ((TabLayout) manage.findViewById(R.id.tabLayoutUserList)).getTabAt(1).select();
        waitFor(() -> ((ViewPager2) manage.findViewById(R.id.viewPagerUserList)).getCurrentItem() == 1
                && contains(manage.findViewById(R.id.viewPagerUserList), "Meera Iyer"));
    }

    /** D13: an announcement with title, text and dates is created for the batch. */
    @Test
    public void announcementIsCreated() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.ivAnnounce).performClick();
        BatchAnnouncementActivity announce = next(manage, BatchAnnouncementActivity.class);
        ((EditText) announce.findViewById(R.id.etAnnouncementTitle)).setText("Holiday");
        ((EditText) announce.findViewById(R.id.etAnnouncementDesc)).setText("No class on Friday");
        announce.findViewById(R.id.etAnnouncementStartDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) announce.getSupportFragmentManager().findFragmentByTag("DATE PICKER");
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        announce.findViewById(R.id.btnAnnounce).performClick();
        waitFor(() -> "Announcement created successfully".equals(toast()));
        assertEquals("Holiday", backend.store.find("events", "title", "Holiday").get("title").getAsString());
    }

    /** D14: a duplicate gets the original's courses under the new name. */
    @Test
    public void batchIsDuplicated() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.ivDuplicateBatch).performClick();
        BatchDuplicateActivity duplicate = next(manage, BatchDuplicateActivity.class);
        ((EditText) duplicate.findViewById(R.id.etBatchName)).setText("JEE 2025 Noon");
        duplicate.findViewById(R.id.btnCreateBatch).performClick();
        waitFor(() -> "Batch cloned successfully".equals(toast()));
        assertEquals(batchNamed(MORNING).get("courseOffered"), batchNamed("JEE 2025 Noon").get("courseOffered"));
    }

    /** D15: an archived batch moves to the Deleted tab, and restoring brings it back. */
    @Test
    public void batchIsArchivedAndRestored() throws Exception {
        BatchManageActivity manage = manage("Foundation Class 10");
        manage.findViewById(R.id.ivArchiveBatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("Delete Batch");
        sheet.getView().findViewById(R.id.btnDelete).performClick();
        waitFor(() -> "Batch archived successfully".equals(toast()));
        assertTrue(manage.isFinishing());

        AdminHomePageActivity home = batchTab();
        ((TabLayout) home.findViewById(R.id.tabLayoutBatches)).getTabAt(1).select();
        waitFor(() -> row(home, R.id.rvBatchesDeleted, "Foundation Class 10") != null);
        row(home, R.id.rvBatchesDeleted, "Foundation Class 10").performClick();
        BatchManageActivity archived = next(home, BatchManageActivity.class);
        archived.findViewById(R.id.ivArchiveBatch).performClick();
        waitFor(() -> "Batch restored successfully".equals(toast()));
        assertTrue(batchNamed("Foundation Class 10").get("deletedAt").isJsonNull());
    }

    /** D16: a student added from the form shows on the batch's Student tab. */
    @Test
    public void addedStudentAppearsInTheBatch() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.cardView).performClick();
        BatchAddStudentsActivity add = next(manage, BatchAddStudentsActivity.class);
        ((EditText) add.findViewById(R.id.etStudentName)).setText("Neha Joshi");
        ((EditText) add.findViewById(R.id.etStudentPhone)).setText("9000000051");
        ((EditText) add.findViewById(R.id.etStudentPassword)).setText("neha1234");
        add.findViewById(R.id.btnAddStudent).performClick();
        waitFor(() -> "Student added successfully".equals(toast()));
        assertTrue(add.isFinishing());

        manageController.pause().resume();
        waitFor(() -> row(manage, R.id.rvStudents, "Neha Joshi") != null);
    }

    /** D16: a form with a blank field is not sent. */
    @Test
    public void studentFormNeedsEveryField() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.cardView).performClick();
        BatchAddStudentsActivity add = next(manage, BatchAddStudentsActivity.class);
        ((EditText) add.findViewById(R.id.etStudentName)).setText("Neha Joshi");
        add.findViewById(R.id.btnAddStudent).performClick();
        assertEquals("Invalid Phone", ((EditText) add.findViewById(R.id.etStudentPhone)).getError().toString());
        assertEquals(View.GONE, add.findViewById(R.id.pbBatchLoader).getVisibility());
        assertEquals(null, backend.store.find("users", "name", "Neha Joshi"));
    }

    /** D17: approving a pending join request makes the student a member of the batch. */
    @Test
    public void pendingRequestIsApproved() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.ivPendingRequests).performClick();
        PendingStudentsActivity pending = next(manage, PendingStudentsActivity.class);
        waitFor(() -> row(pending, R.id.rvApprovedStudents, "Ishaan Verma") != null);
        row(pending, R.id.rvApprovedStudents, "Ishaan Verma").findViewById(R.id.ibApprove).performClick();
        waitFor(() -> "1 request(s) approved".equals(toast()));
        assertTrue(batchNamed(MORNING).get("users").toString().contains("5f1b00000000000000000101"));

        manageController.pause().resume();
        waitFor(() -> row(manage, R.id.rvStudents, "Ishaan Verma") != null);
    }
}
