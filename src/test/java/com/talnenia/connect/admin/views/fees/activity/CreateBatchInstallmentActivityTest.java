/*
 * Creates a fee for a whole batch from the batch's manage screen, through the fees icon. It checks
 * that saving makes one instalment per batch member, each tied to the batch, and that a missing
 * amount stops the screen with a toast.
 */
package com.talnenia.connect.admin.views.fees.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchTestSupport;

import java.util.List;

import org.junit.Test;

/** A fee for a whole batch, from the batch's manage screen. */
public class CreateBatchInstallmentActivityTest extends BatchTestSupport {

    /** Every student of the batch gets the instalment. */
    @Test
    public void batchFeeReachesEveryStudent() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        // The stored batch record gives the expected count: one instalment for each entry of its
        // "users" array.
        JsonObject batch = batchNamed("JEE 2025 Morning");
        manage.findViewById(R.id.ivFees).performClick();
        CreateBatchInstallmentActivity create = next(manage, CreateBatchInstallmentActivity.class);
        ((EditText) create.findViewById(R.id.etInstallmentAmount)).setText("800");
        ((EditText) create.findViewById(R.id.etInstallmentDescription)).setText("Exam fee");
        create.findViewById(R.id.btSaveInstallment).performClick();
        waitFor(create::isFinishing);
        // Selects by description, because the seed already holds other instalments.
        List<JsonObject> fees = backend.store.where("installments", f -> "Exam fee".equals(f.get("description").getAsString()));
        assertEquals(batch.getAsJsonArray("users").size(), fees.size());
        // Every new instalment must carry the batch's _id as its batchId.
        for (JsonObject fee : fees) assertEquals(batch.get("_id").getAsString(), fee.get("batchId").getAsString());
    }

    /** Without an amount nothing is sent. */
    @Test
    public void amountIsRequired() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        manage.findViewById(R.id.ivFees).performClick();
        CreateBatchInstallmentActivity create = next(manage, CreateBatchInstallmentActivity.class);
        ((EditText) create.findViewById(R.id.etInstallmentDescription)).setText("Exam fee");
        create.findViewById(R.id.btSaveInstallment).performClick();
        // Only the amount is left empty, so this toast comes from that field's check and the
        // screen stays open.
        assertEquals("Enter the amount", toast());
        assertFalse(create.isFinishing());
    }
}
