package com.talnenia.connect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.connect.talnenia.BuildConfig;
import com.deracinate.backend.Backend;

import java.net.URI;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against a fresh backend stand-in, at the address the app is built to call. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A device creates the manifest's content providers as the app starts; Robolectric only
        // on first use. Picasso takes its context from its provider.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.deracinate.connect.com.squareup.picasso").close();
        backend = new Backend(Paths.get("stubs/server/data")).start(URI.create(BuildConfig.BASE_URL).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Lets the main thread run posted work (network answers, LiveData) until the condition holds;
     * the clock moves on with it, so delayed work runs too.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
