/*
 * Drives the admin sales screens under Robolectric against the test backend. Each test seeds
 * purchase records timed relative to the current UTC clock. open() then signs in as an admin, taps
 * the drawer row and builds the sales activity from the intent the home screen started. Figures
 * and lists are read through waitFor polls, since they can appear after setup returns.
 * RecyclerViews are measured and laid out by hand before rows are read. The controller kept in
 * screen lets a test recreate the activity and check that totals and an open sale sheet come back.
 */
package com.talnenia.connect.admin.views.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.talnenia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Store sales ("Order History" in the admin drawer), this week's page and its full list. */
@Config(qualifiers = "w411dp-h891dp")
public class PurchaseAnalysisActivityTest extends AppTest {
    /**
     * Organisation id written into every seeded purchase.
     */
    private static final String ORG = "5f1a00000000000000000001";
    /**
     * Writes the 'Z' as a literal, not as the real offset, so it is only correct for UTC times;
     * every caller passes a time derived from ZonedDateTime.now(ZoneOffset.UTC).
     */
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Adds one purchase record to the backend's "storePurchases" collection; each test seeds its
     * purchases before calling open().
     */
    private void purchase(String user, String product, double amount, ZonedDateTime at) {
        JsonObject p = new JsonObject();
        p.addProperty("orgId", ORG);
        p.addProperty("userId", user);
        p.addProperty("productId", product);
        p.addProperty("amount", amount);
        p.addProperty("created_at", UTC.format(at));
        backend.store.add("storePurchases", p);
    }

    /**
     * Set by open() and kept so that a test can call recreate() on the same activity later.
     */
    private org.robolectric.android.controller.ActivityController<PurchaseAnalysisActivity> screen;

    /**
     * Signs in as the admin, taps the Order History row, and builds the sales activity from the
     * intent that tap started; getNextStartedActivity() returns null if the tap started nothing.
     */
    private PurchaseAnalysisActivity open() throws Exception {
        AdminHomePageActivity home = Robolectric.buildActivity(AdminHomePageActivity.class,
                signIn("priya.nair@example.com", "admin123")).setup().get();
        home.findViewById(R.id.llOrderHistory).performClick();
        screen = Robolectric.buildActivity(PurchaseAnalysisActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return screen.get();
    }

    /**
     * Casts without checking, so the id must name a TextView.
     */
    private static String text(PurchaseAnalysisActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The week's sales, units and change against the week before; "View all" lists the same purchases. */
    @Test
    public void weekSalesAndTheirList() throws Exception {
        // Purchase times are offsets from the real clock, so the week windows the screen computes
        // always contain the same seeded sales.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // Two sales fall inside the current week (one hour and one day old); the ten-day-old sale
        // falls in the week before and is the comparison base.
        purchase("5f1b00000000000000000001", "5f2a00000000000000000001", 2999, now.minusHours(1));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000002", 1499, now.minusDays(1));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000002", 2000, now.minusDays(10));
        PurchaseAnalysisActivity sales = open();
        // 2999 + 1499 = 4498, shown with a grouping separator as "4,498", and 2 units; the week
        // before holds one unit of 2000, so units go from 1 to 2, shown next as "+100%".
        waitFor(() -> sales.findViewById(R.id.tvTotalRevenue) != null && text(sales, R.id.tvTotalRevenue).equals("4,498")
                && text(sales, R.id.tvProductSold).equals("2"));
        // (4498 - 2000) / 2000 = 124.9 %, shown cut to a whole number.
        waitFor(() -> text(sales, R.id.tvRevenueCompare).equals("+124%") && text(sales, R.id.tvSellCompare).equals("+100%"));
        // Only this week's two sales count as recent; the ten-day-old one is left out.
        RecyclerView recent = sales.findViewById(R.id.rvRecentTransactions);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 2);

        // "View all" starts the full list screen; it is built from the captured intent, because
        // Robolectric does not start it on its own.
        sales.findViewById(R.id.btnViewAll).performClick();
        Intent all = shadowOf(sales).getNextStartedActivity();
        TransactionsListActivity list = Robolectric.buildActivity(TransactionsListActivity.class, all).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvTransactions);
        // The full list holds the same two purchases as the recent list.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // A RecyclerView creates row views only during layout, so getChildAt(0) would be null
        // without this fixed 1080×1920 pass.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The row shows the buyer's name rather than the stored user id.
        assertEquals("Aarav Sharma", ((TextView) rows.getChildAt(0).findViewById(R.id.tvStudentName)).getText().toString());
    }

    /**
     * Same measure and layout pass as above; it returns the view so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Sales per product of the last 7 days, biggest first; a product opens its buyers, a latest sale its details. */
    @Test
    public void productSalesAndBuyers() throws Exception {
        // The first product sells twice within 7 days (2 hours and 3 days ago) and once 20 days
        // ago; the second product sells once, an hour ago.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        purchase("5f1b00000000000000000001", "5f2a00000000000000000001", 2999, now.minusHours(2));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000001", 2999, now.minusDays(3));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000002", 1499, now.minusHours(1));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000001", 2999, now.minusDays(20));
        PurchaseAnalysisActivity sales = open();
        ((ViewPager2) sales.findViewById(R.id.viewPagerRevenue)).setCurrentItem(3, false);
        // Pager page index 3 holds the product and latest-sale lists; the wait covers both
        // adapters.
        waitFor(() -> sales.findViewById(R.id.rvProductSales) != null
                && ((RecyclerView) sales.findViewById(R.id.rvProductSales)).getAdapter() != null
                && ((RecyclerView) sales.findViewById(R.id.rvTopTransactions)).getAdapter() != null);
        // Two products, biggest first: the first product has 2 recent units, not 3, because its
        // 20-day-old sale is outside the window.
        RecyclerView products = laidOut(sales.findViewById(R.id.rvProductSales));
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("JEE Physics Crash Course", ((TextView) products.getChildAt(0).findViewById(R.id.tvProdName)).getText().toString());
        assertEquals("2 units sold", ((TextView) products.getChildAt(0).findViewById(R.id.tvProdSold)).getText().toString());

        // The first latest sale is the one-hour-old sale of the second product, which is why the
        // details sheet names that product.
        RecyclerView latest = laidOut(sales.findViewById(R.id.rvTopTransactions));
        latest.getChildAt(0).findViewById(R.id.clTransaction).performClick();
        // The sheet is found by its tag; its view exists only once the fragment has created it, so
        // the wait checks both.
        waitFor(() -> sales.getSupportFragmentManager().findFragmentByTag("Transaction Details") != null
                && sales.getSupportFragmentManager().findFragmentByTag("Transaction Details").getView() != null);
        View details = sales.getSupportFragmentManager().findFragmentByTag("Transaction Details").getView();
        assertEquals("NEET Biology Test Series", ((TextView) details.findViewById(R.id.tvProductName)).getText().toString());

        // Tapping a product row starts the product's buyers screen, built here from the captured
        // intent.
        products.getChildAt(0).performClick();
        RevenueProductInfoActivity info = Robolectric.buildActivity(RevenueProductInfoActivity.class,
                shadowOf(sales).getNextStartedActivity()).setup().get();
        // The buyers screen repeats the 2 recent units and lists the same two sales.
        waitFor(() -> "2 units sold".equals(((TextView) info.findViewById(R.id.tvUnitsSold)).getText().toString()));
        assertEquals("JEE Physics Crash Course", ((TextView) info.findViewById(R.id.tvAdminToolbarHeading)).getText().toString());
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.rvTransactions)).getAdapter().getItemCount());
    }

    /**
     * Returns null until the details sheet and its view both exist, so it can be used directly
     * inside waitFor.
     */
    private static TextView detail(PurchaseAnalysisActivity a, int id) {
        androidx.fragment.app.Fragment sheet = a.getSupportFragmentManager().findFragmentByTag("Transaction Details");
        return sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(id);
    }

    /** With a sale's details open over the week's sales, a rotation brings back the same week totals and the same sale. */
    @Test
    public void weekSalesAndSaleDetailsComeBackWhenTheScreenIsMadeAgain() throws Exception {
        // Two sales within the week, 2999 + 1499 = 4498 in total.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        purchase("5f1b00000000000000000001", "5f2a00000000000000000001", 2999, now.minusHours(2));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000002", 1499, now.minusHours(1));
        PurchaseAnalysisActivity sales = open();
        ViewPager2 pages = sales.findViewById(R.id.viewPagerRevenue);
        pages.setCurrentItem(3, false);
        waitFor(() -> sales.findViewById(R.id.rvTopTransactions) != null
                && ((RecyclerView) sales.findViewById(R.id.rvTopTransactions)).getAdapter() != null);
        // Opens the details sheet for the newest sale from the latest-sales page.
        laidOut(sales.findViewById(R.id.rvTopTransactions)).getChildAt(0).findViewById(R.id.clTransaction).performClick();
        waitFor(() -> detail(sales, R.id.tvStudentName) != null);
        // The buyer and amount are read before recreation, so the sheet restored afterwards can be
        // compared with them.
        String buyer = detail(sales, R.id.tvStudentName).getText().toString();
        String amount = detail(sales, R.id.tvTransactionAmount).getText().toString();
        // Goes back to page 0, so the week totals are on screen when the activity is made again.
        pages.setCurrentItem(0, false);
        waitFor(() -> sales.findViewById(R.id.tvTotalRevenue) != null && text(sales, R.id.tvTotalRevenue).equals("4,498"));

        // Destroys the activity and builds a new one from its saved state, as a rotation does; the
        // fragment manager restores the tagged sheet.
        PurchaseAnalysisActivity again = screen.recreate().get();
        waitFor(() -> again.findViewById(R.id.tvTotalRevenue) != null && text(again, R.id.tvTotalRevenue).equals("4,498")
                && text(again, R.id.tvProductSold).equals("2"));
        // The restored sheet must show the same sale, including the product name of the newest
        // sale.
        waitFor(() -> detail(again, R.id.tvStudentName) != null);
        assertEquals(buyer, detail(again, R.id.tvStudentName).getText().toString());
        assertEquals(amount, detail(again, R.id.tvTransactionAmount).getText().toString());
        assertEquals("NEET Biology Test Series", detail(again, R.id.tvProductName).getText().toString());
    }

    /** A product's buyers open as the screen is made again (a rotation) come back for the same product. */
    @Test
    public void productBuyersComeBackWhenTheScreenIsMadeAgain() throws Exception {
        // The first product has two sales within 7 days, so its buyers screen shows 2 units.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        purchase("5f1b00000000000000000001", "5f2a00000000000000000001", 2999, now.minusHours(2));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000001", 2999, now.minusDays(3));
        purchase("5f1b00000000000000000003", "5f2a00000000000000000002", 1499, now.minusHours(1));
        PurchaseAnalysisActivity sales = open();
        // Opened directly with a productId extra, not through a row tap, so recreation can be
        // tested on its own controller.
        org.robolectric.android.controller.ActivityController<RevenueProductInfoActivity> product = Robolectric.buildActivity(
                RevenueProductInfoActivity.class, new Intent(sales, RevenueProductInfoActivity.class)
                        .putExtra("productId", "5f2a00000000000000000001")).setup();
        waitFor(() -> "2 units sold".equals(((TextView) product.get().findViewById(R.id.tvUnitsSold)).getText().toString()));

        // After recreation the screen must load the same product again from its intent.
        RevenueProductInfoActivity again = product.recreate().get();
        waitFor(() -> "2 units sold".equals(((TextView) again.findViewById(R.id.tvUnitsSold)).getText().toString()));
        assertEquals("JEE Physics Crash Course", ((TextView) again.findViewById(R.id.tvAdminToolbarHeading)).getText().toString());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rvTransactions)).getAdapter().getItemCount());
    }

    /** Students with items left in their carts are reminded; with none, the server's refusal is shown. */
    @Test
    public void cartReminders() throws Exception {
        // The seeded data has no carts, so the cart count starts at "0".
        PurchaseAnalysisActivity sales = open();
        waitFor(() -> sales.findViewById(R.id.tvNotifyStudents) != null && text(sales, R.id.tvNumCartItems).equals("0"));
        // With no carts, the backend refuses the reminder and the screen shows the refusal text as
        // a toast.
        sales.findViewById(R.id.tvNotifyStudents).performClick();
        waitFor(() -> "No student has items in the cart".equals(ShadowToast.getTextOfLatestToast()));

        // Adds one cart holding one product for a single student in this organisation.
        JsonObject cart = new JsonObject();
        cart.addProperty("userId", "5f1b00000000000000000001");
        cart.addProperty("orgId", ORG);
        JsonArray products = new JsonArray();
        products.add("5f2a00000000000000000001");
        cart.add("products", products);
        backend.store.add("carts", cart);
        // The same button now succeeds, because one student has items in a cart.
        sales.findViewById(R.id.tvNotifyStudents).performClick();
        waitFor(() -> "Notification sent".equals(ShadowToast.getTextOfLatestToast()));
        // The reminder is stored in "cartReminders"; get(0) assumes it is the only one recorded.
        assertEquals("5f1b00000000000000000001", backend.store.list("cartReminders").get(0).get("userId").getAsString());
    }
}
