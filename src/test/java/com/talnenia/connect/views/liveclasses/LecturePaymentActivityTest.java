/*
 * Tests paying for a paid live lecture. `payLecture` signs in, opens the price screen with a
 * lecture detail holding the amount and a payment-gateway order id, and taps Pay. It returns the
 * intent for `LectureGatewayActivity`. Each test then builds the gateway, and the backend's
 * "paymentOrders" entry with that order id shows the outcome.
 */
package com.talnenia.connect.views.liveclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pay for a paid live lecture: the price screen, then the gateway for the lecture's order. */
public class LecturePaymentActivityTest extends AppTest {
    /**
     * Payment-gateway order id inside the lecture detail; `order()` finds the stored order by it.
     */
    private static final String ORDER = "order_5f2b0000000001";
    private static final String LECTURE = "5f2c00000000000000000001";

    /**
     * Signs in without starting the home, because the price screen is built straight from an
     * intent.
     */
    private Intent payLecture() throws Exception {
        signIn(StudentHome.STUDENT, StudentHome.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LecturePaymentActivity.class)
                .putExtra("lecture_detail", new RespCheckLiveLecture(29900, ORDER))
                .putExtra("lName", "Organic chemistry").putExtra("lBy", "Meera Iyer")
                .putExtra("lId", LECTURE).putExtra("channel_name", "chem-101");
        // The lecture detail carries 29900 and the screen shows "299 /-", so the amount is shown
        // divided by 100.
        LecturePaymentActivity price = Robolectric.buildActivity(LecturePaymentActivity.class, intent).setup().get();
        assertEquals("299 /-", ((TextView) price.findViewById(R.id.tvAmount)).getText().toString());
        price.findViewById(R.id.tvPay).performClick();
        Intent gateway = shadowOf(price).getNextStartedActivity();
        assertEquals(LectureGatewayActivity.class.getName(), gateway.getComponent().getClassName());
        return gateway;
    }

    private JsonObject order() {
        return backend.store.find("paymentOrders", "razorpayOrderId", ORDER);
    }

    @Test
    public void aPaidLectureOrderIsRecordedAsPaid() throws Exception {
        Intent gateway = payLecture();
        // Set before the gateway is built so its checkout finishes with this payment id. The
        // failure test sets none and sees the failure card.
        Checkout.setNextPaymentId("pay_H5test");
        Robolectric.buildActivity(LectureGatewayActivity.class, gateway).setup();
        // The order is updated asynchronously after the gateway returns, so the test polls until
        // it reads "paid".
        waitFor(() -> "paid".equals(order().get("status").getAsString()));

        assertEquals("pay_H5test", order().get("paymentId").getAsString());
    }

    @Test
    public void anUnpaidLectureShowsTheFailureAndStaysUnpaid() throws Exception {
        LectureGatewayActivity gateway = Robolectric.buildActivity(LectureGatewayActivity.class, payLecture()).setup().get();

        assertEquals(View.VISIBLE, gateway.findViewById(R.id.cdFailed).getVisibility());
        // A failed payment leaves the order in "created".
        assertEquals("created", order().get("status").getAsString());
    }
}
