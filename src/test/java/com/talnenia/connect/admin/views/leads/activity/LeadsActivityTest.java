/*
 * Drives the admin leads screen from the dashboard through Robolectric. The tests add single leads
 * from a sheet, filter by lead type, send a message, edit a lead through the update screen, and
 * import leads from the phone's contacts. Each test starts with leadsScreen, which keeps the
 * controller in screen for the recreate tests, and then checks rows, field errors and toasts
 * against the records in backend.store. When a test registers the nested Contacts provider under
 * the contacts authority, it answers the address-book queries, and choose picks entries by their
 * name and number label.
 */
package com.talnenia.connect.admin.views.leads.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.content.ContentTestSupport;
import com.talnenia.connect.admin.views.leads.fragment.AddLeadContainerFragment;
import com.talnenia.connect.admin.views.leads.fragment.AddMultipleLeadsFragment;
import com.talnenia.connect.admin.views.leads.fragment.LeadFilterFragment;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LeadsActivityTest extends ContentTestSupport {

    /** The leads screen as the admin home's dashboard opens it, with its seeded leads listed. */
    private LeadsActivity leadsScreen() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashLeads) != null);
        home.findViewById(R.id.tvDashLeads).performClick();
        screen = next(home, LeadsActivity.class);
        LeadsActivity leads = screen.get();
        // Returns only once a seeded lead is listed, so the screen's first load is finished.
        waitFor(() -> row(leads, R.id.rvLeads, "Meera Iyer") != null);
        return leads;
    }

    /**
     * Assigned in leadsScreen so that recreate can rebuild the same activity later in a test.
     */
    private org.robolectric.android.controller.ActivityController<LeadsActivity> screen;

    private static void addOne(LeadsActivity leads, String name, String phone, String type) throws Exception {
        leads.findViewById(R.id.btnAddLead).performClick();
        AddLeadContainerFragment sheet = sheet(leads, AddLeadContainerFragment.class);
        // The container sheet first offers a choice between the add options. Tapping the
        // single-lead option and idling the main looper lets the form's views appear inside the
        // same sheet before they are filled.
        sheet.requireView().findViewById(R.id.llAddLead).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) sheet.requireView().findViewById(R.id.etName)).setText(name);
        ((EditText) sheet.requireView().findViewById(R.id.etPhone)).setText(phone);
        ((AutoCompleteTextView) sheet.requireView().findViewById(R.id.actvType)).setText(type, false);
        // Passing false to setText keeps the dropdown from filtering, so the type is set without
        // showing suggestions.
        sheet.requireView().findViewById(R.id.btnAddLead).performClick();
    }

    /** A lead added from the sheet is listed, and the type filter keeps only the chosen types. */
    @Test
    public void addedLeadIsFoundUnderItsFilter() throws Exception {
        LeadsActivity leads = leadsScreen();
        addOne(leads, "Tara Bose", "9100000099", "Claimed Lead");
        waitForToast("Lead added successfully");
        waitFor(() -> row(leads, R.id.rvLeads, "Tara Bose") != null);

        leads.findViewById(R.id.ivFilter).performClick();
        LeadFilterFragment filter = sheet(leads, LeadFilterFragment.class);
        ((Chip) filter.requireView().findViewById(R.id.chipClaimed)).setChecked(true);
        filter.requireView().findViewById(R.id.btnDone).performClick();
        waitFor(() -> row(leads, R.id.rvLeads, "Meera Iyer") == null);
        assertNotNull(row(leads, R.id.rvLeads, "Tara Bose"));
        assertNotNull(row(leads, R.id.rvLeads, "Rohan Das"));
        assertNull(row(leads, R.id.rvLeads, "Sana Khan"));
    }

    /** The filter sheet open as the screen is made again (a rotation) comes back with its filters ticked. */
    @Test
    public void filterSheetKeepsItsFiltersWhenTheScreenIsMadeAgain() throws Exception {
        LeadsActivity leads = leadsScreen();
        leads.findViewById(R.id.ivFilter).performClick();
        LeadFilterFragment filter = sheet(leads, LeadFilterFragment.class);
        ((Chip) filter.requireView().findViewById(R.id.chipLost)).setChecked(true);
        filter.requireView().findViewById(R.id.btnDone).performClick();
        waitFor(() -> row(leads, R.id.rvLeads, "Meera Iyer") == null);
        leads.findViewById(R.id.ivFilter).performClick();
        sheet(leads, LeadFilterFragment.class);

        LeadsActivity again = screen.recreate().get();
        // Looked up on the recreated activity, the sheet must come back with the lost chip ticked
        // and the claimed chip unticked, matching the filter applied before.
        LeadFilterFragment restored = sheet(again, LeadFilterFragment.class);
        assertTrue(((Chip) restored.requireView().findViewById(R.id.chipLost)).isChecked());
        assertFalse(((Chip) restored.requireView().findViewById(R.id.chipClaimed)).isChecked());
    }

    /** A blank form is not sent; a contact that is already a lead is refused with the server's message. */
    @Test
    public void blankFormAndKnownContactAreRefused() throws Exception {
        LeadsActivity leads = leadsScreen();
        addOne(leads, "", "", "Potential Lead");
        AddLeadContainerFragment sheet = sheet(leads, AddLeadContainerFragment.class);
        assertEquals("Enter Name", ((EditText) sheet.requireView().findViewById(R.id.etName)).getError().toString());
        assertEquals("Enter Contact Number", ((EditText) sheet.requireView().findViewById(R.id.etPhone)).getError().toString());
        // The blank attempt leaves errors on name and phone; the sheet is dismissed so that the
        // next addOne opens a fresh one.
        sheet.dismiss();

        // This number belongs to a seeded lead, so the server refuses it and the store keeps its
        // four leads.
        addOne(leads, "Meera again", "9100000001", "Potential Lead");
        waitForToast("A lead with this contact already exists");
        assertEquals(4, backend.store.list("leads").size());
    }

    /** A message to the lead; its type is changed and a course dropped; its details and the server show the update. */
    @Test
    public void updatedLeadIsReadBack() throws Exception {
        LeadsActivity leads = leadsScreen();
        row(leads, R.id.rvLeads, "Meera Iyer").findViewById(R.id.btnViewStudent).performClick();
        LeadDetailsActivity details = next(leads, LeadDetailsActivity.class).get();
        waitFor(() -> "JEE Physics".contentEquals(((TextView) details.findViewById(R.id.tvLeadCourses)).getText()));
        assertEquals("Potential Lead", ((TextView) details.findViewById(R.id.tvLeadStatus)).getText().toString());
        details.findViewById(R.id.ivMessage).performClick();
        com.talnenia.connect.admin.views.leads.fragment.SendMessageFragment message =
                sheet(details, com.talnenia.connect.admin.views.leads.fragment.SendMessageFragment.class);
        ((EditText) message.requireView().findViewById(R.id.etMessage)).setText("Classes start on Monday");
        message.requireView().findViewById(R.id.btnSendMessage).performClick();
        waitForToast("Message sent to 1 contact(s)");

        details.findViewById(R.id.ivEdit).performClick();
        // The edit screen is started for a result; its intent is taken from the shadow and the
        // update activity is built from it by hand.
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        LeadUpdateActivity update = Robolectric.buildActivity(LeadUpdateActivity.class, edit).setup().get();
        waitFor(() -> row(update, R.id.rvCourseTags, "JEE Physics") != null);
        // Removes the only course tag and switches the type before saving.
        row(update, R.id.rvCourseTags, "JEE Physics").findViewById(R.id.iv_delete).performClick();
        ((AutoCompleteTextView) update.findViewById(R.id.actvType)).setText("Claimed Lead", false);
        update.findViewById(R.id.btnUpdateLead).performClick();
        waitFor(update::isFinishing);

        JsonObject stored = backend.store.find("leads", "_id", "5f3100000000000000000001");
        // The stored type is the label without its space, while the details screen shows the
        // spaced label.
        assertEquals("ClaimedLead", stored.get("leadType").getAsString());
        assertEquals(0, stored.getAsJsonArray("course").size());
        // The update's result is passed back to the details screen by hand, after which that
        // screen shows the new type and an empty course list.
        shadowOf(details).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("Claimed Lead", ((TextView) details.findViewById(R.id.tvLeadStatus)).getText().toString());
        waitFor(() -> ((TextView) details.findViewById(R.id.tvLeadCourses)).getText().length() == 0);
    }

    /** Leads from the phone's contacts; a number that is already a lead is skipped. */
    @Test
    public void leadsFromContacts() throws Exception {
        // Registers Contacts under the contacts authority and grants READ_CONTACTS, so the
        // multiple-leads flow can read the address book.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LeadsActivity leads = leadsScreen();
        leads.findViewById(R.id.btnAddLead).performClick();
        sheet(leads, AddLeadContainerFragment.class).requireView().findViewById(R.id.llAddMultipleLeads).performClick();
        // Each label is a contact's name followed by its number in brackets; picking both entries
        // gives a count of two.
        choose("Neel Shah (9100000050)", "Meera Iyer (9100000001)");
        AddMultipleLeadsFragment many = sheet(leads, AddMultipleLeadsFragment.class);
        assertEquals("Selected 2 contacts", ((TextView) many.requireView().findViewById(R.id.tvSelectedContacts)).getText().toString());
        many.requireView().findViewById(R.id.btnAddLead).performClick();
        // The second contact's number already belongs to a seeded lead, so one lead is added and
        // one is reported as already present.
        waitForToast("1 leads added, 1 already present");
        waitFor(() -> row(leads, R.id.rvLeads, "Neel Shah") != null);
    }

    /** The contacts sheet open as the screen is made again closes: the chosen contacts went with the old screen. */
    @Test
    public void contactsSheetClosesWhenTheScreenIsMadeAgain() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LeadsActivity leads = leadsScreen();
        leads.findViewById(R.id.btnAddLead).performClick();
        sheet(leads, AddLeadContainerFragment.class).requireView().findViewById(R.id.llAddMultipleLeads).performClick();
        choose("Neel Shah (9100000050)");
        sheet(leads, AddMultipleLeadsFragment.class);

        LeadsActivity again = screen.recreate().get();
        waitFor(() -> row(again, R.id.rvLeads, "Meera Iyer") != null);
        // After recreation, the sheet tagged Add Leads is absent from the new activity.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Add Leads"));
    }

    /** The phone's address book: two people with a number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Every query returns the same two rows, whatever its uri, selection or sort. MatrixCursor
         * requires each row to match the projection's column count, so callers must ask for
         * exactly two columns: name, then number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Meera Iyer", "9100000001"});
            cursor.addRow(new Object[]{"Neel Shah", "9100000050"});
            return cursor;
        }

        /**
         * The remaining operations change nothing: getType and insert return null, and delete and
         * update report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
