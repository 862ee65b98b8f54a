/*
 * Checks the student's homework screens: a three-page list (upcoming, ongoing and completed at tab
 * indices 0, 1 and 2) and the detail screen where files are attached and submitted. Tests open the
 * list from the profile hub, find rows by title through row(), and open a detail screen from a
 * row's view button. Attaching goes through the system picker, which is answered by feeding a file
 * Uri back as the result. Stored submissions and uploaded bytes are checked in the test backend,
 * and the kept list controller is paused and resumed, or recreated, to make the list load again.
 */
package com.talnenia.connect.views.assignment.activity;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AssignmentListActivityTest extends AppTest {
    /**
     * Id of the seeded worksheet whose submissions are counted.
     */
    private static final String NEWTON = "5f6000000000000000000001";
    /**
     * Kept from openHomework so tests can recreate, pause and resume the same list screen.
     */
    private ActivityController<AssignmentListActivity> list;

    private AssignmentListActivity openHomework() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        list = Robolectric.buildActivity(AssignmentListActivity.class,
                StudentHome.next(home, R.id.llDailyDose, AssignmentListActivity.class)).setup();
        return list.get();
    }

    /** The row with that title on the tab's page, once the page shows it. */
    private static View row(AssignmentListActivity screen, int tab, int listId, String title) throws InterruptedException {
        // Waits for the pager adapter, switches to the tab without animation, then polls that
        // tab's list until a row's title matches. The one-slot array lets the lambda hand back the
        // row it found, and only attached rows are searched.
        ViewPager2 pager = screen.findViewById(R.id.vpAssignment);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(tab, false);
        View[] found = new View[1];
        waitFor(() -> {
            RecyclerView rows = screen.findViewById(listId);
            if (rows == null) return false;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (((TextView) rows.getChildAt(i).findViewById(R.id.tvAssignmentTitle)).getText().toString().equals(title)) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private AssignmentDetailActivity openOngoing(AssignmentListActivity screen) throws InterruptedException {
        // The worksheet sits on tab 1 and opens with assignment_type set to ongoing.
        row(screen, 1, R.id.rvAssignmentOngoing, "Newton's Laws Worksheet").findViewById(R.id.btnAssignmentView).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("ongoing", next.getStringExtra("assignment_type"));
        return Robolectric.buildActivity(AssignmentDetailActivity.class, next).setup().get();
    }

    /** The stored submissions to the seeded "Newton's Laws Worksheet". */
    private List<JsonObject> newtonSubmissions() {
        // Filters the whole submissions collection by assignment id; an empty list means nothing
        // was sent.
        return backend.store.where("submissions", x -> x.get("assignmentId").getAsString().equals(NEWTON));
    }

    /** Picks a file as the system picker would hand it back, and waits until it is uploaded. */
    private static void attach(AssignmentDetailActivity detail, String name, String content) throws Exception {
        // Writes the answer into the activity's cache directory so a file Uri can point at it.
        File answer = new File(detail.getCacheDir(), name);
        Files.write(answer.toPath(), content.getBytes(StandardCharsets.UTF_8));
        RecyclerView toUpload = detail.findViewById(R.id.rvToUpload);
        // The row count taken before the pick lets the wait detect exactly one new pending file.
        int before = toUpload.getAdapter().getItemCount();
        detail.findViewById(R.id.btnAttach).performClick();
        // The attach button must start a GET_CONTENT picker for a result; that result is then
        // returned with the file's Uri as its data.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(answer)));
        waitFor(() -> toUpload.getChildCount() == before + 1);
    }

    /** Each page lists its homework again when the screen is made again (a rotation). */
    @Test
    public void pagesKeepTheirHomeworkWhenTheScreenIsMadeAgain() throws Exception {
        AssignmentListActivity screen = openHomework();
        row(screen, 0, R.id.rvAssignmentUpcoming, "Organic Chemistry Revision");
        row(screen, 1, R.id.rvAssignmentOngoing, "Newton's Laws Worksheet");
        row(screen, 2, R.id.rvAssignmentCompleted, "Trigonometry Practice");
        // recreate() returns the controller, whose get() is the new activity; its pages are
        // visited in the reverse order of the first pass.
        AssignmentListActivity again = list.recreate().get();
        row(again, 2, R.id.rvAssignmentCompleted, "Trigonometry Practice");
        row(again, 1, R.id.rvAssignmentOngoing, "Newton's Laws Worksheet");
        row(again, 0, R.id.rvAssignmentUpcoming, "Organic Chemistry Revision");
    }

    @Test
    public void aSubmissionWithAFileIsStoredAndShowsAsCompleted() throws Exception {
        AssignmentListActivity screen = openHomework();
        AssignmentDetailActivity detail = openOngoing(screen);

        attach(detail, "answers.txt", "F = ma");
        RecyclerView toUpload = detail.findViewById(R.id.rvToUpload);
        assertEquals("answers.txt", ((TextView) toUpload.getChildAt(0).findViewById(R.id.tvSubmissionName)).getText().toString());

        detail.findViewById(R.id.btnSubmit).performClick();
        // The test waits for the detail screen to finish before checking the toast and the store.
        waitFor(detail::isFinishing);
        assertEquals("Assignment submitted successfully", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = newtonSubmissions();
        assertEquals(1, stored.size());
        // The first attachment carries the file name and the URL it was uploaded to.
        JsonObject file = stored.get(0).getAsJsonArray("attachements").get(0).getAsJsonObject();
        assertEquals("answers.txt", file.get("name").getAsString());
        String path = file.get("url").getAsString().replaceFirst("^http://[^/]+/", "");
        assertArrayEquals("F = ma".getBytes(StandardCharsets.UTF_8), backend.uploads.get(path));

        // Pausing and resuming the list makes it load again, after which the worksheet shows on
        // the completed tab.
        list.pause().resume();
        row(screen, 2, R.id.rvAssignmentCompleted, "Newton's Laws Worksheet");
    }

    @Test
    public void splitsByDatesAndRefusesASubmitWithoutFiles() throws Exception {
        AssignmentListActivity screen = openHomework();
        row(screen, 0, R.id.rvAssignmentUpcoming, "Organic Chemistry Revision");
        // Past its due date and never submitted: completed, and nothing can be sent any more.
        row(screen, 2, R.id.rvAssignmentCompleted, "Trigonometry Practice").findViewById(R.id.btnAssignmentView).performClick();
        AssignmentDetailActivity closed = Robolectric.buildActivity(AssignmentDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Its submit area is hidden.
        assertEquals(View.GONE, closed.findViewById(R.id.llSubmit).getVisibility());

        AssignmentDetailActivity detail = openOngoing(screen);
        // Submitting with no attached file shows a toast and stores nothing.
        detail.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please attach a file", ShadowToast.getTextOfLatestToast());
        assertTrue(newtonSubmissions().isEmpty());
    }

    @Test
    public void beforeTheDueDateFilesCanBeAddedToAndDeletedFromTheSubmission() throws Exception {
        AssignmentListActivity screen = openHomework();
        AssignmentDetailActivity first = openOngoing(screen);
        attach(first, "page1.txt", "one");
        first.findViewById(R.id.btnSubmit).performClick();
        waitFor(first::isFinishing);
        // Reloads the list so the submitted worksheet moves to the completed tab.
        list.pause().resume();
        row(screen, 2, R.id.rvAssignmentCompleted, "Newton's Laws Worksheet").findViewById(R.id.btnAssignmentView).performClick();
        AssignmentDetailActivity detail = Robolectric.buildActivity(AssignmentDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView submitted = detail.findViewById(R.id.rvSubmitted);
        // The earlier file shows as one submitted row, and the button now offers an update.
        waitFor(() -> submitted.getChildCount() == 1);
        assertEquals("Update submission", ((TextView) detail.findViewById(R.id.btnSubmit)).getText().toString());

        attach(detail, "page2.txt", "two");
        detail.findViewById(R.id.btnSubmit).performClick();
        // After the update both files are submitted, and the stored record lists two attachments.
        waitFor(() -> submitted.getChildCount() == 2);
        JsonObject stored = newtonSubmissions().get(0);
        assertEquals(2, stored.getAsJsonArray("attachements").size());

        // Deleting the first submitted row removes page1.txt, leaving page2.txt as the only stored
        // attachment.
        submitted.getChildAt(0).findViewById(R.id.ibDeleteSubmission).performClick();
        waitFor(() -> submitted.getChildCount() == 1);
        assertEquals(1, stored.getAsJsonArray("attachements").size());
        assertEquals("page2.txt", stored.getAsJsonArray("attachements").get(0).getAsJsonObject().get("name").getAsString());
    }
}
