/*
 * Launches the payment link screen directly with a fee id extra after signing in. Tapping Pay on a
 * due fee creates an installment order and starts TutorPaymentActivity, then finishes the link
 * screen. Tapping Pay on a fee already paid starts nothing and creates no installment order.
 */
package com.talnenia.connect.views.fee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Pay a fee from a notification link (the link carries the installment's id). */
public class PaymentDeeplinkActivityTest extends AppTest {

    /**
     * Signing in first gives the screen's requests a session; the fee id travels as
     * "studentFeeId".
     */
    private PaymentDeeplinkActivity open(String feeId) throws Exception {
        signIn(StudentHome.STUDENT, StudentHome.PASSWORD);
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PaymentDeeplinkActivity.class)
                .putExtra("studentFeeId", feeId);
        return Robolectric.buildActivity(PaymentDeeplinkActivity.class, link).setup().get();
    }

    @Test
    public void payingADueFeeOpensTheCheckoutForItsOrder() throws Exception {
        PaymentDeeplinkActivity link = open("5f1e00000000000000000002");
        link.findViewById(R.id.btPay).performClick();
        // The checkout starts only after the server creates the order, so the test polls instead
        // of reading the intent at once.
        waitFor(() -> shadowOf(link).peekNextStartedActivity() != null);

        Intent pay = shadowOf(link).getNextStartedActivity();
        assertEquals(TutorPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The checkout intent spells its key "studentfeeid", unlike the link's "studentFeeId".
        assertEquals("5f1e00000000000000000002", pay.getStringExtra("studentfeeid"));
        String order = pay.getStringExtra("razorpayOrderId");
        // The order id passed to the checkout must match an order the backend stored with type
        // installment.
        assertEquals("installment", backend.store.find("paymentOrders", "razorpayOrderId", order).get("type").getAsString());
        assertTrue(link.isFinishing());
    }

    @Test
    public void aFeeAlreadyPaidOpensNoCheckout() throws Exception {
        PaymentDeeplinkActivity link = open("5f1e00000000000000000001");
        link.findViewById(R.id.btPay).performClick();
        // No event marks "nothing happened", so the main looper runs in 50 ms steps for about 1.5
        // s, roughly 30 rounds, to let a late answer start an activity if it would.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNull(shadowOf(link).getNextStartedActivity());
        // Checking the store as well ensures no installment order was created, even one that
        // failed to open a checkout.
        assertTrue(backend.store.list("paymentOrders").stream().noneMatch(o -> "installment".equals(o.get("type").getAsString())));
    }
}
