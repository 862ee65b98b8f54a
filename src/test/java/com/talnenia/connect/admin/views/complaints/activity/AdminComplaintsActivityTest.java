/*
 * Walks the admin from the home dashboard into the complaints list and replies to a seeded
 * complaint. A first press of Reply with an empty field must only set an error. A second press
 * with text must raise a toast, show the reply under the complaint and store it.
 */
package com.talnenia.connect.admin.views.complaints.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.connect.talnenia.R;
import com.talnenia.connect.admin.views.content.ContentTestSupport;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminComplaintsActivityTest extends ContentTestSupport {

    /** A blank reply is not sent; a reply to a seeded complaint is stored and shown under it. */
    @Test
    public void replyToComplaint() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        // The dashboard counters are added after the home finishes loading, so the test waits for
        // tvDashComplaints to exist before it clicks.
        waitFor(() -> home.findViewById(R.id.tvDashComplaints) != null);
        home.findViewById(R.id.tvDashComplaints).performClick();
        AdminComplaintsActivity complaints = next(home, AdminComplaintsActivity.class).get();
        String body = "The library closes too early on weekdays.";
        waitFor(() -> row(complaints, R.id.rvComplaints, body) != null);
        View complaint = row(complaints, R.id.rvComplaints, body);
        // The sender line combines the complaint's category and the student's name, separated by a
        // middle dot.
        assertEquals("Miscellaneous · Aarav Sharma",
                ((android.widget.TextView) complaint.findViewById(R.id.tvComplaintFrom)).getText().toString());

        complaint.findViewById(R.id.btnReply).performClick();
        // Pressing Reply on a blank field sets an error on etReply and does not send anything. The
        // final store count confirms that no reply was added.
        assertEquals("Enter reply", ((EditText) complaint.findViewById(R.id.etReply)).getError().toString());

        ((EditText) complaint.findViewById(R.id.etReply)).setText("The reading room stays open till 9 pm.");
        complaint.findViewById(R.id.btnReply).performClick();
        waitForToast("Reply sent");
        // The row is looked up again on every poll because the list can redraw it after the reply.
        // The replies text has to end with the new reply.
        waitFor(() -> row(complaints, R.id.rvComplaints, body) != null && ((android.widget.TextView) row(complaints, R.id.rvComplaints, body)
                .findViewById(R.id.tvComplaintReplies)).getText().toString().endsWith("The reading room stays open till 9 pm."));
        // Two replies are stored: one was already on the complaint and the other is the reply just
        // sent.
        assertEquals(2, backend.store.find("complaints", "body", body).getAsJsonArray("replies").size());
    }
}
