/*
 * Provides the helpers that admin screen tests share. contentTab signs in and opens the home's
 * Content tab. next builds each screen an activity started and records its controller, so
 * closeScreens can tear it down after every test. row and contains search the visible list rows
 * for a text. sheet, choose and pick drive fragments and pickers, and waitForToast checks the
 * latest toast text.
 */
package com.talnenia.connect.admin.views.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin's way into attendance and content: sign in, the home's Content tab, lists, sheets and toasts. */
public abstract class ContentTestSupport extends AppTest {

    /** Signs in as the seeded admin and opens the home's Content tab. */
    protected AdminHomePageActivity contentTab() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        home.findViewById(R.id.rlOne).performClick();
        waitFor(() -> home.findViewById(R.id.cdContentLibrary) != null);
        return home;
    }

    /**
     * This list is static, so it is shared by every test in the JVM. It is only safe because
     * closeScreens empties it after each test.
     */
    private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    /** Starts the screen the activity asked for, checking it is the expected one. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity removes the intent from the queue of started
        // activities. A second next for the same start therefore gets null and fails at
        // getComponent rather than at the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() moves the new screen through create, start and resume before the test touches
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recording the controller lets closeScreens destroy the screen even when the test leaves
        // it open.
        started.add(controller);
        return controller;
    }

    /** Screens left open would stay subscribed to the app-wide event bus into the next test. */
    @org.junit.After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            try {
                // Pause, stop and destroy run in the order Android uses. A screen the test already
                // destroyed, such as a sub-folder screen closed by hand, throws here, and that
                // exception is ignored.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // stopped by the test itself
            }
        }
        started.clear();
    }

    /** The list row showing the text, or null. */
    protected static View row(Activity activity, int list, String text) {
        RecyclerView rv = activity.findViewById(list);
        // A list that is missing or hidden, either itself or through a hidden ancestor, counts as
        // having no row. Conditions like "row == null" therefore also hold while the list is
        // hidden.
        if (rv == null || !rv.isShown()) return null;
        // Only the children the RecyclerView has currently laid out are searched, so a row
        // scrolled off screen is not found. The first matching row wins.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (contains(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    protected static boolean contains(View view, String text) {
        // The match is on the whole text and is case-sensitive. EditText is a TextView, so typed
        // text also matches. The method recurses depth-first through view groups.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The shown sheet or dialog fragment of this type. */
    protected static <T extends Fragment> T sheet(AppCompatActivity activity, Class<T> type) throws Exception {
        // Idling the main looper runs pending fragment transactions, so a sheet that was just
        // shown is attached before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, meaning not yet created or already destroyed, are skipped.
            // Only the activity's own fragment manager is searched, not child fragments.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("No " + type.getSimpleName() + " shown");
    }

    /** Ticks the multi-select dialog's entries with these names and presses Done. */
    protected static void choose(String... names) throws Exception {
        // The picker comes through a fragment transaction: wait for the dialog that lists the names.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && lists(
                        (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), names[0]));
        // The cast is safe because the wait above only ends once the latest dialog is an
        // AlertDialog that lists names[0]. An empty names array fails at names[0].
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Every entry whose text equals a name is clicked, with its position also used as
                // the id. A name that is not in the list is silently ignored, and a name passed
                // twice toggles its entry back off.
                if (name.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
            }
        }
        // Pressing the positive button commits the choice, and the idle then runs what the
        // dialog's listener posted.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a picker and chooses these names; a picker opened before its list has loaded is closed
     * and opened again, as a person would.
     */
    protected static void pick(Activity screen, int opener, String... names) throws Exception {
        waitFor(() -> {
            // waitFor runs this body again on each poll, so the opener is clicked again every time
            // the picker was not ready.
            screen.findViewById(opener).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            boolean ready = shown instanceof androidx.appcompat.app.AlertDialog && shown.isShowing()
                    && lists((androidx.appcompat.app.AlertDialog) shown, names[0]);
            // A picker that opened before its list loaded is dismissed here, so the next click
            // opens a fresh picker instead of stacking a second one.
            if (!ready && shown != null) shown.dismiss();
            return ready;
        });
        choose(names);
    }

    private static boolean lists(androidx.appcompat.app.AlertDialog dialog, String name) {
        // A dialog without a list view or adapter counts as not listing the name. Items are
        // compared through toString.
        android.widget.ListAdapter items = dialog.getListView() == null ? null : dialog.getListView().getAdapter();
        for (int i = 0; items != null && i < items.getCount(); i++) if (name.equals(items.getItem(i).toString())) return true;
        return false;
    }

    /** Waits for the toast with this text; on time-out says which toast came instead. */
    protected static void waitForToast(String text) throws InterruptedException {
        try {
            // Only the latest toast is compared. If an earlier step left the same text showing,
            // this passes at once without a new toast.
            waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            // The failure message names the toast that did appear, and the AssertionError from
            // waitFor is replaced by this one.
            throw new AssertionError("Expected toast \"" + text + "\", last was \"" + toast() + "\"");
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
