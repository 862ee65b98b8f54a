/*
 * Covers the notification form: sending to a batch's students, scheduling for a later day, the
 * server's checks on title and receivers, and editing and deleting a template from the Templates
 * tab. The form is reached either from a batch's manage screen, which hands the batch over and
 * preselects its student, or from the notifications list behind the dashboard link. Inputs go
 * through type and sheets through sheet, both of which let the main thread catch up before the
 * next step. Outcomes are read back from the test backend's collections.
 */
package com.talnenia.connect.admin.views.notification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchTestSupport;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateNotificationActivityTest extends BatchTestSupport {

    /** From a batch, a notification goes to its students, who find it in their inbox. */
    @Test
    public void adminSendsANotificationToABatch() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        // The lifecycle is split: only create() runs here, and start, resume and visible follow
        // after the sleep.
        ActivityController<CreateNotificationActivity> screen = Robolectric.buildActivity(CreateNotificationActivity.class,
                StudentHome.next(manage, R.id.ivNotifications, CreateNotificationActivity.class)).create();
        // The backend answers before the main thread runs on: the batch handed over is read all the same.
        Thread.sleep(2000);
        CreateNotificationActivity create = screen.start().resume().visible().get();
        TextView count = create.findViewById(R.id.tvSelectedCount);
        // The JEE batch has one student, so one is selected.
        waitFor(() -> "1 students".contentEquals(count.getText()));
        type(create, R.id.etNotificationTitle, "Mock test");
        type(create, R.id.etNotificationText, "Sunday 10 am");
        View confirm = sheet(create, R.id.btnSendNotification, "confirm");
        // The confirm sheet repeats the receiver count before sending.
        assertEquals("You are sending notifications to 1 students",
                ((TextView) confirm.findViewById(R.id.tvNumStudents)).getText().toString());
        confirm.findViewById(R.id.btnSend).performClick();
        waitFor(create::isFinishing);
        // The sent record counts one receiver, and the student's inbox gets one notification whose
        // message is the title, a colon and the text.
        List<JsonObject> sent = backend.store.where("sentNotifications",
                x -> x.getAsJsonObject("notificationObject").get("title").getAsString().equals("Mock test"));
        assertEquals(1, sent.get(0).get("totalUsers").getAsInt());
        assertEquals(1, backend.store.where("notifications", x -> x.get("message").getAsString()
                .equals("Mock test: Sunday 10 am") && x.get("userId").getAsString().equals("5f1b00000000000000000001")).size());
    }

    /** One scheduled for a later day is kept for that time, not put in the inbox now. */
    @Test
    public void scheduledNotificationWaitsForItsTime() throws Exception {
        // Same JEE batch as above, opened straight into the form.
        CreateNotificationActivity create = StudentHome.open(manage("JEE 2025 Morning"), R.id.ivNotifications, CreateNotificationActivity.class);
        waitFor(() -> "1 students".contentEquals(((TextView) create.findViewById(R.id.tvSelectedCount)).getText()));
        type(create, R.id.etNotificationTitle, "Parents meeting");
        ((CheckBox) create.findViewById(R.id.cbScheduleLater)).setChecked(true);
        // The date field opens a DatePickerDialog, read back as the latest dialog shown.
        create.findViewById(R.id.tvScheduleDate).performClick();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month value is lowered by one.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner times = create.findViewById(R.id.spScheduleTime);
        // The time spinner is awaited at its 48 entries before sending, showing the picked date
        // was taken in.
        waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() == 48);
        sheet(create, R.id.btnSendNotification, "confirm").findViewById(R.id.btnSend).performClick();
        waitFor(create::isFinishing);
        JsonObject scheduled = backend.store.list("scheduledNotifications").get(0);
        // With the time left at its default, the stored scheduleAt is tomorrow's start of day in
        // the system zone, written as an ISO instant.
        assertEquals(tomorrow.atStartOfDay(ZoneId.systemDefault()).toInstant(), Instant.parse(scheduled.get("scheduleAt").getAsString()));
        // Nothing reaches the inbox yet.
        assertEquals(0, backend.store.where("notifications", x -> x.get("message").getAsString().startsWith("Parents meeting")).size());
    }

    /** A notification needs a title and at least one batch or course: the server's reason is shown. */
    @Test
    public void titleAndReceiversAreRequired() throws Exception {
        // The form opened from the list starts with no title and no receiver.
        CreateNotificationActivity create = fromSentTab(list());
        View confirm = sheet(create, R.id.btnSendNotification, "confirm");
        confirm.findViewById(R.id.btnSend).performClick();
        // The title is checked first; once it is given, the missing receiver is reported next.
        waitFor(() -> "Please enter a title".equals(ShadowToast.getTextOfLatestToast()));
        type(create, R.id.etNotificationTitle, "Holiday");
        sheet(create, R.id.btnSendNotification, "confirm").findViewById(R.id.btnSend).performClick();
        waitFor(() -> "Please choose a batch or a course".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal closes the form.
        assertFalse(create.isFinishing());
    }

    /** A template is edited from the Templates tab, saved, then deleted from the list. */
    @Test
    public void templateIsEditedAndDeleted() throws Exception {
        NotificationsListActivity list = list();
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.vpNotifications)).setCurrentItem(1);
        // The second pager page holds the Templates list.
        RecyclerView templates = templates(list);
        waitFor(() -> templateRow(templates, "Test tomorrow") != null);
        // Editing opens the form filled from the template.
        templateRow(templates, "Test tomorrow").findViewById(R.id.btnEditTemplate).performClick();
        CreateNotificationActivity edit = Robolectric.buildActivity(CreateNotificationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText title = edit.findViewById(R.id.etNotificationTitle);
        assertEquals("Test tomorrow", title.getText().toString());
        type(edit, R.id.etNotificationTitle, "Test on Friday");
        android.widget.Spinner redirect = edit.findViewById(R.id.spRedirect);
        // Saving waits until the spinner shows the template's redirect, which the saved record
        // must keep as quiz.
        waitFor(() -> redirect.getSelectedItemPosition() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btnSaveTemplate).performClick();
        waitFor(edit::isFinishing);
        // Saved under the template's own id.
        JsonObject saved = backend.store.find("notificationTemplates", "_id", "5f3d00000000000000000001");
        assertEquals("Test on Friday", saved.getAsJsonObject("notificationObject").get("title").getAsString());
        assertEquals("quiz", saved.getAsJsonObject("notificationObject").get("redirectTo").getAsString());

        // The row is still found by its old title, since the list is not reloaded after the edit.
        templateRow(templates, "Test tomorrow").findViewById(R.id.btnDeleteTemplate).performClick();
        DialogFragment sheet = null;
        // The delete confirmation lives in a child fragment manager of one of the list's
        // fragments; pending transactions are run on each so the tagged dialog can be found, and
        // the last match is kept.
        for (androidx.fragment.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            f.getChildFragmentManager().executePendingTransactions();
            DialogFragment d = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("delete_confirmation");
            if (d != null) sheet = d;
        }
        sheet.requireView().findViewById(R.id.btnDelete).performClick();
        // Deletion empties the templates collection and shows the empty-state view, found two
        // parents above the RecyclerView.
        waitFor(() -> backend.store.list("notificationTemplates").isEmpty()
                && ((View) templates.getParent().getParent()).findViewById(R.id.llNoNotifications).getVisibility() == View.VISIBLE);
    }

    /** The dashboard's quick link to the notifications list. */
    private NotificationsListActivity list() throws Exception {
        // Signs the admin in, waits for the dashboard's notifications link and follows it with
        // StudentHome.open.
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashNotifications) != null);
        return StudentHome.open(home, R.id.tvDashNotifications, NotificationsListActivity.class);
    }

    private CreateNotificationActivity fromSentTab(NotificationsListActivity list) throws Exception {
        // The form's product list filling up is taken as the sign that it has loaded its
        // receivers.
        waitFor(() -> list.findViewById(R.id.fabCreateNotification) != null);
        CreateNotificationActivity create = StudentHome.open(list, R.id.fabCreateNotification, CreateNotificationActivity.class);
        RecyclerView products = create.findViewById(R.id.rvProducts);
        waitFor(() -> products.getChildCount() > 0);
        return create;
    }

    private static RecyclerView templates(NotificationsListActivity list) throws Exception {
        waitFor(() -> list.findViewById(R.id.srlTemplate) != null);
        // The template rows sit in the RecyclerView inside the srlTemplate container.
        return list.findViewById(R.id.srlTemplate).findViewById(R.id.rvNotifications);
    }

    private static View templateRow(RecyclerView list, String title) {
        // Checks only laid-out children and returns null when no row has that title, so callers
        // wait for it first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Types into a field; the screen takes the text in as the main thread runs on. */
    private static void type(FragmentActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button that shows a sheet and returns the sheet's view. */
    private static View sheet(FragmentActivity activity, int button, String tag) throws Exception {
        activity.findViewById(button).performClick();
        // Executing pending transactions adds the sheet at once so the tag lookup finds it; its
        // view is then awaited.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> sheet.getView() != null);
        return sheet.requireView();
    }
}
