/*
 * Tests the institute store in the student app, from a home button through product details and the
 * cart to the payment screen. Each test starts in `store` with either the institute store or the
 * shared store, and opens screens from the intents the clicks produce. The backend store is read
 * to check the "carts" and "paymentOrders" documents, and the third test edits "bankAccounts" to
 * see checkout blocked and then allowed. Stored orders stay "created" in every case.
 */
package com.talnenia.connect.views.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The institute store in the student's app: recommended products, the cart and its checkout. */
public class ProductListActivityTest extends AppTest {

    /**
     * Same as `StudentHome.open`; it builds the activity the click started after checking its
     * class.
     */
    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        return Robolectric.buildActivity(screen, StudentHome.next(from, view, screen)).setup().get();
    }

    /** Checks the cart out and opens the payment screen once the order is made. */
    private static MarketPaymentActivity checkout(StoreCartActivity cart) throws Exception {
        cart.findViewById(R.id.llCheckout).performClick();
        // The order is created before the payment screen starts, so the test polls with `peek` and
        // then builds the screen from the queued intent.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MarketPaymentActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
    }

    /**
     * `button` chooses which list opens, either `btHomeStore` or `btHomeSharedStore`. Returns once
     * at least one product row is laid out.
     */
    private ProductListActivity store(int button) throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        ProductListActivity list = open(home, button, ProductListActivity.class);
        RecyclerView products = list.findViewById(R.id.rvAllProd);
        waitFor(() -> products.getChildCount() > 0);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void aRecommendedProductIsAddedToTheCartAndCheckedOutUnpaid() throws Exception {
        ProductListActivity list = store(R.id.btHomeStore);
        RecyclerView products = list.findViewById(R.id.rvAllProd);
        // Only the institute's own product recommended to the student's batch.
        assertEquals(1, products.getChildCount());
        assertEquals("JEE Physics Crash Course", title(products, 0));
        // The tap must hit `rlProd` inside the row; the started intent is taken off the queue to
        // build the details screen.
        products.getChildAt(0).findViewById(R.id.rlProd).performClick();
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Details load asynchronously; a non-empty title means the loaded values are in place.
        waitFor(() -> text(details, R.id.tvTitle).length() > 0);
        // The student pays the charges: the price splits into base price and charges.
        assertEquals("Rs 2999.0 /-", text(details, R.id.tvProdSellingPrice));
        // The charges and the base price add up to the selling price: 85.94 + 2913.06 = 2999.00.
        assertEquals("Rs 85.94 /-", text(details, R.id.tvInternetCharges));
        assertEquals("Rs 2913.06/-", text(details, R.id.tvProductActualPrice));
        details.findViewById(R.id.llAddCart).performClick();
        // The count updating to "1" shows the add reached the backend; the toast is checked after
        // that.
        waitFor(() -> "1".equals(text(details, R.id.tvCartCount)));
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());

        StoreCartActivity cart = open(details, R.id.rlCart, StoreCartActivity.class);
        // The checkout row is awaited before reading the total, so the cart's contents have
        // loaded.
        waitFor(() -> cart.findViewById(R.id.llCheckout).getVisibility() == View.VISIBLE);
        // The cart total is the full selling price, charges included, not the 2913.06 base.
        assertEquals("Rs 2999.0/-", text(cart, R.id.tvTotalAmt));
        MarketPaymentActivity payment = checkout(cart);
        waitFor(() -> text(payment, R.id.tvMarketPayStatus).length() > 0);
        assertEquals("Rs 2999.0/-", text(payment, R.id.tvMarketPayAmount));
        // Checkout was not paid: the order stays open.
        assertEquals("Payment Failed", text(payment, R.id.tvMarketPayStatus));
        // The stored order is found through the order id the payment screen received as an extra.
        JsonObject order = backend.store.find("paymentOrders", "razorpayOrderId", payment.getIntent().getStringExtra("razorpayOrderId"));
        assertEquals("created", order.get("status").getAsString());
        // The order amount matches the cart total of 2999.0, compared with a 0.001 tolerance for
        // the double.
        assertEquals(2999.0, order.get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void theSharedListHoldsOnlyRecommendedProductsAndRemovingTheLastEmptiesTheCart() throws Exception {
        ProductListActivity list = store(R.id.btHomeSharedStore);
        RecyclerView products = list.findViewById(R.id.rvAllProd);
        // Of the two shared products only the one recommended to the student's batch.
        assertEquals(1, products.getChildCount());
        assertEquals("Class 10 Maths Foundation", title(products, 0));
        products.getChildAt(0).findViewById(R.id.rlProd).performClick();
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> text(details, R.id.tvTitle).length() > 0);
        // The shared product's price is read from `tvPrice`, not from the selling-price and
        // charges fields used above.
        assertEquals("Rs 999.0 /-", text(details, R.id.tvPrice));
        details.findViewById(R.id.llAddCart).performClick();
        waitFor(() -> "1".equals(text(details, R.id.tvCartCount)));

        StoreCartActivity cart = open(details, R.id.rlCart, StoreCartActivity.class);
        RecyclerView items = cart.findViewById(R.id.rvCartItems);
        waitFor(() -> items.getChildCount() == 1);
        // `rlTwo` in a cart row removes that product.
        items.getChildAt(0).findViewById(R.id.rlTwo).performClick();
        // The empty-cart view appears only once the last product is removed.
        waitFor(() -> cart.findViewById(R.id.ll_CartEmpty).getVisibility() == View.VISIBLE);
        assertEquals("Removed from cart", ShadowToast.getTextOfLatestToast());
        // The cart document stays in the store with an empty "products" array rather than being
        // deleted.
        assertEquals(0, backend.store.list("carts").get(0).getAsJsonArray("products").size());
    }

    @Test
    public void checkoutNeedsAnApprovedBankAccountAndAPaymentIsLeftToTheGateway() throws Exception {
        // Seeds a two-product cart for the student's user and institute before the home starts, so
        // the cart opens already filled.
        JsonObject seeded = new JsonObject();
        seeded.addProperty("userId", "5f1b00000000000000000001");
        seeded.addProperty("orgId", "5f1a00000000000000000001");
        JsonArray ids = new JsonArray();
        ids.add("5f2a00000000000000000001");
        ids.add("5f2a00000000000000000003");
        seeded.add("products", ids);
        backend.store.add("carts", seeded);
        // The first bank account is marked unapproved, which must block checkout before any order
        // is made.
        backend.store.list("bankAccounts").get(0).addProperty("approved", false);

        StoreCartActivity cart = open(store(R.id.btHomeStore), R.id.rlCart, StoreCartActivity.class);
        waitFor(() -> cart.findViewById(R.id.llCheckout).getVisibility() == View.VISIBLE);
        // The total covers both seeded products.
        assertEquals("Rs 3998.0/-", text(cart, R.id.tvTotalAmt));
        cart.findViewById(R.id.llCheckout).performClick();
        waitFor(() -> "Bank account not approved yet. Please contact Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(cart).getNextStartedActivity());
        // A blocked checkout creates no "storecart" payment order.
        assertEquals(0, backend.store.where("paymentOrders", x -> x.get("type").getAsString().equals("storecart")).size());

        // Approval is restored on the same open cart screen, so the second checkout uses the same
        // cart.
        backend.store.list("bankAccounts").get(0).addProperty("approved", true);
        // Queues a successful payment id, so the payment screen reports success while the stored
        // order stays "created".
        Checkout.setNextPaymentId("pay_store1");
        MarketPaymentActivity payment = checkout(cart);
        assertEquals("Payment Success", text(payment, R.id.tvMarketPayStatus));
        // Only the gateway's own callback marks the order paid.
        String orderId = payment.getIntent().getStringExtra("razorpayOrderId");
        assertEquals("created", backend.store.find("paymentOrders", "razorpayOrderId", orderId).get("status").getAsString());
    }
}
