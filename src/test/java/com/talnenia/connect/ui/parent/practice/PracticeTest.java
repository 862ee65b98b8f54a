/*
 * Drives the student's practice and challenge screens end to end under Robolectric. It signs in
 * through the shared home helpers, then steps from the Practice tab to a course, its subjects, its
 * chapters and its sub-topics. Each step clicks a view in a list row, checks which activity that
 * click would start, and builds that activity from the captured intent, so the helpers must run in
 * order. The home field must be set before intents are read from it. Results are checked both on
 * screen and in the test backend's store of practice attempts and challenges.
 */
package com.talnenia.connect.ui.parent.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeActivity;
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeAnalysisActivity;
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeCreatorActivity;
import com.talnenia.connect.ui.parent.practice.challenege.MyChallengeNewActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Practice and challenges, from the launcher with the seeded student. */
public class PracticeTest extends AppTest {
    /**
     * Ids of the seeded subject, chapter, sub-topic and follower that the tests reach; they are
     * compared as plain strings with intent extras and stored fields.
     */
    private static final String MECHANICS = "5f30000000000000000000s1";
    private static final String LAWS_OF_MOTION = "5f31000000000000000000a1";
    private static final String FIRST_LAW = "5f32000000000000000000b1";
    private static final String KABIR = "5f1b00000000000000000003";

    /**
     * Set by practiceTab and by the last test; the started-activity checks read from this
     * instance's shadow, so it must hold the live home screen.
     */
    private HomepageActivity home;

    /** The Practice tab of the student's home. */
    private PracticeFragment practiceTab() throws Exception {
        // Signs in, starts the home screen and switches to Practice; the fragment is looked up in
        // the home container afterwards, so this must follow the tab pick.
        home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        StudentHome.pick(home, R.id.llPractice);
        return (PracticeFragment) home.getSupportFragmentManager().findFragmentById(R.id.flHomeContainer);
    }

    /**
     * Returns the list only once at least one row is attached, because rows arrive after an
     * asynchronous load; waitFor polls until the condition holds.
     */
    private static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Clicks the given child view inside a row, then takes the next started intent from the source
     * activity's shadow and asserts its target class; taking it removes it, so a second call sees
     * the following intent, not this one.
     */
    private static Intent clickRow(Activity from, RecyclerView list, int row, int view, Class<?> screen) {
        list.getChildAt(row).findViewById(view).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Walks from the Practice tab to the first course, then to the first subject's Continue
     * button, checking the course name extra and that the subject id extra is the mechanics id,
     * and returns the chapters screen built from that intent.
     */
    private PracticeDetailsActivity openMechanics() throws Exception {
        PracticeFragment tab = practiceTab();
        RecyclerView courses = tab.requireView().findViewById(R.id.courses_recycler);
        waitFor(() -> courses.getChildCount() > 0);
        courses.getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("JEE Physics", details.getStringExtra("course_name"));
        // setup() takes the activity through create, start and resume with the captured intent,
        // standing in for the real launch.
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class, details).setup().get();
        RecyclerView subjects = list(course, R.id.rvSubjects);
        Intent chapters = clickRow(course, subjects, 0, R.id.btContinue, PracticeDetailsActivity.class);
        assertEquals(MECHANICS, chapters.getStringExtra("subjectid"));
        return Robolectric.buildActivity(PracticeDetailsActivity.class, chapters).setup().get();
    }

    /**
     * Builds on openMechanics and opens the concepts of the first chapter row.
     */
    private PracticeSubTopicActivity openLawsOfMotion() throws Exception {
        PracticeDetailsActivity chapters = openMechanics();
        RecyclerView rows = list(chapters, R.id.rvPracticeDetails);
        Intent next = clickRow(chapters, rows, 0, R.id.btViewConcepts, PracticeSubTopicActivity.class);
        return Robolectric.buildActivity(PracticeSubTopicActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void subjectCardOpensItsChaptersAndRemembersTheSubject() throws Exception {
        PracticeDetailsActivity chapters = openMechanics();
        // Opening the subject stores its id and name in preferences under studied_id and
        // subject_studied, which are read back here.
        assertEquals(MECHANICS, Prefs.getString("studied_id", ""));
        assertEquals("Mechanics", Prefs.getString("subject_studied", ""));
        assertNotNull(chapters);
    }

    @Test
    public void chapterListLeadsToItsSubTopics() throws Exception {
        PracticeDetailsActivity chapters = openMechanics();
        RecyclerView rows = list(chapters, R.id.rvPracticeDetails);
        // The seeded subject has two chapters; the first row's heading is read from its Doubts_1
        // view.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Laws of Motion", ((TextView) rows.getChildAt(0).findViewById(R.id.Doubts_1)).getText().toString());
        Intent next = clickRow(chapters, rows, 0, R.id.btViewConcepts, PracticeSubTopicActivity.class);
        // The chapter id travels to the sub-topic screen as the chapterid extra, and that screen
        // heads itself with the chapter name.
        assertEquals(LAWS_OF_MOTION, next.getStringExtra("chapterid"));
        PracticeSubTopicActivity topics = Robolectric.buildActivity(PracticeSubTopicActivity.class, next).setup().get();
        RecyclerView subTopics = list(topics, R.id.rvSubTopicName);
        assertEquals(2, subTopics.getAdapter().getItemCount());
        assertEquals("Laws of Motion", text(topics, R.id.tvTestHeading));
        assertEquals("Newton's First Law", ((TextView) subTopics.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Three questions of the chapter: right, wrong, right; the screen and the server both score 2 of 3. */
    @Test
    public void practiceSessionIsScored() throws Exception {
        PracticeSubTopicActivity topics = openLawsOfMotion();
        Intent next = StudentHome.next(topics, R.id.btpracticechapter, PracticeActivity.class);
        // The chapter button starts a practice of type Chapter.
        assertEquals("Chapter", next.getStringExtra("practice_type"));
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, next).setup().get();
        // One option id per question, indexed by the loop counter.
        int[] picks = {R.id.option1, R.id.option1, R.id.option3};
        for (int i = 0; i < picks.length; i++) {
            // Waits for the counter to read "i+1 / 3", e.g. "2 / 3" on the second pass, so a click
            // never lands on the previous question while the next one loads.
            String number = (i + 1) + " / 3";
            waitFor(() -> text(practice, R.id.tvQuestionNo).equals(number));
            practice.findViewById(picks[i]).performClick();
            practice.findViewById(R.id.btSubmitPractice).performClick();
        }
        // peek leaves the intent in place so the wait can keep polling; getNextStartedActivity
        // then consumes it.
        waitFor(() -> shadowOf(practice).peekNextStartedActivity() != null);
        Intent result = shadowOf(practice).getNextStartedActivity();
        assertEquals(PracticeAnalysisActivity.class.getName(), result.getComponent().getClassName());
        PracticeAnalysisActivity analysis = Robolectric.buildActivity(PracticeAnalysisActivity.class, result).setup().get();
        assertEquals("2", text(analysis, R.id.tvCorrectQuestions));
        assertEquals("1", text(analysis, R.id.tvWrongQuestion));
        assertEquals("3", text(analysis, R.id.tvQestionsAttempted));
        // 2 correct of 3 is 66.666…, shown rounded to two decimals as 66.67.
        assertEquals("66.67", text(analysis, R.id.tvpercent));

        // Exactly one attempt is stored for the chapter id, its counts match the screen, and a
        // finishedAt field marks it closed.
        List<JsonObject> attempts = backend.store.where("practiceAttempts",
                a -> a.has("practicableId") && LAWS_OF_MOTION.equals(a.get("practicableId").getAsString()));
        assertEquals(1, attempts.size());
        assertEquals(2, attempts.get(0).get("correct").getAsInt());
        assertEquals(1, attempts.get(0).get("incorrect").getAsInt());
        assertTrue(attempts.get(0).has("finishedAt"));
    }

    /** The screen made again mid-session (the device turned) goes on with the same attempt and counts. */
    @Test
    public void practiceSessionGoesOnWhenTheScreenIsMadeAgain() throws Exception {
        PracticeSubTopicActivity topics = openLawsOfMotion();
        // The controller is kept so the same session can be recreated; session.get() is re-read on
        // each use because after recreate it returns the new instance.
        ActivityController<PracticeActivity> session = Robolectric.buildActivity(PracticeActivity.class,
                StudentHome.next(topics, R.id.btpracticechapter, PracticeActivity.class)).setup();
        int[] picks = {R.id.option1, R.id.option1, R.id.option3};
        for (int i = 0; i < picks.length; i++) {
            String number = (i + 1) + " / 3";
            waitFor(() -> text(session.get(), R.id.tvQuestionNo).equals(number));
            // Recreation happens on the second question; waiting for "2 / 3" again checks that the
            // new instance resumes there rather than at question 1.
            if (i == 1) {
                session.recreate();
                waitFor(() -> text(session.get(), R.id.tvQuestionNo).equals(number));
            }
            session.get().findViewById(picks[i]).performClick();
            session.get().findViewById(R.id.btSubmitPractice).performClick();
        }
        waitFor(() -> shadowOf(session.get()).peekNextStartedActivity() != null);
        PracticeAnalysisActivity analysis = Robolectric.buildActivity(PracticeAnalysisActivity.class,
                shadowOf(session.get()).getNextStartedActivity()).setup().get();
        assertEquals("2", text(analysis, R.id.tvCorrectQuestions));
        assertEquals("3", text(analysis, R.id.tvQestionsAttempted));
        // Still one stored attempt for the chapter, so recreating the screen did not open a second
        // one.
        assertEquals(1, backend.store.where("practiceAttempts",
                a -> a.has("practicableId") && LAWS_OF_MOTION.equals(a.get("practicableId").getAsString())).size());
    }

    @Test
    public void subTopicShowsItsReferenceMaterial() throws Exception {
        PracticeSubTopicActivity topics = openLawsOfMotion();
        RecyclerView rows = list(topics, R.id.rvSubTopicName);
        // The sub-topic id is passed on as the subtopic extra.
        Intent next = clickRow(topics, rows, 0, R.id.btSubtopicViewConcept, ReferenceMaterialActivity.class);
        assertEquals(FIRST_LAW, next.getStringExtra("subtopic"));
        ReferenceMaterialActivity reference = Robolectric.buildActivity(ReferenceMaterialActivity.class, next).setup().get();
        ViewPager pager = reference.findViewById(R.id.viewpager);
        // The reference pager has two pages; page 0 holds the video list, whose items load
        // asynchronously before the first title is read.
        assertEquals(2, pager.getAdapter().getCount());
        View videos = pager.getChildAt(0);
        android.widget.LinearLayout items = videos.findViewById(R.id.llReferenceList);
        waitFor(() -> items.getChildCount() > 0);
        assertEquals("Inertia in 5 minutes", ((TextView) items.getChildAt(0).findViewById(R.id.tvReferenceTitle)).getText().toString());
    }

    /** Answers every question of the ChallengeActivity: the first option, shown, then Next / Finish. */
    private static int playChallenge(ChallengeActivity challenge) throws InterruptedException {
        // Loops until the challenge screen starts another activity, answering one question per
        // pass; executePendingTransactions first attaches the fragment for the current question so
        // findFragmentById returns it. The returned count is the number of questions answered.
        int answered = 0;
        while (shadowOf(challenge).peekNextStartedActivity() == null) {
            challenge.getSupportFragmentManager().executePendingTransactions();
            View v = challenge.getSupportFragmentManager().findFragmentById(R.id.flChallenge).requireView();
            v.findViewById(R.id.option1_click_web).performClick();
            v.findViewById(R.id.challenge_submit_answer).performClick();
            v.findViewById(R.id.challenge_submit_answer).performClick();
            answered++;
        }
        return answered;
    }

    /**
     * Consumes the started intent and asserts it opens the challenge analysis screen.
     */
    private static Intent analysisOf(ChallengeActivity challenge) {
        Intent next = shadowOf(challenge).getNextStartedActivity();
        assertEquals(ChallengeAnalysisActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void challengeIsCreatedAgainstAFollowerAndPlayed() throws Exception {
        PracticeDetailsActivity chapters = openMechanics();
        RecyclerView rows = list(chapters, R.id.rvPracticeDetails);
        Intent next = clickRow(chapters, rows, 0, R.id.btChallenge, ChallengeCreatorActivity.class);
        ChallengeCreatorActivity creator = Robolectric.buildActivity(ChallengeCreatorActivity.class, next).setup().get();
        RecyclerView followers = list(creator, R.id.rvMyFollowersList);
        // The seeded student has exactly one follower to choose from.
        assertEquals(1, followers.getAdapter().getItemCount());

        // With no opponent ticked nothing is sent.
        creator.findViewById(R.id.tvCreate).performClick();
        // Idling the main looper runs any work the click queued before the store is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The store still holds exactly one challenge with questions, so the click created none.
        assertTrue(backend.store.where("challenges", c -> c.has("questions")).size() == 1);

        followers.getChildAt(0).findViewById(R.id.cBox).performClick();
        ((SeekBar) creator.findViewById(R.id.fluidSlider)).setProgress(2);
        creator.findViewById(R.id.tvCreate).performClick();
        waitFor(() -> shadowOf(creator).peekNextStartedActivity() != null);
        Intent play = shadowOf(creator).getNextStartedActivity();
        assertEquals(ChallengeActivity.class.getName(), play.getComponent().getClassName());

        // Keeps challenges that have createdAt and whose id does not start with the excluded
        // prefix; exactly one such challenge must now exist.
        List<JsonObject> made = backend.store.where("challenges", c -> c.has("createdAt") && !c.get("_id").getAsString().startsWith("5f36"));
        assertEquals(1, made.size());
        assertEquals(2, made.get(0).getAsJsonArray("questions").size());
        // The second userDetails entry holds the ticked follower's id.
        assertEquals(KABIR, made.get(0).getAsJsonArray("userDetails").get(1).getAsJsonObject().get("userId").getAsString());

        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class, play).setup().get();
        // Two questions were asked for, so two passes are played before the analysis screen opens.
        assertEquals(2, playChallenge(challenge));
        Intent result = analysisOf(challenge);
        // The callingactivity extra tells the analysis screen it was reached from a challenge.
        assertEquals("challenge", result.getStringExtra("callingactivity"));
        // The attempt tied to the new challenge id is saved asynchronously, so the test waits
        // until it carries finishedAt.
        waitFor(() -> backend.store.find("practiceAttempts", "challengeId", made.get(0).get("_id").getAsString()).has("finishedAt"));
    }

    /** In a long list of followers, each row shows its own tick while the list scrolls and rows are reused. */
    @Test
    public void ticksStayWithTheirFollowersWhileTheListScrolls() throws Exception {
        // Adds fifteen users with suffixes 10 to 24, each linked by an accepted follow to the same
        // follower id, so the follower list is far longer than the visible height.
        for (int i = 10; i < 25; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("_id", "5f1b000000000000000000" + i);
            user.addProperty("name", "Follower " + i);
            backend.store.add("users", user);
            JsonObject follow = new JsonObject();
            follow.addProperty("followerId", "5f1b00000000000000000001");
            follow.addProperty("followingId", "5f1b000000000000000000" + i);
            follow.addProperty("accepted", true);
            backend.store.add("follows", follow);
        }
        PracticeDetailsActivity chapters = openMechanics();
        Intent next = clickRow(chapters, list(chapters, R.id.rvPracticeDetails), 0, R.id.btChallenge, ChallengeCreatorActivity.class);
        ChallengeCreatorActivity creator = Robolectric.buildActivity(ChallengeCreatorActivity.class, next).setup().get();
        RecyclerView followers = list(creator, R.id.rvMyFollowersList);
        // Measuring and laying out at 1000 by 300 pixels keeps only a few rows attached, so
        // scrolling has to recycle row views.
        followers.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        followers.layout(0, 0, 1000, 300);
        // Ticks the first row before any scrolling.
        followers.getChildAt(0).findViewById(R.id.cBox).performClick();
        // Fifteen steps of 60 pixels down (900 in all), then fifteen back up. After each step,
        // every attached row must be ticked only if it shows the first-ticked follower's name,
        // which catches a tick left behind on a reused row.
        for (int step = 0; step < 30; step++) {
            followers.scrollBy(0, step < 15 ? 60 : -60);
            for (int i = 0; i < followers.getChildCount(); i++) {
                View row = followers.getChildAt(i);
                String name = ((TextView) row.findViewById(R.id.componentName)).getText().toString();
                assertEquals(name, "Kabir Rao".equals(name), ((CheckBox) row.findViewById(R.id.cBox)).isChecked());
            }
        }
    }

    /** The seeded challenge from Kabir waits for the student's turn; once taken, both sides are compared. */
    @Test
    public void myChallengesAreTakenAndCompared() throws Exception {
        home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        Activity hub = home;
        // Reaches the challenge list through the profile page's Challenges entry.
        StudentHome.profile(home).requireView().findViewById(R.id.llChallenges).performClick();
        Intent mine = shadowOf(hub).getNextStartedActivity();
        assertEquals(MyChallengeNewActivity.class.getName(), mine.getComponent().getClassName());
        MyChallengeNewActivity challenges = Robolectric.buildActivity(MyChallengeNewActivity.class, mine).setup().get();
        ViewPager pager = challenges.findViewById(R.id.vpMyChallenge);
        // Page 0 of the pager lists the challenges waiting for the student; its first row must
        // offer YOUR TURN.
        RecyclerView turn = pager.getChildAt(0).findViewById(R.id.rvMychallenge);
        waitFor(() -> turn.getChildCount() > 0);
        TextView decide = turn.getChildAt(0).findViewById(R.id.tvDecide);
        assertEquals("YOUR TURN", decide.getText().toString());
        decide.performClick();
        waitFor(() -> shadowOf(challenges).peekNextStartedActivity() != null);
        Intent play = shadowOf(challenges).getNextStartedActivity();
        assertEquals(ChallengeActivity.class.getName(), play.getComponent().getClassName());
        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class, play).setup().get();
        // The seeded challenge has two questions, each answered with option 1.
        assertEquals(2, playChallenge(challenge));
        Intent result = analysisOf(challenge);

        ChallengeAnalysisActivity analysis = Robolectric.buildActivity(ChallengeAnalysisActivity.class, result).setup().get();
        RecyclerView sides = analysis.findViewById(R.id.rvChallengeAnalysis);
        // One row per side; the first shows the seeded challenger with one correct answer.
        waitFor(() -> sides.getChildCount() == 2);
        assertEquals("Kabir Rao", ((TextView) sides.getChildAt(0).findViewById(R.id.tvPersonName)).getText().toString());
        assertEquals("1", ((TextView) sides.getChildAt(0).findViewById(R.id.tvCorr)).getText().toString());
        // Option 1 is right for the first question (Newton's first law) and wrong for the second.
        waitFor(() -> backend.store.find("practiceAttempts", "challengeId", "5f36000000000000000000c1") != null);
        JsonObject mineAttempt = backend.store.where("practiceAttempts", a -> a.has("challengeId")
                && "5f36000000000000000000c1".equals(a.get("challengeId").getAsString())
                && "5f1b00000000000000000001".equals(a.get("userId").getAsString())).get(0);
        // finishedAt can be written after the attempt appears, so the object is polled for it
        // before the counts are read.
        waitFor(() -> mineAttempt.has("finishedAt"));
        assertEquals(1, mineAttempt.get("correct").getAsInt());
        assertEquals(1, mineAttempt.get("incorrect").getAsInt());
    }
}
