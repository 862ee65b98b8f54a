/*
 * Edits the signed-in student's profile photo. It opens the edit screen and grants storage access.
 * It answers the upload screen's gallery pick with a temp file and checks the backend stored the
 * same bytes. Saving the profile then writes the uploaded url as the user's avatar and into the
 * userImage preference.
 */
package com.talnenia.connect.views.doubt;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.profile.EditProfileActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A photo picked from the gallery is uploaded and becomes the profile's avatar on save. */
public class ImgUploadActivityTest extends AppTest {

    @Test
    public void pickedPhotoIsUploadedAndSavedAsTheAvatar() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class,
                StudentHome.next(home, R.id.editUserProfile, EditProfileActivity.class)).setup();
        EditProfileActivity edit = controller.get();
        // Waits for the profile to load; the phone number appears only after the server's answer.
        waitFor(() -> ((TextView) edit.findViewById(R.id.mob_number)).getText().toString().equals("9000000011"));
        // Granting storage access first lets the upload screen go straight to the gallery pick,
        // which the next lines expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ImgUploadActivity upload = StudentHome.open(edit, R.id.editPic, ImgUploadActivity.class);
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Fixed bytes compared exactly with what the backend received, so any change to the
        // uploaded content fails the test.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 13, 10, 5, (byte) 0xFF, (byte) 0xD9};
        File picked = File.createTempFile("photo", ".jpg");
        Files.write(picked.toPath(), photo);
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload screen finishes once the upload is done, so this also waits for the url to be
        // stored.
        waitFor(upload::isFinishing);

        String url = Prefs.getString("uploaded_image_url", "");
        // The part from "files/" on is the key under which the backend keeps the upload; if the
        // url lacked it, indexOf would give -1 and substring would throw.
        String path = url.substring(url.indexOf("files/"));
        assertArrayEquals(photo, backend.uploads.get(path));

        // Pausing and resuming runs the edit screen's resume, which picks up the newly stored
        // image url.
        controller.pause().resume();
        edit.findViewById(R.id.btSaveChanges).performClick();
        // Save resets the preference to "noimage" when it completes, so this waits for the save to
        // finish.
        waitFor(() -> Prefs.getString("uploaded_image_url", "").equals("noimage"));
        assertEquals(url, backend.store.find("users", "email", STUDENT).getAsJsonObject("extras").get("avatar").getAsString());
        assertEquals(url, Prefs.getString("userImage", ""));
        // The profile form is still shown after saving.
        assertTrue(edit.findViewById(R.id.profileScroll).isShown());
    }
}
