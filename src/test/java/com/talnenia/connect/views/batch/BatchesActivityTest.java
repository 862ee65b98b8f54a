/*
 * Signs in the student, opens the batch list through the home profile and checks by name that
 * exactly one batch is listed, the one the student belongs to.
 */
package com.talnenia.connect.views.batch;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;

public class BatchesActivityTest extends AppTest {
    @Test
    public void listsTheBatchesTheStudentIsIn() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(STUDENT, PASSWORD));
        StudentHome.profile(home);
        BatchesActivity batches = StudentHome.open(home, R.id.ll_Batches, BatchesActivity.class);
        RecyclerView list = batches.findViewById(R.id.rvBatchList);
        // Waits for the asynchronous load; a count of exactly one also shows that no other batch
        // is listed.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("JEE 2025 Morning", ((TextView) list.getChildAt(0).findViewById(R.id.batchName)).getText().toString());
    }
}
