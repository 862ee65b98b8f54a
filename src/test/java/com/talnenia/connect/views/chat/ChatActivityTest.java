/*
 * Exercises student chat on the Firebase Realtime Database. chatList signs in and opens the people
 * list, open taps a row and builds ChatActivity from the started intent, send types and taps send,
 * and row with contains searches the laid-out rows for a text. One test checks which people are
 * listed and that messages are stored in order under the chat id; the other checks that a push
 * request is written only for a recipient with a stored firebaseToken. The helpers are public and
 * static so other tests can call them.
 */
package com.talnenia.connect.views.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Every test in the class runs with this fixed screen width and height qualifier.
 */
@Config(qualifiers = "w411dp-h891dp")
public class ChatActivityTest extends AppTest {

    /** The chat database lives as long as the process: each test starts with no conversations. */
    @Before
    public void noConversations() {
        // Setting the node to null deletes it together with everything under it.
        FirebaseDatabase.getInstance().getReference().child("messages").setValue(null);
    }

    /** The student's chat list shows the institute's staff; two messages to one stay in order. */
    @Test
    public void studentWritesToATeacherFromTheChatList() throws Exception {
        ChatPeopleActivity people = chatList();
        // The faculty label must appear on some row, while a name that is not staff must not.
        assertNotNull(row(people.findViewById(R.id.rvChatPeople), "(Faculty)"));
        assertNull(row(people.findViewById(R.id.rvChatPeople), "Ishaan Verma"));
        ChatActivity chat = open(people, "Priya Nair");
        send(chat, "Hello");
        send(chat, "Is the test on Monday?");
        RecyclerView messages = chat.findViewById(R.id.rvChat);
        waitFor(() -> messages.getChildCount() == 2);
        assertEquals("Hello", text(messages.getChildAt(0)));
        assertEquals("Is the test on Monday?", text(messages.getChildAt(1)));
        // Messages are kept under messages and then the chat id from the intent, keyed by
        // position, so child 1 is the second message sent.
        Map<?, ?> second = (Map<?, ?>) FirebaseDatabase.getInstance().getReference().child("messages")
                .child(chat.getIntent().getStringExtra("chatid")).child("1").getValue();
        // from is the signed-in student's id and to is the teacher's.
        assertEquals("5f1b00000000000000000001", second.get("from"));
        assertEquals("5f1b00000000000000000002", second.get("to"));
    }

    /** A push goes with a message only to a person whose device is known, addressed to it. */
    @Test
    public void pushGoesOnlyToAKnownDevice() throws Exception {
        // Only this recipient gets a firebaseToken, so the other send has no device to address.
        backend.store.find("users", "_id", "5f1b00000000000000000002").addProperty("firebaseToken", "device-priya");
        ChatPeopleActivity people = chatList();
        send(open(people, "Meera Iyer"), "No device");
        send(open(people, "Priya Nair"), "Ping");
        // The waits below see pushes written after this call, so the returned list follows the
        // store.
        List<JsonObject> pushes = backend.store.list("pushRequests");
        waitFor(() -> pushes.size() == 1);
        // After the first push arrives, waits a further 500 ms so that a late push for the
        // recipient without a device would still fail the size check.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(1, pushes.size());
        // to is a JSON array of device tokens, here holding just the known one.
        assertEquals("[\"device-priya\"]", pushes.get(0).get("to").toString());
        assertEquals("Ping", pushes.get(0).get("body").getAsString());
        assertEquals("chat", pushes.get(0).get("field7").getAsString());
    }

    /** Signs the student in and opens the chat list from the home screen. */
    public static ChatPeopleActivity chatList() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        ChatPeopleActivity people = StudentHome.open(home, R.id.btHomeChat, ChatPeopleActivity.class);
        RecyclerView list = people.findViewById(R.id.rvChatPeople);
        // Waits until a known staff row has loaded, so callers can search the list right away.
        waitFor(() -> row(list, "Priya Nair") != null);
        return people;
    }

    /** Opens the conversation with the person of the list row. */
    public static ChatActivity open(ChatPeopleActivity people, String name) {
        row(people.findViewById(R.id.rvChatPeople), name).performClick();
        // Robolectric only records the started intent, so the chat activity is built from it by
        // hand.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(people).getNextStartedActivity()).setup().get();
    }

    /**
     * Works on any Activity that has et_enter_message and btUpload, not only ChatActivity.
     */
    public static void send(android.app.Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.et_enter_message)).setText(message);
        chat.findViewById(R.id.btUpload).performClick();
    }

    /** The list row showing the text, or null. */
    public static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled out of the RecyclerView returns
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        // contentEquals compares against the TextView's CharSequence without converting it, and
        // the whole text must match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // Descends depth first into every child group, so a label nested anywhere in the row
        // counts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A message row's text. */
    public static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvChat)).getText().toString();
    }
}
