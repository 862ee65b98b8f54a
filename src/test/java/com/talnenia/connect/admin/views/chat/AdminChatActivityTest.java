/*
 * Checks that two chat messages from a student reach the admin's Chat tab in the order sent, and
 * that the admin's reply is added after them. The student's side is driven through
 * ChatActivityTest's helpers. The test then wipes Prefs so that the admin can sign in as if on a
 * separate device. The conversation screen is built from the intent the admin home actually
 * started.
 */
package com.talnenia.connect.admin.views.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.google.firebase.database.FirebaseDatabase;
import com.talnenia.connect.admin.views.batch.activity.BatchTestSupport;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.views.chat.ChatActivity;
import com.talnenia.connect.views.chat.ChatActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminChatActivityTest extends BatchTestSupport {

    /** Two messages a student sends reach the admin's Chat tab conversation in order; the reply is the admin's. */
    @Test
    public void studentMessagesReachTheAdminInOrder() throws Exception {
        // Empties the messages node at the database root, so rows left by earlier tests cannot
        // break the exact child counts of 2 and 3 asserted below.
        FirebaseDatabase.getInstance().getReference().child("messages").setValue(null);
        ChatActivity student = ChatActivityTest.open(ChatActivityTest.chatList(), "Priya Nair");
        ChatActivityTest.send(student, "First");
        ChatActivityTest.send(student, "Second");

        Prefs.clear(); // the admin's phone: another device
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        // Clicking rlTwo switches the home to its Chat tab. The student's row shows only after the
        // conversation list loads, which is why the next line waits for it.
        home.findViewById(R.id.rlTwo).performClick();
        waitFor(() -> row(home, R.id.rvAdminChat, "Aarav Sharma") != null);
        row(home, R.id.rvAdminChat, "Aarav Sharma").findViewById(R.id.btnViewStudent).performClick();
        // getNextStartedActivity hands back the intent that the row's button started, so the
        // conversation screen gets the same extras the app sent.
        AdminChatActivity chat = Robolectric.buildActivity(AdminChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rvChat);
        waitFor(() -> messages.getChildCount() == 2);
        assertEquals("First", ChatActivityTest.text(messages.getChildAt(0)));
        assertEquals("Second", ChatActivityTest.text(messages.getChildAt(1)));
        // Row 0 contains llylayout while the reply's row contains imgMyUser, so these two ids tell
        // a received message from one the admin sent.
        assertNotNull(messages.getChildAt(0).findViewById(R.id.llylayout));

        ChatActivityTest.send(chat, "See you Monday");
        waitFor(() -> messages.getChildCount() == 3);
        assertNotNull(messages.getChildAt(2).findViewById(R.id.imgMyUser));
    }
}
