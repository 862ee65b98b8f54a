/*
 * Tests the ask-a-doubt screen opened from the doubts tab's floating button: picking a subject and
 * a chapter from single-choice dialogs, typing a title and description, and submitting. A good
 * post is judged by the toast, the activity finishing and the doubt stored in the backend.
 * Rejected ones are judged by a toast or field errors, with the store's doubt count unchanged.
 * choose drives each dialog, and the chapter dialog is used only after a subject is picked and the
 * chapter view has a click listener.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.parent.doubts.DoubtsTab;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A student asks a doubt from the doubts tab's button. */
public class AskDoubtActivityTest extends AppTest {
    /**
     * The signed-in student's user id, used to find the posted doubt in the store.
     */
    private static final String AARAV = "5f1b00000000000000000001";

    private AskDoubtActivity openAsk() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        // The tab is opened and waited for first, so the ask screen starts after the tab's
        // subjects are cached.
        DoubtsTab.open(home);
        return StudentHome.open(home, R.id.floating_action_button, AskDoubtActivity.class);
    }

    /** Picks the row of the single-choice dialog the view opens, then OK. */
    private static void choose(AskDoubtActivity ask, int view, String row) {
        ask.findViewById(view).performClick();
        // The dialog that the click just opened is taken from ShadowDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows match on the item's toString, so the given text must be exact.
            if (row.equals(list.getAdapter().getItem(i).toString())) {
                // performItemClick needs a row view, so one is built from the adapter instead of
                // relying on the dialog's list having laid it out.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling the main looper runs whatever the OK button posted before choose returns.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static void write(AskDoubtActivity ask, String title, String description) {
        ((EditText) ask.findViewById(R.id.title_editText)).setText(title);
        ((EditText) ask.findViewById(R.id.desc_edit_text)).setText(description);
    }

    @Test
    public void aDoubtWithSubjectChapterAndTextIsPosted() throws Exception {
        AskDoubtActivity ask = openAsk();
        choose(ask, R.id.select_subject, "Electricity");
        TextView chapter = ask.findViewById(R.id.select_chapter);
        // The chapter picker works only once it has a click listener, which it gets after a
        // subject is chosen.
        waitFor(chapter::hasOnClickListeners);
        choose(ask, R.id.select_chapter, "Current Electricity");
        assertEquals("Current Electricity", chapter.getText().toString());
        write(ask, "Ohm's law at high temperature", "Does the resistance stay constant when the wire heats up?");

        ask.findViewById(R.id.submit_doubt_ripple).performClick();
        // A successful post finishes the activity, and the toast and store are checked only after
        // that.
        waitFor(ask::isFinishing);

        assertEquals("Doubt posted successfully", ShadowToast.getTextOfLatestToast());
        List<JsonObject> mine = backend.store.where("doubts", d -> AARAV.equals(d.get("userId").getAsString()));
        // Exactly one doubt by this student; a repeated post would make it two.
        assertEquals(1, mine.size());
        assertEquals("Ohm's law at high temperature", mine.get(0).get("title").getAsString());
        assertEquals("5f30000000000000000000s2", mine.get(0).get("subjectId").getAsString());
        assertEquals("5f31000000000000000000a3", mine.get(0).get("chapterId").getAsString());
    }

    @Test
    public void withoutSubjectOrWithoutChapterNothingIsPosted() throws Exception {
        AskDoubtActivity ask = openAsk();
        write(ask, "Units of work", "Is the joule the same as a newton metre?");
        // The doubt count before submitting, so the test can show afterwards that nothing was
        // added.
        int before = backend.store.list("doubts").size();

        ask.findViewById(R.id.submit_doubt_ripple).performClick();
        // With no subject picked, the toast is already there right after the click.
        assertEquals("Please select subject and its chapter", ShadowToast.getTextOfLatestToast());

        choose(ask, R.id.select_subject, "Mechanics");
        waitFor(ask.findViewById(R.id.select_chapter)::hasOnClickListeners);
        // Clearing the toasts makes the next assertion about a new toast rather than the first one
        // left over.
        ShadowToast.reset();
        ask.findViewById(R.id.submit_doubt_ripple).performClick();
        assertEquals("Please select subject and its chapter", ShadowToast.getTextOfLatestToast());

        // The queued work is run before checking that the screen stayed open and nothing was
        // stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!ask.isFinishing());
        assertEquals(before, backend.store.list("doubts").size());
    }

    @Test
    public void aChapterPickedUnderAnotherSubjectIsNotPosted() throws Exception {
        AskDoubtActivity ask = openAsk();
        choose(ask, R.id.select_subject, "Mechanics");
        waitFor(ask.findViewById(R.id.select_chapter)::hasOnClickListeners);
        choose(ask, R.id.select_chapter, "Laws of Motion");
        // Picking the subject again after choosing a Mechanics chapter leaves a chapter that does
        // not belong to Electricity, and the submit must reject it with the same toast.
        choose(ask, R.id.select_subject, "Electricity");
        write(ask, "Charge and current", "Is one ampere one coulomb per second?");
        int before = backend.store.list("doubts").size();
        ShadowToast.reset();

        ask.findViewById(R.id.submit_doubt_ripple).performClick();

        assertEquals("Please select subject and its chapter", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, backend.store.list("doubts").size());
    }

    @Test
    public void aBlankTitleOrDescriptionIsFlaggedOnItsField() throws Exception {
        AskDoubtActivity ask = openAsk();
        choose(ask, R.id.select_subject, "Mechanics");
        waitFor(ask.findViewById(R.id.select_chapter)::hasOnClickListeners);
        choose(ask, R.id.select_chapter, "Laws of Motion");
        // A single space counts as blank, as the title error shows, so the title is judged after
        // trimming.
        write(ask, " ", "");

        ask.findViewById(R.id.submit_doubt_ripple).performClick();

        // One click sets both errors, so the description is checked even though the title already
        // failed.
        assertEquals("Title cannot be empty", ((EditText) ask.findViewById(R.id.title_editText)).getError().toString());
        assertEquals("Description cannot be empty", ((EditText) ask.findViewById(R.id.desc_edit_text)).getError().toString());
        assertTrue(!ask.isFinishing());
    }
}
