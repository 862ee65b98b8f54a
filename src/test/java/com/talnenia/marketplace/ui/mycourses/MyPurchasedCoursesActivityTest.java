/*
 * Checks the "My courses" screen reached from the profile hub: its rows and progress, title
 * search, and what a tap on each kind of purchase opens. The public static helpers open, section,
 * row and shown are shared by the other marketplace tests. They build the same tapping path and
 * lay out each RecyclerView so that its row views exist. Every split screen is started through
 * MarketSplit.start after install.
 */
package com.talnenia.marketplace.ui.mycourses;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.connect.views.stats.StatsFragment;
import com.talnenia.marketplace.MarketSplit;
import com.talnenia.marketplace.R;
import com.talnenia.marketplace.ui.accesscourse.SectionsActivity;
import com.talnenia.marketplace.ui.accesscourse.ViewCourseActivity;
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreLandingActivity;
import com.talnenia.marketplace.ui.privatestore.view.WebinarDetailsActivity;

import org.junit.Test;

/** The student's purchased courses, from the profile hub, and a course's content. */
public class MyPurchasedCoursesActivityTest extends AppTest {

    /** The profile hub's "My courses" card, as a person reaches it. */
    public static MyPurchasedCoursesActivity open(HomepageActivity home) throws Exception {
        // install runs first because the hub's card starts a split screen.
        MarketSplit.install();
        StatsFragment hub = StudentHome.profile(home);
        // cvMyCourses belongs to the main app's R, not the split's R imported above, so it is
        // named in full.
        hub.requireView().findViewById(com.connect.talnenia.R.id.cvMyCourses).performClick();
        Intent courses = shadowOf(home).getNextStartedActivity();
        return MarketSplit.start(MyPurchasedCoursesActivity.class, courses);
    }

    static RecyclerView list(MyPurchasedCoursesActivity courses) throws InterruptedException {
        RecyclerView list = courses.findViewById(R.id.rv_store_my_courses);
        // Waits for the adapter and for the list to be visible, then lays it out at 1000×2000 so
        // that its rows exist for getChildAt.
        waitFor(() -> list.getAdapter() != null && list.isShown());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** A section of the first purchased course, opened through My courses, with its contents listed. */
    public static ViewCourseActivity section(HomepageActivity home, int number) throws Exception {
        MyPurchasedCoursesActivity courses = open(home);
        RecyclerView list = list(courses);
        // Row 0 is the first purchased course.
        list.getChildAt(0).performClick();
        SectionsActivity sections = MarketSplit.start(SectionsActivity.class, shadowOf(courses).getNextStartedActivity());
        RecyclerView sectionList = shown(sections, R.id.rvSections);
        // number selects the section row, and the started intent opens the player on that section.
        sectionList.getChildAt(number).performClick();
        ViewCourseActivity section = MarketSplit.start(ViewCourseActivity.class, shadowOf(sections).getNextStartedActivity());
        shown(section, R.id.rv_marketplace_viewCourse);
        return section;
    }

    /** A content row of a section that the course's list shows open. */
    public static View row(ViewCourseActivity course, int section, int index) throws InterruptedException {
        // section indexes the list of sections, and index indexes the content rows inside that
        // section's child list. That section must already be expanded and laid out, or getChildAt
        // returns null.
        RecyclerView contents = shown(course, R.id.rv_marketplace_viewCourse).getChildAt(section).findViewById(R.id.rvContentChild);
        return contents.getChildAt(index);
    }

    /** The activity's list once its adapter is set, laid out so that its rows exist. */
    public static RecyclerView shown(android.app.Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Waits only for the adapter and not for visibility, then lays out the list at 1000×2000
        // so that its rows exist.
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void theMyCoursesCardListsPurchasesWithProgressAndACourseOpensItsSections() throws Exception {
        MyPurchasedCoursesActivity courses = open(StudentHome.start(signIn(STUDENT, PASSWORD)));
        RecyclerView list = list(courses);
        // The student has two purchases, a course and a webinar.
        assertEquals(2, list.getAdapter().getItemCount());
        View course = list.getChildAt(0);
        assertEquals("JEE Physics Crash Course", ((TextView) course.findViewById(R.id.tvMyCourseCourseName)).getText().toString());
        assertEquals("43 % Completed", ((TextView) course.findViewById(R.id.tvMyCourseProgressValue)).getText().toString());
        assertEquals("Tap to resume", ((TextView) course.findViewById(R.id.tvMyCourseCourseResumeText)).getText().toString());
        // The webinar row shows "Purchased" in place of a completion percentage.
        assertEquals("Purchased", ((TextView) list.getChildAt(1).findViewById(R.id.tvMyCourseProgressValue)).getText().toString());

        course.performClick();
        Intent sectionsIntent = shadowOf(courses).getNextStartedActivity();
        // The course row marks the sections screen as a purchase, which unlocks its content.
        assertTrue(sectionsIntent.getBooleanExtra("purchased course", false));
        assertEquals("Sunrise Coaching Centre", sectionsIntent.getStringExtra(com.talnenia.marketplace.utils.Constants.KEY_ORG_NAME));
        SectionsActivity sections = MarketSplit.start(SectionsActivity.class, sectionsIntent);
        RecyclerView sectionList = sections.findViewById(R.id.rvSections);
        waitFor(() -> sectionList.getAdapter() != null);
        sectionList.measure(0, 0);
        sectionList.layout(0, 0, 1000, 2000);
        assertEquals(2, sectionList.getAdapter().getItemCount());
        sectionList.getChildAt(1).performClick();
        Intent sectionIntent = shadowOf(sections).getNextStartedActivity();
        // The extra's key is spelled as the screen reads it, and tapping row 1 passes index 1.
        assertEquals(1, sectionIntent.getIntExtra("section numbr", -1));
        ViewCourseActivity section = MarketSplit.start(ViewCourseActivity.class, sectionIntent);
        TextView name = section.findViewById(R.id.tvViewCourseName);
        // The section's name is filled in after loading, so the test waits for non-empty text.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Optics", name.getText().toString());
    }

    @Test
    public void searchFiltersByTitleAndAnEmptyResultShowsTheEmptyState() throws Exception {
        MyPurchasedCoursesActivity courses = open(StudentHome.start(signIn(STUDENT, PASSWORD)));
        RecyclerView list = list(courses);
        View toolbar = courses.findViewById(R.id.toolbar_my_courses);
        toolbar.findViewById(R.id.imgToolbarSearch).performClick();
        EditText search = toolbar.findViewById(R.id.etAdminToolBarSearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Typing filters the adapter's items in place.
        search.setText("WEBINAR");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        search.setText("chemistry");
        // A query that matches no title replaces the list with the empty-state message.
        waitFor(() -> courses.findViewById(R.id.llEmptyCourses).isShown());
        assertEquals("No course found!", ((TextView) courses.findViewById(R.id.tvNoCourseFoundMsg)).getText().toString());
        // Closing the search clears it, and every course is back.
        toolbar.findViewById(R.id.imgToolbarSearch).performClick();
        // Tapping the search icon again closes the search, clears the filter, and restores both
        // courses.
        waitFor(() -> list.isShown() && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPurchasedWebinarOpensItsDetailsAndTheBuyButtonTheStore() throws Exception {
        MyPurchasedCoursesActivity courses = open(StudentHome.start(signIn(STUDENT, PASSWORD)));
        RecyclerView list = list(courses);
        // Row 1, the webinar, opens its details in private mode and not the sections screen.
        list.getChildAt(1).performClick();
        Intent webinar = shadowOf(courses).getNextStartedActivity();
        assertEquals(WebinarDetailsActivity.class.getName(), webinar.getComponent().getClassName());
        assertTrue(webinar.getBooleanExtra("isPrivate", false));
        // The buy button leads to the store's landing screen.
        courses.findViewById(R.id.btBuyCourses).performClick();
        assertEquals(PrivateStoreLandingActivity.class.getName(),
                shadowOf(courses).getNextStartedActivity().getComponent().getClassName());
    }
}
