/*
 * Checks the purchased-courses carousel on the student home. After sign-in, the list shows the
 * student's two courses with name and progress. Tapping the first course starts the marketplace
 * `SectionsActivity` with that course's id.
 */
package com.talnenia.connect.views.homepage.marketplace;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.marketplace.MarketSplit;

import org.junit.Test;

/** The student home's carousel of purchased courses. */
public class DashboardPurchasedCoursesAdapterTest extends AppTest {

    @Test
    public void theHomeListsPurchasedCoursesAndACourseOpensItsSectionsInTheSplit() throws Exception {
        // Installed before the home starts, since the course click is expected to start
        // `com.talnenia.marketplace`'s `SectionsActivity`.
        MarketSplit.install();
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        RecyclerView list = home.findViewById(R.id.rvHomePurchasedCourses);
        waitFor(() -> list.getAdapter() != null);
        // Lays the list out by hand at 2000 by 600 so it makes child rows. Without a layout,
        // `getChildAt(0)` returns null even though the adapter holds two items.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 600);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("JEE Physics Crash Course", ((TextView) list.getChildAt(0).findViewById(R.id.tvMyCourseCourseName)).getText().toString());
        assertEquals("43 % Completed", ((TextView) list.getChildAt(0).findViewById(R.id.tvMyCourseProgressValue)).getText().toString());

        list.getChildAt(0).performClick();
        Intent sections = shadowOf(home).getNextStartedActivity();
        assertEquals("com.talnenia.marketplace.ui.accesscourse.SectionsActivity", sections.getComponent().getClassName());
        // The course is passed under the extra key "course id", which contains a space.
        assertEquals("6a1000000000000000000001", sections.getStringExtra("course id"));
    }
}
