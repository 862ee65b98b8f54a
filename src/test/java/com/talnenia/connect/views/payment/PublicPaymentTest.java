/*
 * Covers paying fees without signing in. A link on the login screen opens an input form, a valid
 * form opens an OTP screen, and a matching OTP opens the payment gateway. openFromLogin walks from
 * the launcher through the login screen to the form, and both tests use it. The success test
 * passes each screen's intent to the next one and reads the OTP that the backend stored for the
 * phone, so no real message is needed. It ends by checking that the order given to the gateway is
 * stored as paid.
 */
package com.talnenia.connect.views.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.talnenia.R;
import com.mukesh.OtpView;
import com.razorpay.Checkout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.login.AuthActivity;
import com.talnenia.connect.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Pay fees without an account: amount and phone, the OTP, the gateway. */
public class PublicPaymentTest extends AppTest {

    /** The institute has a payment link, so the log-in screen offers "Pay fees". */
    private PublicPaymentInputActivity openFromLogin() throws Exception {
        Activity launcher = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // The launcher starts the login screen, and building it from that intent keeps the same
        // extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The link appears only after the institute's payment link has loaded, so an earlier click
        // would do nothing.
        waitFor(() -> login.findViewById(R.id.tvPayment).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.tvPayment).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PublicPaymentInputActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PublicPaymentInputActivity.class, next).setup().get();
    }

    @Test
    public void anAmountIsNeededBeforeGoingOn() throws Exception {
        PublicPaymentInputActivity input = openFromLogin();
        ((EditText) input.findViewById(R.id.etMobile)).setText("9000000011");
        // Only the phone was filled, so the amount is empty when the form is checked.
        input.findViewById(R.id.btnProceed).performClick();

        assertEquals("Please enter the amount", ShadowToast.getTextOfLatestToast());
        // A refused form must not start the OTP screen.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void aRegisteredPhonePaysAfterTheOtpAndTheCallbackRecordsThePayment() throws Exception {
        PublicPaymentInputActivity input = openFromLogin();
        ((EditText) input.findViewById(R.id.etAmount)).setText("2500");
        ((EditText) input.findViewById(R.id.etMobile)).setText("9000000011");
        ((EditText) input.findViewById(R.id.etNote)).setText("March fee");
        input.findViewById(R.id.btnProceed).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        // The amount travels as an int under "Amount", while the gateway intent uses "amount"; the
        // two keys differ by case.
        assertEquals(2500, next.getIntExtra("Amount", 0));
        assertEquals("5f1a00000000000000000001", next.getStringExtra("OrgId"));

        PublicPaymentOtpActivity otp = Robolectric.buildActivity(PublicPaymentOtpActivity.class, next).setup().get();
        // The backend creates the OTP when the screen sends it, so the store is polled until the
        // record for this phone appears.
        waitFor(() -> backend.store.find("otps", "phone", "9000000011") != null);
        ((OtpView) otp.findViewById(R.id.otp_view)).setText(backend.store.find("otps", "phone", "9000000011").get("otp").getAsString());
        // Entering the full code is enough to continue; no button is pressed.
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(otp).getNextStartedActivity();
        assertEquals(PublicPaymentGatewayActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals(2500, gateway.getIntExtra("amount", 0));

        Checkout.setNextPaymentId("pay_A10test");
        PublicPaymentGatewayActivity payment = Robolectric.buildActivity(PublicPaymentGatewayActivity.class, gateway).setup().get();
        waitFor(() -> payment.findViewById(R.id.cdSuccess).getVisibility() == View.VISIBLE);
        assertEquals("Payment of INR 2500 successful.", ((TextView) payment.findViewById(R.id.tvPaymentSuccess)).getText().toString());
        // The gateway intent's orderId names the order that the callback must have marked paid.
        assertEquals("paid", backend.store.find("paymentOrders", "razorpayOrderId",
                gateway.getStringExtra("orderId")).get("status").getAsString());
    }
}
