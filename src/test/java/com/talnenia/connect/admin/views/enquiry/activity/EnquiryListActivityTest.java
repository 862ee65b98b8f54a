/*
 * Drives the admin enquiries list through Robolectric against the test backend. Each test signs
 * in, opens the list from the dashboard tile, and then adds, refuses, messages or deletes
 * enquiries, checking both the screens and the records in backend.store. listScreen stores the
 * list's controller in listController, so it must run before any test pauses, resumes or recreates
 * the list through that field. fill starts from a list that is already open and returns the add
 * form with every text field set but nothing sent.
 */
package com.talnenia.connect.admin.views.enquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.content.ContentTestSupport;
import com.talnenia.connect.admin.views.enquiry.fragment.MessageEnquiryBottomFragment;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EnquiryListActivityTest extends ContentTestSupport {

    /**
     * Set by listScreen so that a test can pause, resume or recreate the same list activity whose
     * seeded rows it has already found.
     */
    private org.robolectric.android.controller.ActivityController<EnquiryListActivity> listController;

    private EnquiryListActivity listScreen() throws Exception {
        // Signs in with the seeded admin account and waits for the enquiries tile before tapping
        // it, because performClick on a view that findViewById has not found yet would throw.
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        waitFor(() -> home.findViewById(R.id.tvDashEnquiries) != null);
        home.findViewById(R.id.tvDashEnquiries).performClick();
        listController = next(home, EnquiryListActivity.class);
        EnquiryListActivity list = listController.get();
        // The list is returned only once a seeded row is on screen, so callers can look rows up
        // straight away without waiting again.
        waitFor(() -> row(list, R.id.rvEnquiries, "Anaya Menon") != null);
        return list;
    }

    /** The add form from the list, filled in; the courses picker keeps what the server offers. */
    private static EnquiryAddActivity fill(EnquiryListActivity list) {
        // The list's add button shares its id with the form's save button, which callers tap later
        // on the returned activity.
        list.findViewById(R.id.btnAddEnquiry).performClick();
        EnquiryAddActivity add = next(list, EnquiryAddActivity.class).get();
        // fields and values are paired by index, so both arrays must keep the same length and
        // order; for example, index 1 puts the phone number into etStudentPhone.
        int[] fields = {R.id.etStudentName, R.id.etStudentPhone, R.id.etStudentEmail, R.id.etCity, R.id.etState,
                R.id.etParentName, R.id.etParentPhone, R.id.etClass, R.id.etInstitute, R.id.etEnquiryDetails, R.id.etComments};
        String[] values = {"Dev Patil", "9200000010", "dev@example.com", "Pune", "Maharashtra", "Asha Patil",
                "9200000011", "12", "City College", "Crash course dates?", "Prefers evenings"};
        for (int i = 0; i < fields.length; i++) ((EditText) add.findViewById(fields[i])).setText(values[i]);
        return add;
    }

    /** An enquiry for a course is stored, the form closes, and the list shows it. */
    @Test
    public void addedEnquiryIsListed() throws Exception {
        EnquiryListActivity list = listScreen();
        EnquiryAddActivity add = fill(list);
        // The course picker is filled from the server after the form opens, and a save made while
        // it is still empty gets the no-course refusal shown in the next test.
        waitFor(() -> ((android.widget.Spinner) add.findViewById(R.id.spCourses)).getCount() > 0);
        add.findViewById(R.id.btnAddEnquiry).performClick();
        waitForToast("Enquiry added successfully");
        assertTrue(add.isFinishing());
        JsonObject stored = backend.store.find("enquiries", "enquiry", "Crash course dates?");
        assertEquals("JEE Physics", stored.getAsJsonObject("details").get("course").getAsString());
        // The list is paused and resumed before the new row is looked for, so the row has to
        // appear through the list's resume path.
        listController.pause().resume();
        waitFor(() -> row(list, R.id.rvEnquiries, "Dev Patil") != null);
    }

    /** Blank fields are marked and nothing is sent; with no course offered the server's message is shown. */
    @Test
    public void incompleteEnquiriesAreRefused() throws Exception {
        // The courses are cleared before the screen opens, so the form's course picker has nothing
        // to offer.
        backend.store.list("courses").clear();
        EnquiryListActivity list = listScreen();
        list.findViewById(R.id.btnAddEnquiry).performClick();
        EnquiryAddActivity empty = next(list, EnquiryAddActivity.class).get();
        // Saving the untouched form puts errors on the first and the last text field.
        empty.findViewById(R.id.btnAddEnquiry).performClick();
        assertEquals("Enter Name", ((EditText) empty.findViewById(R.id.etStudentName)).getError().toString());
        assertEquals("Enter some comments", ((EditText) empty.findViewById(R.id.etComments)).getError().toString());

        EnquiryAddActivity add = fill(list);
        add.findViewById(R.id.btnAddEnquiry).performClick();
        waitForToast("Select a course for the enquiry");
        // Only the seeded enquiry remains, so neither the blank attempt nor the attempt without a
        // course stored anything.
        assertEquals(1, backend.store.list("enquiries").size());
    }

    /** The message sheet open as the list is made again (a rotation) still sends to the same enquirer. */
    @Test
    public void messageSheetKeepsItsNumberWhenTheScreenIsMadeAgain() throws Exception {
        EnquiryListActivity list = listScreen();
        row(list, R.id.rvEnquiries, "Anaya Menon").findViewById(R.id.btnSendMessage).performClick();
        sheet(list, MessageEnquiryBottomFragment.class);

        // recreate rebuilds the list the way a configuration change would, so the sheet is looked
        // up again on the new activity.
        EnquiryListActivity again = listController.recreate().get();
        MessageEnquiryBottomFragment sheet = sheet(again, MessageEnquiryBottomFragment.class);
        ((EditText) sheet.requireView().findViewById(R.id.etMessage)).setText("Classes start Monday");
        sheet.requireView().findViewById(R.id.btnSendMessage).performClick();
        waitForToast("Message sent to 9200000001");
        assertEquals("9200000001", backend.store.find("messages", "message", "Classes start Monday")
                .getAsJsonArray("contacts").get(0).getAsString());
    }

    /** A text message to the enquirer is recorded; the enquiry is deleted from its details. */
    @Test
    public void messageThenDelete() throws Exception {
        EnquiryListActivity list = listScreen();
        row(list, R.id.rvEnquiries, "Anaya Menon").findViewById(R.id.btnSendMessage).performClick();
        MessageEnquiryBottomFragment sheet = sheet(list, MessageEnquiryBottomFragment.class);
        ((EditText) sheet.requireView().findViewById(R.id.etMessage)).setText("Fees are 40,000 a year");
        sheet.requireView().findViewById(R.id.btnSendMessage).performClick();
        waitForToast("Message sent to 9200000001");
        assertEquals("Fees are 40,000 a year", backend.store.find("messages", "message", "Fees are 40,000 a year").get("message").getAsString());

        // The same seeded row opens its details; deleting from there finishes that screen and
        // empties the store's enquiries.
        row(list, R.id.rvEnquiries, "Anaya Menon").findViewById(R.id.btnViewEnquiry).performClick();
        EnquiryDetailsActivity details = next(list, EnquiryDetailsActivity.class).get();
        assertEquals("JEE Physics", ((android.widget.TextView) details.findViewById(R.id.tvCourse)).getText().toString());
        details.findViewById(R.id.btnDeleteEnquiry).performClick();
        waitForToast("Enquiry deleted successfully");
        assertTrue(details.isFinishing());
        assertTrue(backend.store.list("enquiries").isEmpty());
    }
}
