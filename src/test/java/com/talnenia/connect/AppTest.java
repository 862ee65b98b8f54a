/*
 * Base for Robolectric tests that drive the whole app against a local Backend. Before each test it
 * starts Picasso's content provider, clears the static Picasso and EventBus instances and starts
 * the backend on BASE_URL's port, then stops it afterwards. signIn walks the log-in screens, and
 * waitFor pumps the main looper until asynchronous results land. delegated reaches a screen's
 * injected or lazy properties.
 */
package com.talnenia.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.BuildConfig;
import com.connect.talnenia.R;
import com.talnenia.connect.ui.login.AuthActivity;
import com.talnenia.connect.ui.login.LoginActivity;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.deracinate.backend.Backend;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against a fresh backend stand-in, at the address the app is built to call. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Subclasses read the backend's store to check what the app sent.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A device creates the manifest's content providers as the app starts; Robolectric only
        // on first use. Picasso takes its context from its provider.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.deracinate.connect.com.squareup.picasso").close();
        // Each test is a fresh start of the app: Picasso's singleton (and its threads) too...
        Field picasso = Picasso.class.getDeclaredField("singleton");
        // The field is private and static. Setting it to null makes the next use of Picasso build
        // a new instance.
        picasso.setAccessible(true);
        picasso.set(null, null);
        // ... and the app-wide event bus, so screens of an earlier test no longer hear events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Data files are read from stubs/server/data. The port must be explicit in BASE_URL,
        // because URI.getPort returns -1 otherwise.
        backend = new Backend(Paths.get("stubs/server/data")).start(URI.create(BuildConfig.BASE_URL).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Logs in as a person does: the launcher, the log-in form, then the institute choice (the
     * first institute when there are several). Returns the home screen's intent, not yet started.
     */
    protected static Intent signIn(String user, String password) throws Exception {
        Activity launcher = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // setup() runs the create, start and resume steps. The log-in screen is built from the
        // very intent that AuthActivity started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.makeLogin).performClick();
        // The next screen starts only once asynchronous work completes, so the looper is pumped
        // until that intent is queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SelectOrganisation choice = Robolectric.buildActivity(SelectOrganisation.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView institutes = choice.findViewById(R.id.organisationRecycler);
        // With a single institute the screen may move on by itself, and otherwise the list fills.
        // Either case ends the wait.
        waitFor(() -> shadowOf(choice).peekNextStartedActivity() != null
                || (institutes.isShown() && institutes.getChildCount() > 0));
        if (shadowOf(choice).peekNextStartedActivity() == null) {
            institutes.getChildAt(0).performClick();
            waitFor(() -> shadowOf(choice).peekNextStartedActivity() != null);
        }
        return shadowOf(choice).getNextStartedActivity();
    }

    /**
     * Lets the main thread run posted work (network answers, LiveData) until the condition holds;
     * the clock moves on with it, so delayed work runs too.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait has a wall-clock deadline of 60 000 ms. A condition that is already true
        // returns before any pumping.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            // idleFor advances Robolectric's main-thread clock by 20 ms and runs whatever falls
            // due. The sleep gives io threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A screen's Kotlin property that is set up by delegation (`by inject()`, `by lazy`), such as its view model. */
    @SuppressWarnings("unchecked")
    public static <T> T delegated(Object screen, String property) {
        try {
            // Kotlin stores a delegated property in a field named after it plus "$delegate".
            // getDeclaredField looks only in the screen's own class, not in its superclasses.
            Field delegate = screen.getClass().getDeclaredField(property + "$delegate");
            delegate.setAccessible(true);
            // Only Lazy delegates work here. Any other delegate type throws ClassCastException,
            // which is not caught.
            return (T) ((kotlin.Lazy<?>) delegate.get(screen)).getValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
