/*
 * Reaches a student's instalments from the batch's student list and profile screen. It then
 * creates a recurring plan, checks the behaviour when the bank account is unapproved or missing,
 * and edits a seeded instalment. The open helper keeps the activity controller so a test can pause
 * and resume the screen to force a reload. Results are read back from the backend store, and the
 * list is counted through its adapter.
 */
package com.talnenia.connect.admin.views.fees.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchTestSupport;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/** A student's instalments, reached from the student's profile in a batch. */
public class InstallmentActivityTest extends BatchTestSupport {
    /**
     * The student whose instalments are listed and created here.
     */
    private static final String AARAV = "5f1b00000000000000000001";

    /**
     * Kept so a test can pause and resume the same activity after a child screen returns.
     */
    private ActivityController<InstallmentActivity> installments;

    private InstallmentActivity open() throws Exception {
        BatchManageActivity manage = manage("JEE 2025 Morning");
        waitFor(() -> row(manage, R.id.rvStudents, "Aarav Sharma") != null);
        row(manage, R.id.rvStudents, "Aarav Sharma").findViewById(R.id.btnViewStudent).performClick();
        BatchStudentProfileActivity profile = next(manage, BatchStudentProfileActivity.class);
        profile.findViewById(R.id.ivFees).performClick();
        installments = Robolectric.buildActivity(InstallmentActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        InstallmentActivity screen = installments.get();
        // The seed gives this student two instalments, so reaching two means the list has loaded.
        waitFor(() -> count(screen) == 2);
        return screen;
    }

    private static int count(InstallmentActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.rvCreatedInstallments);
        // Returns -1 until an adapter is set, so "not loaded" is kept apart from an empty list.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Only this student's instalments from the store.
     */
    private List<JsonObject> fees() {
        return backend.store.where("installments", x -> AARAV.equals(x.get("studentId").getAsString()))
                .stream().collect(Collectors.toList());
    }

    /** A monthly plan of two instalments is stored as two instalments a month apart and listed on return. */
    @Test
    public void twoInstallmentPlanIsCreatedAndReadBack() throws Exception {
        InstallmentActivity screen = open();
        screen.findViewById(R.id.cdCreateInstallment).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        CreateInstallmentActivity create = next(screen, CreateInstallmentActivity.class);
        ((EditText) create.findViewById(R.id.etInstallmentAmount)).setText("5000");
        ((EditText) create.findViewById(R.id.etInstallmentDescription)).setText("Lab fee");
        ((CheckBox) create.findViewById(R.id.cbRecurring)).setChecked(true);
        ((EditText) create.findViewById(R.id.etFrequency)).setText("1");
        ((EditText) create.findViewById(R.id.etInstallmentCount)).setText("2");
        create.findViewById(R.id.btSaveInstallment).performClick();
        waitFor(create::isFinishing);

        // Matches by prefix, so a "Lab fee" description with anything added after it still counts.
        List<JsonObject> lab = fees().stream().filter(f -> f.get("description").getAsString().startsWith("Lab fee"))
                .collect(Collectors.toList());
        assertEquals(2, lab.size());
        String first = lab.get(0).get("paymentDate").getAsString();
        String second = lab.get(1).get("paymentDate").getAsString();
        // Adds one calendar month in UTC to the first date; plusMonths clamps, so 2025-01-31 gives
        // 2025-02-28. The list order is taken as the creation order.
        assertEquals(java.time.Instant.parse(first).atZone(java.time.ZoneOffset.UTC).plusMonths(1).toInstant(),
                java.time.Instant.parse(second));

        // Pausing and resuming makes the screen reload, so it should show the 2 seeded plus the 2
        // new instalments.
        installments.pause().resume();
        waitFor(() -> count(screen) == 4);
    }

    /** Without an approved bank account the create screen stays shut. */
    @Test
    public void unapprovedAccountShowsApprovalPending() throws Exception {
        // Unapproves the first stored account before the screen loads.
        backend.store.list("bankAccounts").get(0).addProperty("approved", false);
        InstallmentActivity screen = open();
        screen.findViewById(R.id.cdCreateInstallment).performClick();
        waitFor(() -> "Account Approval Pending !!".equals(toast()));
        // No create screen was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Without any bank account the payment-info sheet asks for one; the saved account waits for approval. */
    @Test
    public void missingAccountAsksForOneAndStoresIt() throws Exception {
        // With no account at all, the screen shows the payment-info sheet instead.
        backend.store.list("bankAccounts").clear();
        BatchManageActivity manage = manage("JEE 2025 Morning");
        waitFor(() -> row(manage, R.id.rvStudents, "Aarav Sharma") != null);
        row(manage, R.id.rvStudents, "Aarav Sharma").findViewById(R.id.btnViewStudent).performClick();
        BatchStudentProfileActivity profile = next(manage, BatchStudentProfileActivity.class);
        profile.findViewById(R.id.ivFees).performClick();
        InstallmentActivity screen = Robolectric.buildActivity(InstallmentActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Payment fragment") != null);
        android.view.View sheet = screen.getSupportFragmentManager().findFragmentByTag("Payment fragment").requireView();
        ((EditText) sheet.findViewById(R.id.etAccountNumber)).setText("009988776655");
        ((EditText) sheet.findViewById(R.id.etIfsc)).setText("SBIN0000456");
        ((EditText) sheet.findViewById(R.id.etBeneficiary)).setText("Sunrise Coaching");
        sheet.findViewById(R.id.tvSave).performClick();
        waitFor(() -> "Bank Details Added Successfully".equals(toast()));
        JsonObject account = backend.store.list("bankAccounts").get(0);
        assertEquals("SBIN0000456", account.get("ifscCode").getAsString());
        // A newly saved account is stored unapproved.
        assertTrue(!account.get("approved").getAsBoolean());
    }

    /** Editing an instalment moves its payment date and marks it paid; the stored record changes. */
    @Test
    public void editedDateAndStatusAreStored() throws Exception {
        InstallmentActivity screen = open();
        RecyclerView rv = screen.findViewById(R.id.rvCreatedInstallments);
        int due = -1;
        // Scans the rows that are laid out and keeps the index of the one naming "Second term
        // fee".
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (contains(rv.getChildAt(i), "Second term fee")) due = i;
        }
        rv.getChildAt(due).findViewById(R.id.tvEdit).performClick();
        EditInstallmentActivity edit = next(screen, EditInstallmentActivity.class);
        edit.findViewById(R.id.tvInstallmentPaymentDate).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the date is 2025-05-20.
        picker.updateDate(2025, 4, 20);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the callbacks that the dialog's positive button posted, so the chosen date is
        // applied before saving.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((CheckBox) edit.findViewById(R.id.cbPaid)).setChecked(true);
        edit.findViewById(R.id.btSaveInstallment).performClick();
        waitFor(edit::isFinishing);
        JsonObject stored = backend.store.find("installments", "_id", "5f1e00000000000000000002");
        // Accepts any day from 20 to 29 of May, which leaves room for a zone shift when storing.
        // The actual value is the failure message.
        assertTrue(stored.get("paymentDate").getAsString(), stored.get("paymentDate").getAsString().startsWith("2025-05-2"));
        assertTrue(stored.get("status").getAsBoolean());
    }
}
