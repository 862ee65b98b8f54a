/*
 * Shared helpers that drive the log-in screen. `openLogin` builds it and waits for the institute
 * list, and `logIn` fills and submits the credentials and returns the intent of the screen that
 * opens. The remaining helpers type into fields, wait for started screens or toasts, and name an
 * intent's target; subclasses build each next screen themselves from the intents these return.
 */
package com.talnenia.connect.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.connect.talnenia.R;
import com.orhanobut.hawk.Hawk;
import com.talnenia.connect.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives the log-in screen as a user does; shared by the log-in, institute and registration tests. */
abstract class LoginFlowTest extends AppTest {

    /** The log-in screen, once the institute of this app is known (log-in needs it). */
    static LoginActivity openLogin() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Log-in depends on the stored institute list, which arrives asynchronously; polling Hawk
        // keeps tests from tapping log-in too early.
        waitFor(() -> Hawk.get("allorgforpackage") != null);
        return login;
    }

    /** Types the credentials on the log-in screen, taps log-in and waits for the screen it opens. */
    static Intent logIn(String user, String password) throws InterruptedException {
        LoginActivity login = openLogin();
        type(login, R.id.userName, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.makeLogin).performClick();
        return nextStarted(login);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Peeking keeps the intent in the queue while waiting; get then removes it, so each call
        // returns the next new start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitForToast(String text) throws InterruptedException {
        // Waits rather than checking once, since toasts follow asynchronous replies; the trimmed
        // compare ignores surrounding whitespace in the toast text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().trim().equals(text));
    }

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
