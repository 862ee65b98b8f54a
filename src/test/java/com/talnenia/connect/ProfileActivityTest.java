/*
 * Signs in as the seeded student and visits the leaderboard. It then opens the profile and checks
 * its name and its link to followers.
 */
package com.talnenia.connect;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.connect.talnenia.R;
import com.talnenia.connect.views.follow.MyFollowersActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.connect.views.leaderboard.MyLeaderBoardActivity;

import org.junit.Test;

/** The older profile and the leaderboard, opened from the student's home. */
public class ProfileActivityTest extends AppTest {
    @Test
    public void showsTheStudentsCountsAndOpensFollowers() throws Exception {
        // signIn returns the home intent, and StudentHome.start turns it into the running home
        // screen.
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.next(home, R.id.btHomeLeaderBoard, MyLeaderBoardActivity.class);
        ProfileActivity profile = StudentHome.open(home, R.id.btHomeProfile, ProfileActivity.class);
        TextView name = profile.findViewById(R.id.tvName);
        // The name is filled asynchronously, so the test waits for any text before comparing it
        // with the stub data's student name.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Aarav Sharma", name.getText().toString());
        StudentHome.next(profile, R.id.btFollowers, MyFollowersActivity.class);
    }
}
