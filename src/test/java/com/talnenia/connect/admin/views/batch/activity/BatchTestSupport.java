/*
 * Shared groundwork for the batch screen tests: signing the admin in, reaching the Batch tab and
 * opening a batch's manage screen. It also holds small helpers that find rows by text, tick
 * entries in a multi-select dialog, read private list sizes by reflection and follow started
 * activities. Polling helpers such as row are meant to be called again and again inside waitFor,
 * returning null until the wanted view exists. manage stores its controller and the home screen in
 * fields, so tests can later pause and resume the screen or log out from that home.
 */
package com.talnenia.connect.admin.views.batch.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The admin's way into batches: sign in, open the Batch tab, open a batch by its name.
 * On a phone-sized screen: on Robolectric's default 320x470dp one the manage screen's header
 * leaves its member pager 21dp, so the lists under the tabs get no height and show no rows.
 */
@Config(qualifiers = "w411dp-h891dp")
public abstract class BatchTestSupport extends AppTest {
    /**
     * Kept so tests can drive the manage screen's lifecycle, for example pause then resume to
     * reload its lists.
     */
    protected org.robolectric.android.controller.ActivityController<BatchManageActivity> manageController;
    /** The admin home that manage(...) opened the batch from. */
    protected AdminHomePageActivity adminHome;

    /**
     * Each call signs in and builds a new home, then opens the Batch tab and waits until its list
     * shows the morning batch.
     */
    protected AdminHomePageActivity batchTab() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        home.findViewById(R.id.rlFour).performClick();
        waitFor(() -> row(home, R.id.rvBatchesRegistered, "JEE 2025 Morning") != null);
        return home;
    }

    /** The list row showing the text, or null. */
    protected static View row(Activity activity, int list, String text) {
        RecyclerView rv = activity.findViewById(list);
        if (rv == null) return null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Returns the first laid-out row containing a view whose whole text equals the given
            // text.
            if (contains(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        // Rows below the screen are not laid out: move on through the list for the next look.
        if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0) {
            // With ten items and rows 0 to 5 laid out, the list scrolls to 6; once row 9 is the
            // last laid out, it wraps to 0, so repeated calls sweep the whole list.
            int last = rv.getChildAdapterPosition(rv.getChildAt(rv.getChildCount() - 1));
            rv.scrollToPosition(last + 1 < rv.getAdapter().getItemCount() ? last + 1 : 0);
        }
        return null;
    }

    /**
     * Depth-first over the view and its children; only a view's whole text counts, so a substring
     * is no match.
     */
    protected static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens the batch from the Batch tab's list; the manage screen with its member tabs loaded. */
    protected BatchManageActivity manage(String batchName) throws Exception {
        AdminHomePageActivity home = adminHome = batchTab();
        waitFor(() -> row(home, R.id.rvBatchesRegistered, batchName) != null);
        row(home, R.id.rvBatchesRegistered, batchName).performClick();
        // The intent is taken here instead of through next, so the controller can be kept for
        // later lifecycle calls.
        Intent intent = shadowOf(home).getNextStartedActivity();
        manageController = Robolectric.buildActivity(BatchManageActivity.class, intent).setup();
        BatchManageActivity manage = manageController.get();
        // Returns only once the member pager has an adapter, which the tab-based tests rely on.
        waitFor(() -> ((androidx.viewpager2.widget.ViewPager2) manage.findViewById(R.id.viewPagerUserList)).getAdapter() != null);
        return manage;
    }

    /** Ticks the multi-select dialog's entries with these names and presses Done. */
    protected static void choose(String... names) throws Exception {
        // Shown by a fragment transaction: until it runs, the latest dialog may be the sheet that opened it.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        // Every entry whose title equals a name is clicked, toggling its tick; names with no entry
        // are passed over without error.
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
            }
        }
        // Done is the positive button; idling afterwards runs the work it posts.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A private list of a screen, to wait until its data has come. */
    protected static int sizeOf(Object owner, String field) {
        try {
            // Only the runtime class's own fields are searched, not inherited ones; a missing
            // field fails the test with an AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
            f.setAccessible(true);
            // The field must hold a List; while it is still null this throws a
            // NullPointerException rather than returning 0.
            return ((java.util.List<?>) f.get(owner)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected com.google.gson.JsonObject batchNamed(String name) {
        return backend.store.find("batches", "name", name);
    }

    protected static String toast() {
        // Text of the most recent toast, which may be one shown earlier in the same test.
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started activity is of the expected type, then builds and sets up
        // a new instance from that intent.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
