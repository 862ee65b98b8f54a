/*
 * Exercises the batch manage screen's actions: listing members under the Student and Faculty tabs,
 * announcing, duplicating, archiving and restoring, adding students, a member leaving, and
 * approving join requests. Every test enters through manage, which leaves the screen's controller
 * and the home it came from in fields of the support class. Tests that expect the member list to
 * change take the controller through pause and resume, as returning to the screen would. They then
 * poll until the tabs are rebuilt. Results are checked through toasts, views and the backend
 * store.
 */
package com.talnenia.connect.admin.views.batch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.talnenia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

public class BatchManageActivityTest extends BatchTestSupport {

    private static final String MORNING = "JEE 2025 Morning";

    /** The batch's courses head the screen, its students and faculty are under their tabs. */
    @Test
    public void manageScreenListsStudentsAndFaculty() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        // The course list heads the screen and fills asynchronously, as do the students under the
        // first tab.
        waitFor(() -> contains(manage.findViewById(R.id.llBatchContainer), "JEE Physics"));
        waitFor(() -> row(manage, R.id.rvStudents, "Aarav Sharma") != null);
        ((TabLayout) manage.findViewById(R.id.tabLayoutUserList)).getTabAt(1).select();
        waitFor(() -> ((ViewPager2) manage.findViewById(R.id.viewPagerUserList)).getCurrentItem() == 1
                && contains(manage.findViewById(R.id.viewPagerUserList), "Meera Iyer"));
    }

    /**
     * An announcement with title, text and dates (today to the first of next month) is created
     * for the batch, keeping its dates; the batch's student finds it under the home's bell.
     */
    @Test
    public void announcementIsCreatedAndReachesTheBatchsStudent() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.ivAnnounce).performClick();
        BatchAnnouncementActivity announce = next(manage, BatchAnnouncementActivity.class);
        ((EditText) announce.findViewById(R.id.etAnnouncementTitle)).setText("Holiday");
        ((EditText) announce.findViewById(R.id.etAnnouncementDesc)).setText("No class on Friday");
        // Opening the picker commits a fragment transaction; idling the main looper lets it run,
        // so the fragment can be found by its tag.
        announce.findViewById(R.id.etAnnouncementStartDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) announce.getSupportFragmentManager().findFragmentByTag("DATE PICKER");
        // Confirming without choosing keeps the picker's preset day, today, as the start date.
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        announce.findViewById(R.id.etAnnouncementEndDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The end picker uses the same tag, so a fresh lookup returns the new dialog.
        android.app.Dialog end = ((DialogFragment) announce.getSupportFragmentManager().findFragmentByTag("DATE PICKER")).getDialog();
        RecyclerView months = end.findViewById(com.google.android.material.R.id.mtrl_calendar_months);
        // One past the first visible month: if position 5 is shown first, next is 6, the following
        // month.
        int next = ((LinearLayoutManager) months.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        months.scrollToPosition(next);
        // The scrolled-to month is laid out only once the looper runs, which findViewByPosition
        // needs.
        shadowOf(Looper.getMainLooper()).idle();
        GridView nextMonth = months.getLayoutManager().findViewByPosition(next).findViewById(com.google.android.material.R.id.month_grid);
        int first = 0;
        while (nextMonth.getAdapter().getItem(first) == null) first++;
        nextMonth.performItemClick(null, first, first);
        end.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        announce.findViewById(R.id.btnAnnounce).performClick();
        waitFor(() -> "Announcement created successfully".equals(toast()));
        JsonObject stored = backend.store.find("events", "title", "Holiday");
        // A string comparison: the stored start must sort before the stored end.
        assertTrue(stored.get("startTime").getAsString().compareTo(stored.get("endTime").getAsString()) < 0);

        // The admin logs out from the home's drawer; the student signs in.
        adminHome.findViewById(R.id.llLogout).performClick();
        // Waits until logging out has started another screen before the student signs in.
        waitFor(() -> shadowOf(adminHome).getNextStartedActivity() != null);
        HomepageActivity student = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        // The bell opens the announcements list; three rows are expected, with the new
        // announcement first.
        RecyclerView list = StudentHome.open(student, R.id.imgAnnouce, AnnouncementActivity.class).findViewById(R.id.rvAnnouncements);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(contains(list.getChildAt(0), "No class on Friday"));
    }

    /** A duplicate gets the original's courses under the new name. */
    @Test
    public void batchIsDuplicated() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.ivDuplicateBatch).performClick();
        BatchDuplicateActivity duplicate = next(manage, BatchDuplicateActivity.class);
        ((EditText) duplicate.findViewById(R.id.etBatchName)).setText("JEE 2025 Noon");
        duplicate.findViewById(R.id.btnCreateBatch).performClick();
        waitFor(() -> "Batch cloned successfully".equals(toast()));
        // Equality of the two JSON values, so the duplicate holds the same course ids in the same
        // order.
        assertEquals(batchNamed(MORNING).get("courseOffered"), batchNamed("JEE 2025 Noon").get("courseOffered"));
    }

    /** An archived batch moves to the Deleted tab, and restoring brings it back. */
    @Test
    public void batchIsArchivedAndRestored() throws Exception {
        BatchManageActivity manage = manage("Foundation Class 10");
        manage.findViewById(R.id.ivArchiveBatch).performClick();
        // Idling commits the sheet's fragment so it can be looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("Delete Batch");
        sheet.getView().findViewById(R.id.btnDelete).performClick();
        waitFor(() -> "Batch archived successfully".equals(toast()));
        // Archiving also closes the manage screen.
        assertTrue(manage.isFinishing());

        AdminHomePageActivity home = batchTab();
        ((TabLayout) home.findViewById(R.id.tabLayoutBatches)).getTabAt(1).select();
        waitFor(() -> row(home, R.id.rvBatchesDeleted, "Foundation Class 10") != null);
        row(home, R.id.rvBatchesDeleted, "Foundation Class 10").performClick();
        BatchManageActivity archived = next(home, BatchManageActivity.class);
        // On an archived batch, the same button restores it.
        archived.findViewById(R.id.ivArchiveBatch).performClick();
        waitFor(() -> "Batch restored successfully".equals(toast()));
        // Restoring stores deletedAt as JSON null; the key itself must still be there.
        assertTrue(batchNamed("Foundation Class 10").get("deletedAt").isJsonNull());
    }

    /** A student added from the form shows on the batch's Student tab. */
    @Test
    public void addedStudentAppearsInTheBatch() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        // On this screen, cardView opens the add-student form.
        manage.findViewById(R.id.cardView).performClick();
        BatchAddStudentsActivity add = next(manage, BatchAddStudentsActivity.class);
        ((EditText) add.findViewById(R.id.etStudentName)).setText("Neha Joshi");
        ((EditText) add.findViewById(R.id.etStudentPhone)).setText("9000000051");
        ((EditText) add.findViewById(R.id.etStudentPassword)).setText("neha1234");
        add.findViewById(R.id.btnAddStudent).performClick();
        waitFor(() -> "Student added successfully".equals(toast()));
        assertTrue(add.isFinishing());

        // Pause and resume, as on coming back from the form; the screen then reloads its students.
        manageController.pause().resume();
        waitFor(() -> row(manage, R.id.rvStudents, "Neha Joshi") != null);
    }

    /** A student who has left the batch is gone from its Student tab when the screen comes back. */
    @Test
    public void studentWhoLeftIsGoneFromTheBatch() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        waitFor(() -> row(manage, R.id.rvStudents, "Aarav Sharma") != null);
        // Taking out the first id in the store empties the morning batch, whose one seeded member
        // is Aarav.
        batchNamed(MORNING).getAsJsonArray("users").remove(0);
        ViewPager2 pager = manage.findViewById(R.id.viewPagerUserList);
        // The old adapter is kept so the wait below can tell when the pager has been given a new
        // one.
        Object shown = pager.getAdapter();
        manageController.pause().resume();
        // The rebuilt Student tab lists no one: its list gets no adapter.
        waitFor(() -> pager.getAdapter() != shown && manage.findViewById(R.id.rvStudents) != null
                && ((RecyclerView) manage.findViewById(R.id.rvStudents)).getAdapter() == null);
    }

    /** A form with a blank field is not sent. */
    @Test
    public void studentFormNeedsEveryField() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.cardView).performClick();
        BatchAddStudentsActivity add = next(manage, BatchAddStudentsActivity.class);
        ((EditText) add.findViewById(R.id.etStudentName)).setText("Neha Joshi");
        add.findViewById(R.id.btnAddStudent).performClick();
        // The blank phone field fails its check and gets an error, and the form goes no further.
        assertEquals("Invalid Phone", ((EditText) add.findViewById(R.id.etStudentPhone)).getError().toString());
        // The loader stays hidden and no user is stored, so nothing was sent.
        assertEquals(View.GONE, add.findViewById(R.id.pbBatchLoader).getVisibility());
        assertEquals(null, backend.store.find("users", "name", "Neha Joshi"));
    }

    /** Approving a pending join request makes the student a member of the batch. */
    @Test
    public void pendingRequestIsApproved() throws Exception {
        BatchManageActivity manage = manage(MORNING);
        manage.findViewById(R.id.ivPendingRequests).performClick();
        PendingStudentsActivity pending = next(manage, PendingStudentsActivity.class);
        waitFor(() -> row(pending, R.id.rvApprovedStudents, "Ishaan Verma") != null);
        row(pending, R.id.rvApprovedStudents, "Ishaan Verma").findViewById(R.id.ibApprove).performClick();
        // The toast counts the approved requests, here one.
        waitFor(() -> "1 request(s) approved".equals(toast()));
        assertTrue(batchNamed(MORNING).get("users").toString().contains("5f1b00000000000000000101"));

        // After resuming, the Student tab is rebuilt and should now list the approved student.
        manageController.pause().resume();
        waitFor(() -> row(manage, R.id.rvStudents, "Ishaan Verma") != null);
    }
}
