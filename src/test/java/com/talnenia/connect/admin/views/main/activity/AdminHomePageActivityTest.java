/*
 * Tests the admin home: openHome, which other screens' tests also use, builds it and waits until
 * the drawer shows the admin's name. The tests check the dashboard counts, the views hidden from
 * faculty and deep links given both directly and through the launcher. They also cover the
 * platform-fee reminder, whose dates are rewritten in the stored fee record before sign-in, since
 * the home reads it when it loads. Paying goes from the reminder to a server order, then the
 * checkout screen, then a signed webhook that marks the fee paid.
 */
package com.talnenia.connect.admin.views.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.adapter.PromoAdapter;
import com.talnenia.connect.admin.views.main.fragment.AdminBatchFragment;
import com.talnenia.connect.admin.views.main.fragment.AdminDashboardFragment;
import com.talnenia.connect.admin.views.notification.activity.AdminReceivedNotificationsActivity;
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;
import com.talnenia.connect.ui.login.AuthActivity;
import com.talnenia.connect.ui.login.LoginActivity;
import com.talnenia.connect.views.fee.activity.YourInstallmentsActivityTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminHomePageActivityTest extends AppTest {

    /**
     * Returns once the drawer name has text, which the tests take as the signed-in profile having
     * loaded.
     */
    public static AdminHomePageActivity openHome(Intent intent) throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class, intent).setup().get();
        TextView name = home.findViewById(R.id.tvTutorName);
        waitFor(() -> name.getText().length() > 0);
        return home;
    }

    /**
     * The current tab is whichever fragment sits in the home's container.
     */
    private static Fragment tab(AdminHomePageActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.flAdminContainer);
    }

    @Test
    public void opensOnTheDashboardWithTheAdminsNameAndInstituteInTheDrawer() throws Exception {
        AdminHomePageActivity home = openHome(signIn("priya.nair@example.com", "admin123"));
        assertEquals("Priya Nair", ((TextView) home.findViewById(R.id.tvTutorName)).getText().toString());
        assertEquals("Sunrise Coaching Centre", ((TextView) home.findViewById(R.id.tvInstName)).getText().toString());
        assertTrue(tab(home) instanceof AdminDashboardFragment);
        // The dashboard counts the institute's batches and students.
        TextView batches = home.findViewById(R.id.tvDashBatches);
        // The dashboard shows three batches and one student for the seeded institute, and the two
        // summary panels are visible to an admin.
        waitFor(() -> batches.getText().toString().equals("3"));
        assertEquals("1", ((TextView) home.findViewById(R.id.tvDashStudents)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlFive).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlFour).getVisibility());
    }

    @Test
    public void promoCardsOpenTheScreensTheyName() throws Exception {
        AdminHomePageActivity home = openHome(signIn("priya.nair@example.com", "admin123"));
        RecyclerView cards = home.findViewById(R.id.rvDashPromo);
        waitFor(() -> cards.getAdapter() != null);
        PromoAdapter promo = (PromoAdapter) cards.getAdapter();
        // The invite card is for another institute only.
        assertEquals(4, promo.getItemCount());
        // A holder is created and bound by hand at each position, so every card can be clicked
        // without scrolling the carousel.
        PromoAdapter.PromoViewHolder card = promo.onCreateViewHolder(cards, 0);
        promo.bindVH(card, 1);
        card.getCdCarousel().performClick();
        assertEquals(RecommendedProductsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The card at position 3 opens a web page, and the page loads a URL ending in the file
        // path checked below.
        promo.bindVH(card, 3);
        card.getCdCarousel().performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CarouselWebActivity.class.getName(), web.getComponent().getClassName());
        CarouselWebActivity page = Robolectric.buildActivity(CarouselWebActivity.class, web).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wbDetail)).getLastLoadedUrl().endsWith("/files/logo.png"));
    }

    @Test
    public void facultyDoNotSeeTheStoreOrTheBatches() throws Exception {
        // A faculty member signs in with a phone number. Both summary panels and the store and
        // order-history drawer entries are hidden.
        AdminHomePageActivity home = openHome(signIn("9000000031", "faculty123"));
        assertEquals("Meera Iyer", ((TextView) home.findViewById(R.id.tvTutorName)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rlFive).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlFour).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llProducts).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llOrderHistory).getVisibility());
    }

    @Test
    public void aDeepLinkOpensTheTabItNames() throws Exception {
        Intent intent = signIn("priya.nair@example.com", "admin123");
        // With DEEPLINK set, the tab extra selects the batch tab, which is position 1.
        intent.putExtra("DEEPLINK", "batches").putExtra("tab", "batch");
        AdminHomePageActivity home = openHome(intent);
        assertTrue(tab(home) instanceof AdminBatchFragment);
        assertEquals(1, home.getTabPosition());
    }

    /** A tapped notification starts the launcher; the stored admin session hands its deep link on to the admin home. */
    @Test
    public void aNotificationsDeepLinkReachesTheHomeThroughTheLauncher() throws Exception {
        // signIn is called only to store the admin session; its returned intent is unused because
        // the launcher starts the chain.
        signIn("priya.nair@example.com", "admin123");
        Intent tapped = new Intent().putExtra("DEEPLINK", "batches").putExtra("tab", "batch");
        AuthActivity launcher = Robolectric.buildActivity(AuthActivity.class, tapped).setup().get();
        // The launcher starts the login screen, which sees the stored session and starts the home
        // with the deep-link extras still attached.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        AdminHomePageActivity home = openHome(shadowOf(login).getNextStartedActivity());
        assertTrue(tab(home) instanceof AdminBatchFragment);
    }

    @Test
    public void aDeepLinkToAnAppScreenOpensItWithTheNotificationsExtras() throws Exception {
        Intent intent = signIn("priya.nair@example.com", "admin123");
        // The app module names a screen class, so the home starts that screen and forwards
        // DEEPLINK instead of switching tabs.
        intent.putExtra("DEEPLINK", "inbox").putExtra("module", "app")
                .putExtra("screen", AdminReceivedNotificationsActivity.class.getName());
        AdminHomePageActivity home = openHome(intent);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AdminReceivedNotificationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("inbox", next.getStringExtra("DEEPLINK"));
        // The home itself stays on the dashboard.
        assertTrue(tab(home) instanceof AdminDashboardFragment);
    }

    /**
     * Formats now plus the offset as an ISO-style UTC timestamp with milliseconds; a negative
     * offset gives a past time. The zone is set to UTC so the literal Z is true; without it local
     * time would carry that label.
     */
    private static String utc(long fromNowMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + fromNowMillis));
    }

    /**
     * Changes the seeded fee record in place, so it must run before the home opens and reads it.
     */
    private void setPlatformFeeDates(String reminder, String payment) {
        JsonObject fee = backend.store.find("tutorPayments", "_id", "5f2c00000000000000000001");
        fee.addProperty("reminderDate", reminder);
        fee.addProperty("paymentDate", payment);
    }

    /**
     * One day is 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void remindsOfThePlatformFeeOnceTheReminderDateHasCome() throws Exception {
        // The reminder date was yesterday and payment is due in five days, so the reminder shows
        // and can still be put off.
        setPlatformFeeDates(utc(-DAY), utc(5 * DAY));
        AdminHomePageActivity home = openHome(signIn("priya.nair@example.com", "admin123"));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Payment fragment") != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("Payment fragment").requireView();
        assertEquals("Rs 4999/-", ((TextView) dialog.findViewById(R.id.tvTutorPaymentAmount)).getText().toString());
        // A reminder can be put off.
        View later = dialog.findViewById(R.id.tvTutorPaymentLater);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Payment fragment") == null);
    }

    @Test
    public void payOpensTheCheckoutForAnOrderOfTheFeeAndTheGatewaysPaymentMarksItPaid() throws Exception {
        setPlatformFeeDates(utc(-DAY), utc(5 * DAY));
        AdminHomePageActivity home = openHome(signIn("priya.nair@example.com", "admin123"));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Payment fragment") != null);
        home.getSupportFragmentManager().findFragmentByTag("Payment fragment").requireView()
                .findViewById(R.id.tvTutorPaymentPay).performClick();
        // The pay click first creates an order on the server, so the checkout intent appears only
        // after that request returns.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(TutorPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tutor", pay.getStringExtra("type"));
        String orderId = pay.getStringExtra("razorpayOrderId");
        JsonObject order = backend.store.find("paymentOrders", "razorpayOrderId", orderId);
        assertEquals("tutorFee", order.get("type").getAsString());
        assertEquals("5f2c00000000000000000001", order.get("refId").getAsString());
        // The order references the fee record and carries its full amount of 4999.
        assertEquals(4999.0, order.get("amount").getAsDouble(), 0);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Payment fragment") == null);

        // Sets the id that the checkout reports for the next payment, so the webhook below can
        // refer to it.
        Checkout.setNextPaymentId("pay_D2test");
        TutorPaymentActivity checkout = Robolectric.buildActivity(TutorPaymentActivity.class, pay).setup().get();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.cdSuccess).getVisibility());
        // The webhook sends the order id, the payment id and a signature built from both in the
        // form the test backend checks; a 200 means it accepted them.
        assertEquals(200, YourInstallmentsActivityTest.webhook(orderId, "pay_D2test", "signed:" + orderId + "|pay_D2test"));
        assertTrue(backend.store.find("tutorPayments", "_id", "5f2c00000000000000000001").get("paid").getAsBoolean());
        // A paid fee is not reminded of again.
        AdminHomePageActivity again = openHome(signIn("priya.nair@example.com", "admin123"));
        TextView batches = again.findViewById(R.id.tvDashBatches);
        waitFor(() -> batches.getText().toString().equals("3"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Payment fragment"));
    }

    @Test
    public void anOverdueFeeCannotBePutOffAndAFeeNotYetDueIsNotMentioned() throws Exception {
        // The reminder came ten days ago and the payment date was yesterday, so the fee is overdue
        // and the dialog offers no Later.
        setPlatformFeeDates(utc(-10 * DAY), utc(-DAY));
        AdminHomePageActivity home = openHome(signIn("priya.nair@example.com", "admin123"));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Payment fragment") != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("Payment fragment").requireView();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvTutorPaymentLater).getVisibility());

        // A reminder date of tomorrow means the fee is not due yet, so no dialog is opened.
        setPlatformFeeDates(utc(DAY), utc(10 * DAY));
        AdminHomePageActivity second = openHome(signIn("priya.nair@example.com", "admin123"));
        TextView batches = second.findViewById(R.id.tvDashBatches);
        waitFor(() -> batches.getText().toString().equals("3"));
        assertNull(second.getSupportFragmentManager().findFragmentByTag("Payment fragment"));
    }
}
