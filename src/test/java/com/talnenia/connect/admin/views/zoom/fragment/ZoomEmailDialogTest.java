/*
 * Drives the licence-purchase sheet on the Go Live screen. `sheet` taps the buy-licence card and
 * fetches the dialog by its fragment tag, and `proceed` types an email and taps Proceed on that
 * same dialog. The first test checks that bad emails leave no licence order, start no screen and
 * keep the sheet open. The second checks that a good email creates an unpaid licence order and
 * hands its order id to the payment screen.
 */
package com.talnenia.connect.admin.views.zoom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.golive.activity.ZoomLectureCreateActivity;
import com.talnenia.connect.admin.views.golive.activity.ZoomLectureCreateActivityTest;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;

import org.junit.Test;

/** Buying a live-class licence from the sheet the Go Live screen shows. */
public class ZoomEmailDialogTest extends AppTest {

    /**
     * Must equal the tag the host screen uses when it shows the sheet; both helpers and tests look
     * the fragment up by it, so a mismatch makes every lookup return null.
     */
    private static final String TAG = "License Purchase";

    private static ZoomEmailDialog sheet(ZoomLectureCreateActivity host) {
        host.findViewById(R.id.cdBuyLicense).performClick();
        // Showing a dialog fragment is committed asynchronously, so the main looper is drained
        // before the lookup; without this findFragmentByTag would still return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (ZoomEmailDialog) host.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private static void proceed(ZoomEmailDialog dialog, String email) {
        ((EditText) dialog.requireView().findViewById(R.id.etLicenseEmail)).setText(email);
        dialog.requireView().findViewById(R.id.btnProceed).performClick();
    }

    @Test
    public void aMalformedOrBlankEmailStartsNoPurchase() throws Exception {
        ZoomLectureCreateActivity host = ZoomLectureCreateActivityTest.goLive();
        ZoomEmailDialog dialog = sheet(host);
        // Two rejected inputs on one dialog: an address with no top-level part, then whitespace
        // only, which covers the blank-after-trim case.
        proceed(dialog, "priya.nair@example");
        proceed(dialog, "   ");
        // Advances the paused main looper by a second so any request or navigation the taps might
        // have posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Filters on type so that only licence orders count; other payment orders already in the
        // store don't make the check fail.
        assertTrue(backend.store.where("paymentOrders", x -> "license".equals(x.get("type").getAsString())).isEmpty());
        assertNull(shadowOf(host).peekNextStartedActivity());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void aValidEmailOpensTheCheckoutForAnUnpaidLicenceOrder() throws Exception {
        ZoomLectureCreateActivity host = ZoomLectureCreateActivityTest.goLive();
        proceed(sheet(host), "live.classes@example.com");
        // Order creation goes through the backend, so the test polls until the payment screen is
        // started rather than idling once.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(TutorPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("license", pay.getStringExtra("type"));
        assertEquals("live.classes@example.com", pay.getStringExtra("email"));
        // The order id carried in the intent is the link back to the stored order; find throws
        // here if no order has that id.
        JsonObject order = backend.store.find("paymentOrders", "razorpayOrderId", pay.getStringExtra("razorpayOrderId"));
        assertEquals("license", order.get("type").getAsString());
        assertEquals("5f1a00000000000000000001", order.get("orgId").getAsString());
        // Delta 0 because the price is expected exactly.
        assertEquals(2499.0, order.get("amount").getAsDouble(), 0);
        assertEquals("created", order.get("status").getAsString());
        // The sheet is removed after the checkout intent is sent; idling lets that dismissal
        // commit before checking that the tag is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(TAG));
    }
}
