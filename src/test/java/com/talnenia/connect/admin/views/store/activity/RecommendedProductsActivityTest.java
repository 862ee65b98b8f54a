/*
 * Follows an admin buying a product the platform recommends: the home page's products entry, the
 * recommended list, the second item's details, then buy now. Buying must create a payment order in
 * the store with the product's id as refId, its price as amount and status created. It must also
 * start the payment activity with that order's gateway id and type adminstore. That activity is
 * then opened from the same intent; it must show its failed card, and the stored order must still
 * be created.
 */
package com.talnenia.connect.admin.views.store.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivityTest;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Buying a product the platform recommends to the institute. */
public class RecommendedProductsActivityTest extends AppTest {

    @Test
    public void buyingARecommendedProductOpensTheCheckoutForAnUnpaidOrder() throws Exception {
        AdminHomePageActivity home = AdminHomePageActivityTest.openHome(signIn("priya.nair@example.com", "admin123"));
        home.findViewById(R.id.llProducts).performClick();
        // The intent is taken straight from the home activity's shadow because this class extends
        // AppTest, not QuizTestSupport with its next helper.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecommendedProductsActivity.class.getName(), next.getComponent().getClassName());
        RecommendedProductsActivity products = Robolectric.buildActivity(RecommendedProductsActivity.class, next).setup().get();
        RecyclerView list = products.findViewById(R.id.rvRecommended);
        waitFor(() -> list.getChildCount() > 0);
        // Exactly two recommendations; the SMS pack is picked by position, so the order they are
        // listed in matters.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SMS Pack (10,000)", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        list.getChildAt(1).findViewById(R.id.cdAllCourse).performClick();
        // The detail activity is built directly from the intent the list started, without checking
        // which class it names.
        RecommendedProductDetailsActivity detail = Robolectric.buildActivity(RecommendedProductDetailsActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        assertEquals("Rs 1999.0/-", ((TextView) detail.findViewById(R.id.tvProdPrice)).getText().toString());
        detail.findViewById(R.id.tvBuyNow).performClick();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below. The
        // wait covers the asynchronous order request.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("Transaction initiated", ShadowToast.getTextOfLatestToast());

        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(TutorPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("adminstore", pay.getStringExtra("type"));
        // The order is found by the gateway order id passed in the intent, which ties the checkout
        // screen to the stored record.
        JsonObject order = backend.store.find("paymentOrders", "razorpayOrderId", pay.getStringExtra("razorpayOrderId"));
        assertEquals("5f2b00000000000000000002", order.get("refId").getAsString());
        // The amount must equal the 1999.0 price shown on the detail screen exactly, with zero
        // tolerance.
        assertEquals(1999.0, order.get("amount").getAsDouble(), 0);
        assertEquals("created", order.get("status").getAsString());

        // The gateway stand-in reports the checkout not paid, and the order stays unpaid.
        TutorPaymentActivity checkout = Robolectric.buildActivity(TutorPaymentActivity.class, pay).setup().get();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.cdFailed).getVisibility());
        // The status is read again after the checkout screen has run and must still be created.
        assertEquals("created", order.get("status").getAsString());
    }
}
