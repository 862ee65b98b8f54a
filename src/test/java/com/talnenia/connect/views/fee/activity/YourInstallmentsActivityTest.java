/*
 * Walks the fee screens from the profile hub. The due list has one installment, and Pay now opens
 * TutorPaymentActivity with the fee id and an order. The checkout reports failure unless a payment
 * id is set for it. Payment is confirmed only when the webhook posts a matching order, payment id
 * and signature; paid then turns true and the fee moves to the history. The webhook helper is
 * public static so other tests can post the same confirmation.
 */
package com.talnenia.connect.views.fee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.BuildConfig;
import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Pay my pending installment, payment history, the checkout screen. */
public class YourInstallmentsActivityTest extends AppTest {
    /**
     * The one unpaid installment the due list shows; paid reads its status.
     */
    private static final String DUE_FEE = "5f1e00000000000000000002";

    private HomepageActivity home() throws Exception {
        return StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
    }

    /** From the profile hub's fees card to the due list, then Pay now on its one row. */
    private Intent payDueInstallment(HomepageActivity home) throws Exception {
        StudentHome.profile(home);
        YourInstallmentsActivity fees = StudentHome.open(home, R.id.llYourInstallments, YourInstallmentsActivity.class);
        RecyclerView list = fees.findViewById(R.id.rvYourInstallments);
        // The adapter is set after the fees load, so its count is checked only once it exists.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView children exist only after layout; measuring and laying out by hand makes
        // getChildAt(0) non-null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Rs 15000/-", ((TextView) list.getChildAt(0).findViewById(R.id.tvAmount)).getText().toString());
        list.getChildAt(0).findViewById(R.id.llPayNow).performClick();
        // The checkout starts after the order is created on the server, so the test polls for it.
        waitFor(() -> shadowOf(fees).peekNextStartedActivity() != null);
        Intent pay = shadowOf(fees).getNextStartedActivity();
        assertEquals(TutorPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("student", pay.getStringExtra("type"));
        assertEquals(DUE_FEE, pay.getStringExtra("studentfeeid"));
        return pay;
    }

    /**
     * Reads the installment's status flag from the backend store; a missing record or field makes
     * this throw.
     */
    private boolean paid(String feeId) {
        return backend.store.find("installments", "_id", feeId).get("status").getAsBoolean();
    }

    @Test
    public void payingWithTheGatewayLeftAsItIsShowsTheFailureAndTheInstallmentStaysDue() throws Exception {
        // No payment id is set here, so the checkout ends in its failure state and nothing is
        // marked paid.
        TutorPaymentActivity checkout = Robolectric.buildActivity(TutorPaymentActivity.class,
                payDueInstallment(home())).setup().get();

        assertEquals(View.VISIBLE, checkout.findViewById(R.id.cdFailed).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.cdSuccess).getVisibility());
        assertEquals("Payment Failure", ((TextView) checkout.findViewById(R.id.textView)).getText().toString());
        assertFalse(paid(DUE_FEE));
    }

    @Test
    public void aGatewayPaymentMarksTheInstallmentPaidAndItMovesToTheHistory() throws Exception {
        HomepageActivity home = home();
        Intent pay = payDueInstallment(home);
        String order = pay.getStringExtra("razorpayOrderId");
        // Sets the payment id the next checkout reports, so it ends in success and the webhook
        // below can confirm it.
        Checkout.setNextPaymentId("pay_H1test");
        TutorPaymentActivity checkout = Robolectric.buildActivity(TutorPaymentActivity.class, pay).setup().get();
        assertEquals("Payment Success", ((TextView) checkout.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.cdSuccess).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.cdFailed).getVisibility());
        // Back stays blocked; Done leaves.
        checkout.onBackPressed();
        assertFalse(checkout.isFinishing());
        checkout.findViewById(R.id.btDone_one).performClick();
        assertTrue(checkout.isFinishing());

        // The gateway tells the server: a forged payment id is refused, the gateway's own is taken.
        assertEquals(400, webhook(order, "pay_forged", "signed:" + order + "|pay_other"));
        assertFalse(paid(DUE_FEE));
        assertEquals(200, webhook(order, "pay_H1test", "signed:" + order + "|pay_H1test"));
        assertTrue(paid(DUE_FEE));
        // Posting the same confirmation again gets 409 once the installment is paid, so a replay
        // cannot pay it twice.
        assertEquals(409, webhook(order, "pay_H1test", "signed:" + order + "|pay_H1test"));

        PaymentHistoryActivity history = StudentHome.open(home, R.id.llPayments, PaymentHistoryActivity.class);
        RecyclerView paidList = history.findViewById(R.id.rvPaymentHistory);
        waitFor(() -> paidList.getAdapter() != null);
        // The history now has two rows: the installment paid before and this one.
        assertEquals(2, paidList.getAdapter().getItemCount());
        YourInstallmentsActivity fees = StudentHome.open(home, R.id.llYourInstallments, YourInstallmentsActivity.class);
        waitFor(() -> ((RecyclerView) fees.findViewById(R.id.rvYourInstallments)).getAdapter() != null);
        // With no installment left due, the due list shows its empty placeholder.
        assertEquals(View.VISIBLE, fees.findViewById(R.id.llNofee).getVisibility());
    }

    @Test
    public void theHistoryListsOnlyPaidInstallments() throws Exception {
        HomepageActivity home = home();
        StudentHome.profile(home);
        PaymentHistoryActivity history = StudentHome.open(home, R.id.llPayments, PaymentHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rvPaymentHistory);
        waitFor(() -> list.getAdapter() != null);

        // Only the installment already paid is listed; the due one is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, history.findViewById(R.id.llNoPayments).getVisibility());
        // The list is laid out by hand so its first child can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("First term fee", ((TextView) list.getChildAt(0).findViewById(R.id.tvDesc)).getText().toString());
        // Paid rows hide the Pay now button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.llPayNow).getVisibility());
    }

    /** What the gateway's server sends when an order is paid (Razorpay's webhook). */
    public static int webhook(String order, String paymentId, String signature) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("order_id", order);
        body.addProperty("payment_id", paymentId);
        body.addProperty("signature", signature);
        HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.BASE_URL + "razorpay/webhook").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The body stream is closed before the response is read, which ends the request body.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = http.getResponseCode();
        http.disconnect();
        return code;
    }
}
