/*
 * Opens the followers, following and pending-request screens from the profile hub with the shared
 * row and shown helpers. It checks the listed names. It accepts the one pending request and checks
 * that the request list empties and the new follower is added as the second row of the followers
 * list.
 */
package com.talnenia.connect.views.follow;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

/** The student's followers, the people they follow, and follow requests to accept. */
public class MyPendingRequestActivityTest extends AppTest {

    /**
     * Reads the text of view id in attached row i; the row must already be bound, or getChildAt
     * returns null.
     */
    static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list is visible with at least one row, since each screen fills it after the
     * server answers.
     */
    static RecyclerView shown(android.app.Activity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void followersAndFollowingAreListed() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        MyFollowersActivity followers = StudentHome.open(home, R.id.ll_followers, MyFollowersActivity.class);
        RecyclerView list = shown(followers, R.id.rvMyFollowers);
        assertEquals(1, list.getChildCount());
        assertEquals("Kabir Rao", row(list, 0, R.id.componentName));
        // A follower's row hides its follow button; the same user also appears in the following
        // list below.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvFollow).getVisibility());

        MyFollowingActivity following = StudentHome.open(home, R.id.ll_following, MyFollowingActivity.class);
        RecyclerView list2 = shown(following, R.id.rvMyFollowing);
        assertEquals(1, list2.getChildCount());
        assertEquals("Kabir Rao", row(list2, 0, R.id.componentName));
    }

    @Test
    public void acceptingARequestMovesTheUserToMyFollowers() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        MyPendingRequestActivity requests = StudentHome.open(home, R.id.llFollowRequest, MyPendingRequestActivity.class);
        RecyclerView list = shown(requests, R.id.rvPendingList);
        assertEquals(1, list.getChildCount());
        assertEquals("Priya Nair", row(list, 0, R.id.componentName));
        // A pending request's button reads Accept instead of a follow action.
        assertEquals("Accept", row(list, 0, R.id.tvFollow));

        list.getChildAt(0).findViewById(R.id.tvFollow).performClick();
        // After accepting, the empty-requests view appears and the list itself is hidden.
        waitFor(() -> requests.findViewById(R.id.no_frnd_request).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        MyFollowersActivity followers = StudentHome.open(home, R.id.ll_followers, MyFollowersActivity.class);
        RecyclerView mine = followers.findViewById(R.id.rvMyFollowers);
        // The followers list grows from one to two; the accepted user is in row 1, after the
        // existing follower.
        waitFor(() -> mine.getChildCount() == 2);
        assertEquals("Priya Nair", row(mine, 1, R.id.componentName));
    }
}
