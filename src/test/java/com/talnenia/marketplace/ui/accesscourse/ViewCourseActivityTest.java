/*
 * Robolectric tests of the course player's section list. They cover a bought course reached
 * through My courses and a store course opened through View content without buying it. notBought
 * walks the store screens, starting each next activity from the intent the previous one fired, and
 * returns the player for the numbered section. The tests then read rows with row and text and
 * check whether the download, lock and sub-section views are shown. One test adds a content of a
 * new kind to the stored product before sign-in, so the player fetches it.
 */
package com.talnenia.marketplace.ui.accesscourse;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnenia.connect.AppTest;
import com.talnenia.connect.model.marketplace.Content;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.marketplace.MarketSplit;
import com.talnenia.marketplace.R;
import com.talnenia.marketplace.model.coursecontent.CourseSection;
import com.talnenia.marketplace.ui.accesscourse.adapter.SectionAdapter;
import com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivity;
import com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivityTest;
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreDetailsActivity;
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreLandingActivity;

import org.junit.Test;

/** A course's content in the player's lists, bought or, from the store, not bought. */
public class ViewCourseActivityTest extends AppTest {

    /**
     * A section of the course the student has not bought, as the store shows it: My courses, Buy
     * courses, the course's card, "View content".
     */
    static ViewCourseActivity notBought(int number) throws Exception {
        MyPurchasedCoursesActivity courses = MyPurchasedCoursesActivityTest.open(StudentHome.start(signIn(STUDENT, PASSWORD)));
        courses.findViewById(R.id.btBuyCourses).performClick();
        // A tap only records an intent here; MarketSplit.start launches the next activity from
        // that intent by hand.
        PrivateStoreLandingActivity store = MarketSplit.start(PrivateStoreLandingActivity.class, shadowOf(courses).getNextStartedActivity());
        RecyclerView trending = store.findViewById(R.id.rvPublicProductsTrending);
        waitFor(() -> trending.getAdapter() != null && trending.getAdapter().getItemCount() > 0);
        // Forced measure and layout give the trending list child views; the second card (index 1)
        // is the course used.
        trending.measure(0, 0);
        trending.layout(0, 0, 2000, 1000);
        trending.getChildAt(1).performClick();
        PrivateStoreDetailsActivity details = MarketSplit.start(PrivateStoreDetailsActivity.class, shadowOf(store).getNextStartedActivity());
        View viewContent = details.findViewById(R.id.btMarketplaceViewContent);
        // View content shows only after the product details have loaded.
        waitFor(viewContent::isShown);
        viewContent.performClick();
        Intent content = shadowOf(details).getNextStartedActivity();
        // The default is true, so the assertion fails when the extra is missing as well as when it
        // is true.
        assertFalse(content.getBooleanExtra("purchased course", true));
        SectionsActivity sections = MarketSplit.start(SectionsActivity.class, content);
        // shown returns the sections list once it has rows; number picks which section is tapped.
        MyPurchasedCoursesActivityTest.shown(sections, R.id.rvSections).getChildAt(number).performClick();
        return MarketSplit.start(ViewCourseActivity.class, shadowOf(sections).getNextStartedActivity());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theOpenedSectionShowsItsRowsAndAnotherSectionOpensOnATapWhereItsQuizShowsTheInstructions() throws Exception {
        // Opens the bought course at its second section (index 1).
        ViewCourseActivity course = MyPurchasedCoursesActivityTest.section(StudentHome.start(signIn(STUDENT, PASSWORD)), 1);
        // Optics is open: its file can be downloaded; the sub-section's videos come under its title.
        View file = row(course, 1, 0);
        assertEquals("Reflection.pdf", text(file, R.id.tvCourseContnetName));
        assertEquals(View.VISIBLE, file.findViewById(R.id.iv_content_download).getVisibility());
        assertEquals(View.GONE, file.findViewById(R.id.iv_content_locked).getVisibility());
        View first = row(course, 1, 1);
        assertEquals("Lenses", text(first, R.id.tvSubsectionName));
        assertEquals(View.VISIBLE, first.findViewById(R.id.lineSubsectionSepTop).getVisibility());
        View last = row(course, 1, 2);
        assertEquals("Concave lenses", text(last, R.id.tvCourseContnetName));
        assertEquals(View.GONE, last.findViewById(R.id.tvSubsectionName).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.lineSubsectionSepBottom).getVisibility());

        // Mechanics is closed until tapped; its quiz shows the quiz's instructions.
        RecyclerView sections = course.findViewById(R.id.rv_marketplace_viewCourse);
        // A section other than the opened one starts with its content list gone.
        assertEquals(View.GONE, sections.getChildAt(0).findViewById(R.id.rvContentChild).getVisibility());
        sections.getChildAt(0).performClick();
        // Row 2 of the first section, which exists only after the tap above expands that section.
        View quiz = row(course, 0, 2);
        assertEquals("Quiz", text(quiz, R.id.ivCourseContentIcon));
        quiz.performClick();
        course.getSupportFragmentManager().executePendingTransactions();
        // A quiz tap opens the instructions, not the preview.
        assertNotNull(course.getSupportFragmentManager().findFragmentByTag("quiz_instructions"));
        assertNull(course.getSupportFragmentManager().findFragmentByTag("quiz_preview"));
    }

    @Test
    public void aCourseNotBoughtComesLockedWithoutAddresses() throws Exception {
        ViewCourseActivity course = notBought(0);
        View file = row(course, 0, 0);
        assertEquals("Periodic table.pdf", text(file, R.id.tvCourseContnetName));
        assertEquals(View.VISIBLE, file.findViewById(R.id.iv_content_locked).getVisibility());
        assertEquals(View.GONE, file.findViewById(R.id.iv_content_download).getVisibility());
        // Checks every content of every section, not just the first row: each is locked and has no
        // url.
        SectionAdapter adapter = (SectionAdapter) ((RecyclerView) course.findViewById(R.id.rv_marketplace_viewCourse)).getAdapter();
        for (CourseSection section : adapter.getSectionList()) {
            for (Content content : section.getContent()) {
                assertTrue(content.isLocked());
                assertNull(content.getExtras().getUrl());
            }
        }
    }

    /** A content of a kind the player has no colour for is listed with its title. */
    @Test
    public void aContentOfAnUnknownKindIsListed() throws Exception {
        // The type is not one of the player's known kinds, and the extras hold only a title.
        com.google.gson.JsonObject worksheet = com.google.gson.JsonParser.parseString(
                "{\"_id\": \"c9\", \"type\": \"worksheet\", \"extras\": {\"title\": \"Optics worksheet\"}}").getAsJsonObject();
        // Appended to the second section's contents, so it follows that section's three seeded
        // rows as row 3.
        backend.store.find("marketProducts", "_id", "6a1000000000000000000001").getAsJsonArray("sections")
                .get(1).getAsJsonObject().getAsJsonArray("contents").add(worksheet);
        ViewCourseActivity course = MyPurchasedCoursesActivityTest.section(StudentHome.start(signIn(STUDENT, PASSWORD)), 1);
        assertEquals("Optics worksheet", text(row(course, 1, 3), R.id.tvCourseContnetName));
    }
}
