/*
 * Test helpers that drive the seeded student's app the way a person taps through it. `start`
 * builds the home from a sign-in intent and blocks until the dashboard has loaded. `pick` and
 * `profile` move through the home menu into the container fragment. `next` and `open` click a
 * view, check which activity was launched, and then either return its intent or build that
 * activity. Every test signs in with `STUDENT` and `PASSWORD` and then chains these calls:
 * `start`, then `profile` or a home button, then `open`.
 */
package com.talnenia.connect.views.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.stats.StatsFragment;


import org.robolectric.Robolectric;

/** The seeded student's home, and the screens reached from its menu and its profile hub. */
public final class StudentHome {
    /**
     * Sign-in of the seeded student; tests in other packages import both constants statically.
     */
    public static final String STUDENT = "aarav.sharma@example.com";
    public static final String PASSWORD = "student123";

    /**
     * Only static helpers, so it is never instantiated.
     */
    private StudentHome() {
    }

    /**
     * Starts the home from its intent and waits for the dashboard's answer (the seeded student has
     * attempts, so the count leaves 0): the dashboard expects its view to exist when it arrives.
     */
    public static HomepageActivity start(Intent home) throws InterruptedException {
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class, home).setup().get();
        TextView attempts = activity.findViewById(R.id.tvAttempt);
        AppTest.waitFor(() -> !attempts.getText().toString().equals("0"));
        return activity;
    }

    /** Picks a row of the home menu, as a person does: the menu button, then the row. */
    public static void pick(HomepageActivity home, int row) {
        home.findViewById(R.id.btHomeMenu).performClick();
        // Runs the menu's pending commit so that `findFragmentByTag("menu")` finds it. Without
        // this the lookup returns null.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment menu = home.getSupportFragmentManager().findFragmentByTag("menu");
        menu.requireView().findViewById(row).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Drains the main looper so the work posted by the row's click, such as the next fragment,
        // is done before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the profile hub (StatsFragment) from the menu. */
    public static StatsFragment profile(HomepageActivity home) {
        pick(home, R.id.llProfile);
        // The cast holds only while the profile row puts a `StatsFragment` into `flHomeContainer`.
        // Any other fragment there throws `ClassCastException`.
        return (StatsFragment) home.getSupportFragmentManager().findFragmentById(R.id.flHomeContainer);
    }

    /** Clicks a view and returns the intent of the screen it starts. */
    public static Intent next(Activity from, int view, Class<? extends Activity> screen) {
        from.findViewById(view).performClick();
        // Takes the intent off the shadow's queue, so a later call sees the next started activity
        // and not this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started");
        // The started activity is matched by class name, which catches a click that opened the
        // wrong screen.
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return next;
    }

    /** Clicks a view and starts the screen it opens. */
    public static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        // Builds the started screen from the very intent the click produced, so its extras reach
        // the new activity unchanged.
        return Robolectric.buildActivity(screen, next(from, view, screen)).setup().get();
    }
}
