/*
 * Follows a purchase from a product's details page to the cart. addTestSeries installs the split,
 * signs in, starts the details screen for a fixed product id, and taps the button that adds the
 * product and opens the cart. The tests then apply and remove a coupon, and check that an unpaid
 * checkout records a cart payment order but no purchase. Each check waits for the cart's
 * network-driven views.
 */
package com.talnenia.marketplace.ui.cart;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.marketplace.MarketSplit;
import com.talnenia.marketplace.R;
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying from a product's page: the cart, a coupon, and checkout. */
public class CartActivityTest extends AppTest {

    /** Logs in, opens the test series' page (as a store card does) and adds it to the cart. */
    static CartActivity addTestSeries() throws Exception {
        // The split is marked installed before sign-in and before any split screen starts.
        MarketSplit.install();
        StudentHome.start(signIn(STUDENT, PASSWORD));
        PrivateStoreDetailsActivity details = MarketSplit.start(PrivateStoreDetailsActivity.class,
                new Intent().putExtra("course id", "6a1000000000000000000002"));
        Button buy = details.findViewById(R.id.btDetailsBuyCourse);
        waitFor(buy::isShown);
        // The label shows the product is not yet in the cart. The click adds it and starts the
        // cart only after that request returns, hence the wait.
        assertEquals("Add to cart", buy.getText().toString());
        buy.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return MarketSplit.start(CartActivity.class, shadowOf(details).getNextStartedActivity());
    }

    static String text(CartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void aProductAddedFromItsPageIsInTheCartAndACouponTakesItsPercentageOff() throws Exception {
        CartActivity cart = addTestSeries();
        // llRvCart becomes visible only once the cart's items have loaded.
        waitFor(() -> cart.findViewById(R.id.llRvCart).isShown());
        assertEquals("₹ 1499", text(cart, R.id.tvTotalPayable));
        ((EditText) cart.findViewById(R.id.etCode)).setText("NOPE");
        // An unknown code is rejected with a toast.
        cart.findViewById(R.id.btnUseCode).performClick();
        waitFor(() -> "Invalid coupon code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) cart.findViewById(R.id.etCode)).setText("SUNRISE10");
        cart.findViewById(R.id.btnUseCode).performClick();
        // 1499 less 10 percent, which is 149.9, gives 1349.1, and the applied code is then shown.
        waitFor(() -> text(cart, R.id.tvTotalPayable).equals("₹ 1349.1"));
        assertEquals("SUNRISE10", text(cart, R.id.tvCouponCode));
        cart.findViewById(R.id.btnRemoveCode).performClick();
        // Removing the code restores the full price.
        waitFor(() -> text(cart, R.id.tvTotalPayable).equals("₹ 1499"));
    }

    @Test
    public void checkoutThatIsNotPaidLeavesTheCartAndBuysNothing() throws Exception {
        CartActivity cart = addTestSeries();
        waitFor(() -> cart.findViewById(R.id.llRvCart).isShown());
        // Checkout here does not complete payment and ends with the failure toast.
        cart.findViewById(R.id.btCheckoutCart).performClick();
        waitFor(() -> "Sorry, payment failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Exactly one payment order of type "cart" is stored, and no purchase record exists for
        // the product.
        assertEquals(1, backend.store.where("paymentOrders", o -> "cart".equals(o.get("type").getAsString())).size());
        assertTrue(backend.store.where("marketPurchases",
                p -> "6a1000000000000000000002".equals(p.get("productId").getAsString())).isEmpty());
        // Removing the item empties the cart.
        cart.findViewById(R.id.rv_marketplace_cart).measure(0, 0);
        cart.findViewById(R.id.rv_marketplace_cart).layout(0, 0, 1000, 1000);
        ((androidx.recyclerview.widget.RecyclerView) cart.findViewById(R.id.rv_marketplace_cart))
                .getChildAt(0).findViewById(R.id.btCartRemove).performClick();
        waitFor(() -> cart.findViewById(R.id.llEmptyCart).getVisibility() == View.VISIBLE);
    }
}
