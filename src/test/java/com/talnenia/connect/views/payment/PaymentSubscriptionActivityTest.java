/*
 * Drives a student's subscription purchase from start to end. The paywall dialog on the home
 * screen starts the package list, the first package's buy button starts the checkout, and the
 * checkout's outcome is compared with the backend store. buyMonthlyPlan is shared by both tests
 * and returns the checkout intent without building it, so each test decides how the checkout ends
 * before it starts. plans counts the stored subscriptions to the monthly plan, which shows whether
 * a subscription was created.
 */
package com.talnenia.connect.views.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.razorpay.Checkout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.homepage.StudentHome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The subscription paywall: the paywall's Pay, a package, the checkout. */
public class PaymentSubscriptionActivityTest extends AppTest {

    /** Shows the paywall on the student's home, pays, and buys the first package. */
    private Intent buyMonthlyPlan() throws Exception {
        HomepageActivity home = StudentHome.start(signIn(StudentHome.STUDENT, StudentHome.PASSWORD));
        CheckPaymentFragment paywall = new CheckPaymentFragment();
        paywall.show(home.getSupportFragmentManager(), "paywall");
        // The dialog exists only after the pending transaction runs; without this, getDialog()
        // would return null.
        home.getSupportFragmentManager().executePendingTransactions();
        paywall.getDialog().findViewById(R.id.btPay).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentSubscriptionActivity.class.getName(), next.getComponent().getClassName());

        PaymentSubscriptionActivity packages = Robolectric.buildActivity(PaymentSubscriptionActivity.class, next).setup().get();
        RecyclerView list = packages.findViewById(R.id.rvPackages);
        // The packages load asynchronously, so the adapter stays null until the load completes.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out make the list create its row views; before this, getChildAt(0)
        // has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Monthly plan", ((TextView) list.getChildAt(0).findViewById(R.id.pkgTitle)).getText().toString());
        list.getChildAt(0).findViewById(R.id.pkgBuy).performClick();
        // Buying first goes through the backend, so the checkout starts only after that call
        // returns.
        waitFor(() -> shadowOf(packages).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(packages).getNextStartedActivity();
        assertEquals(NewPaymentActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("499", checkout.getStringExtra("Cost"));
        return checkout;
    }

    /** The student's subscriptions to the monthly plan. */
    private int plans() {
        // The has check skips subscriptions without a packageId, so getAsString is called only on
        // records that carry one.
        return backend.store.where("subscriptions", s -> s.has("packageId")
                && "5f2a00000000000000000001".equals(s.get("packageId").getAsString())).size();
    }

    @Test
    public void aPaidPackageShowsSuccessAndStartsTheSubscription() throws Exception {
        Intent checkout = buyMonthlyPlan();
        // Sets the payment id that the next checkout reports, and that is what lets this checkout
        // end paid.
        Checkout.setNextPaymentId("pay_H4test");
        NewPaymentActivity payment = Robolectric.buildActivity(NewPaymentActivity.class, checkout).setup().get();
        waitFor(() -> payment.findViewById(R.id.cdSuccess).getVisibility() == View.VISIBLE);

        assertEquals("Payment Success", ((TextView) payment.findViewById(R.id.textView)).getText().toString());
        assertEquals(1, plans());
        // The order named by the checkout intent's razorpayOrderId must now be marked paid.
        assertEquals("paid", backend.store.find("paymentOrders", "razorpayOrderId",
                checkout.getStringExtra("razorpayOrderId")).get("status").getAsString());
    }

    @Test
    public void anUnpaidCheckoutShowsTheFailureAndNoSubscription() throws Exception {
        // No payment id is set here, so this checkout is expected to end unpaid.
        NewPaymentActivity payment = Robolectric.buildActivity(NewPaymentActivity.class, buyMonthlyPlan()).setup().get();

        assertEquals(View.VISIBLE, payment.findViewById(R.id.cdFailed).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.cdSuccess).getVisibility());
        assertEquals(0, plans());
    }
}
