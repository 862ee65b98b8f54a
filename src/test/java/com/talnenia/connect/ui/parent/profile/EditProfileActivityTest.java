/*
 * Opens the edit-profile screen from the student's profile hub and checks what a save does to the
 * test backend's user record and to the device preferences. open() signs in, builds the screen and
 * waits until the mobile number field shows the stored value, which marks the form as filled. It
 * keeps the controller in the static screen field.
 */
package com.talnenia.connect.ui.parent.profile;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

/** The student edits their own profile from the profile hub. */
public class EditProfileActivityTest extends AppTest {

    /** The profile hub's edit button, with the form filled from the server. */
    public static EditProfileActivity open() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        // Building from the intent captured off the edit button stands in for the real launch;
        // setup runs create through resume.
        screen = org.robolectric.Robolectric.buildActivity(EditProfileActivity.class,
                StudentHome.next(home, R.id.editUserProfile, EditProfileActivity.class)).setup();
        EditProfileActivity edit = screen.get();
        waitFor(() -> text(edit, R.id.mob_number).equals("9000000011"));
        return edit;
    }

    /** The screen open() started last. */
    public static org.robolectric.android.controller.ActivityController<EditProfileActivity> screen;

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject student() {
        // Looks the student up by email each time it is called, so checks made after a save read
        // the record again.
        return backend.store.find("users", "email", STUDENT);
    }

    @Test
    public void changedNameAndAddressAreSavedAndKeptOnTheDevice() throws Exception {
        EditProfileActivity edit = open();
        assertEquals("Aarav Sharma", text(edit, R.id.fullNameEditText));
        assertEquals("4 Hill View", text(edit, R.id.addressEditText));
        ((EditText) edit.findViewById(R.id.fullNameEditText)).setText("Aarav K Sharma");
        ((EditText) edit.findViewById(R.id.addressEditText)).setText("12 Lake Road");
        edit.findViewById(R.id.btSaveChanges).performClick();
        // The save is asynchronous; the userName preference changing is the signal that it
        // finished.
        waitFor(() -> Prefs.getString("userName", "").equals("Aarav K Sharma"));
        assertEquals("Aarav K Sharma", student().get("name").getAsString());
        assertEquals("12 Lake Road", student().getAsJsonObject("extras").get("address").getAsString());
        // City was not edited and must survive the save next to the new address.
        assertEquals("Pune", student().getAsJsonObject("extras").get("city").getAsString());
        assertEquals("12 Lake Road", Prefs.getString("address", ""));
        // The form stays visible after saving.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.profileScroll).getVisibility());
    }

    @Test
    public void blankNameOrBadEmailIsNotSent() throws Exception {
        EditProfileActivity edit = open();
        ((EditText) edit.findViewById(R.id.fullNameEditText)).setText(" Aarav");
        edit.findViewById(R.id.btSaveChanges).performClick();
        ((EditText) edit.findViewById(R.id.fullNameEditText)).setText("Aarav S");
        ((EditText) edit.findViewById(R.id.emailEditText)).setText("aarav@");
        edit.findViewById(R.id.btSaveChanges).performClick();
        // Gives any request time to run and drains the main looper, so a save that was wrongly
        // sent would have landed before the checks.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both the store and the preference still hold the original name.
        assertEquals("Aarav Sharma", student().get("name").getAsString());
        assertTrue(Prefs.getString("userName", "").equals("Aarav Sharma"));
    }
}
