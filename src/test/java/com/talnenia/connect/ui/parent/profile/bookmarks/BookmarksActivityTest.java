/*
 * Seeds one bookmarked doubt and two streak days with a gap for the signed-in student, then opens
 * the bookmarks screen from the student home. It checks the category list, the streak text, and
 * the titles shown after tapping a category. All data goes into backend.store before the screen
 * opens, so the screen's first load already sees it.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import java.time.LocalDate;

import org.junit.Test;

/** The student's bookmarks by category and the study streak, from the student's home. */
public class BookmarksActivityTest extends AppTest {
    private static final String STUDENT_ID = "5f1b00000000000000000001";

    @Test
    public void aCategoryListsItsBookmarksAndTheStreakCountsDaysInARow() throws Exception {
        JsonArray by = new JsonArray();
        by.add(STUDENT_ID);
        // Marks one seeded doubt as bookmarked by adding a bookmarkedBy array that holds
        // STUDENT_ID; the assertions expect that doubt's title in the list.
        backend.store.find("doubts", "_id", "5f40000000000000000000d2").add("bookmarkedBy", by);
        // Writes days for back 0 (today) and back 2; yesterday is skipped, so the run of
        // consecutive days ending today is 1, hence "1 day streak".
        for (int back = 0; back < 3; back++) {
            if (back == 1) continue; // a gap: only today counts
            JsonObject day = new JsonObject();
            day.addProperty("userId", STUDENT_ID);
            // LocalDate.toString gives the ISO yyyy-MM-dd form of the date in the system default
            // zone.
            day.addProperty("date", LocalDate.now().minusDays(back).toString());
            backend.store.add("streaks", day);
        }

        BookmarksActivity bookmarks = StudentHome.open(StudentHome.start(signIn(STUDENT, PASSWORD)),
                R.id.btHomeBookmarks, BookmarksActivity.class);
        TextView streak = bookmarks.findViewById(R.id.tvStreak);
        RecyclerView categories = bookmarks.findViewById(R.id.rvBookmarkCount);
        // Both conditions are polled together because the category list and the streak text may
        // fill in at different times; one row means only the doubt category exists.
        waitFor(() -> categories.getChildCount() == 1 && streak.getText().toString().equals("1 day streak"));
        assertEquals("Doubt", ((TextView) categories.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
        assertEquals("1", ((TextView) categories.getChildAt(0).findViewById(R.id.bookmark_count)).getText().toString());

        // The titles list is then read from the same activity, so the tap fills it in place.
        categories.getChildAt(0).performClick();
        RecyclerView titles = bookmarks.findViewById(R.id.rvBookmarkTitles);
        waitFor(() -> titles.getChildCount() == 1);
        assertEquals("Direction of conventional current", ((TextView) titles.getChildAt(0)).getText().toString());
    }
}
