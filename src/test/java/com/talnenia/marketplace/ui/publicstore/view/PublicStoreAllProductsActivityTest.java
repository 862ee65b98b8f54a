/*
 * Tests the public store's all-products list under Robolectric: its tag filter sheet, its title
 * search, and the details screen a row opens, including similar products and buying. Every test
 * calls MarketSplit.install before starting the list with an empty intent through
 * MarketSplit.start. shown waits until a list holds exactly the given number of rows and then lays
 * it out, so it serves both to wait for loading and to wait for a filter or search to take effect.
 * filterSheet builds on this to open the filter sheet, and details starts the details screen from
 * the intent a row click recorded. Tests that buy sign a student in first, and one test adds a
 * fourth product to the test backend before install.
 */
package com.talnenia.marketplace.ui.publicstore.view;

import static com.talnenia.connect.views.homepage.StudentHome.PASSWORD;
import static com.talnenia.connect.views.homepage.StudentHome.STUDENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.model.publicstore.ProductsItem;
import com.talnenia.connect.views.homepage.StudentHome;
import com.talnenia.marketplace.MarketSplit;
import com.talnenia.marketplace.R;
import com.talnenia.marketplace.ui.cart.CartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The public store's list of all products, its filter and search, and a product's details.
 * Nothing in the app starts the list, so the tests start it as a launch of the split would.
 */
public class PublicStoreAllProductsActivityTest extends AppTest {

    /**
     * This waits for an exact count, not a minimum. After the "Test Series" filter, shown(store,
     * id, 1) holds until the three rows drop to one; after a search is closed, shown(store, id, 3)
     * holds until all three are back.
     */
    static RecyclerView shown(android.app.Activity screen, int id, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // The measure and layout pass binds the rows into a 1000 by 2000 box; without it
        // getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static String text(View row, int id) {
        // The id must name a TextView inside the given view; any other view type fails the cast.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the filter sheet once all three products are listed, with its tag rows laid out. */
    private static View filterSheet(PublicStoreAllProductsActivity store) throws Exception {
        // This waits on the activity's own product list rather than the adapter, so the sheet
        // opens only after all three products have loaded.
        waitFor(() -> store.getList().size() == 3);
        store.findViewById(R.id.imgToolbarFilter).performClick();
        // Idling the main looper runs the pending fragment transaction. Before that,
        // findFragmentByTag("Filter") can return null, and requireView throws if the sheet has no
        // view yet.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = store.getSupportFragmentManager().findFragmentByTag("Filter").requireView();
        RecyclerView tags = sheet.findViewById(com.connect.talnenia.R.id.rvStoreAllProductFilter);
        // The tag row is laid out separately so the tests can read and click its children.
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 200);
        return sheet;
    }

    static PublicStoreDetailsActivity details(android.app.Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call consumes one launch;
        // a second call needs a second click.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PublicStoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen is started from the captured intent, since the click itself only
        // recorded it.
        return MarketSplit.start(PublicStoreDetailsActivity.class, intent);
    }

    @Test
    public void theListShowsTheInstitutesProductsAFilterTagNarrowsThemAndARowOpensItsDetails() throws Exception {
        // install runs before any split screen is started, in every test.
        MarketSplit.install();
        PublicStoreAllProductsActivity store = MarketSplit.start(PublicStoreAllProductsActivity.class, new Intent());
        RecyclerView list = shown(store, R.id.rvAllPublicProducts, 3);
        assertEquals("JEE Physics Crash Course", text(list.getChildAt(0), R.id.tvProdName));
        assertEquals("\u20B9 2999/-", text(list.getChildAt(0), R.id.tvProdAmount));
        assertEquals("ONLINE COURSE", text(list.getChildAt(0), R.id.tvTag));

        View sheet = filterSheet(store);
        RecyclerView tags = sheet.findViewById(com.connect.talnenia.R.id.rvStoreAllProductFilter);
        // The second tag, index 1, is "Test Series"; clicking its button selects it, and Done then
        // applies the selection.
        assertEquals("Test Series", text(tags.getChildAt(1), com.connect.talnenia.R.id.bt_filter_name));
        tags.getChildAt(1).findViewById(com.connect.talnenia.R.id.bt_filter_name).performClick();
        sheet.findViewById(com.connect.talnenia.R.id.bt_storeFilterDone).performClick();
        // Only one of the three products carries that tag, so a single row remains.
        list = shown(store, R.id.rvAllPublicProducts, 1);
        assertEquals("NEET Biology Test Series", text(list.getChildAt(0), R.id.tvProdName));

        list.getChildAt(0).performClick();
        // The details screen shows the clicked product, so it carries the filtered row's name,
        // description and price of 1499.
        PublicStoreDetailsActivity details = details(store);
        assertEquals("NEET Biology Test Series", text(details.getWindow().getDecorView(), R.id.tvPackageName));
        assertEquals("Twenty full-length tests with solutions.", text(details.getWindow().getDecorView(), R.id.tvCourseDescription));
        assertEquals("\u20B9 1499/-", text(details.getWindow().getDecorView(), R.id.tvPriceBottom));
    }

    @Test
    public void searchMatchesTitlesWhateverTheCase() throws Exception {
        MarketSplit.install();
        PublicStoreAllProductsActivity store = MarketSplit.start(PublicStoreAllProductsActivity.class, new Intent());
        shown(store, R.id.rvAllPublicProducts, 3);
        store.findViewById(R.id.imgToolbarSearch).performClick();
        ((EditText) store.findViewById(R.id.etAdminToolBarSearch)).setText("webinar");
        // The query is lower case while the title is "Board Exam Strategy Webinar", so exactly one
        // row appears only if matching ignores case.
        assertEquals("Board Exam Strategy Webinar", text(shown(store, R.id.rvAllPublicProducts, 1).getChildAt(0), R.id.tvProdName));
        // Closing the search clears it, and every product is back.
        store.findViewById(R.id.imgToolbarSearch).performClick();
        shown(store, R.id.rvAllPublicProducts, 3);
    }

    @Test
    public void aSearchAfterAFilterLooksOnlyAtTheFilteredProducts() throws Exception {
        MarketSplit.install();
        PublicStoreAllProductsActivity store = MarketSplit.start(PublicStoreAllProductsActivity.class, new Intent());
        shown(store, R.id.rvAllPublicProducts, 3);
        View sheet = filterSheet(store);
        RecyclerView tags = sheet.findViewById(com.connect.talnenia.R.id.rvStoreAllProductFilter);
        tags.getChildAt(1).findViewById(com.connect.talnenia.R.id.bt_filter_name).performClick();
        sheet.findViewById(com.connect.talnenia.R.id.bt_storeFilterDone).performClick();
        // Waiting for the single filtered row before searching makes the search start from the
        // filtered list.
        shown(store, R.id.rvAllPublicProducts, 1);
        store.findViewById(R.id.imgToolbarSearch).performClick();
        ((EditText) store.findViewById(R.id.etAdminToolBarSearch)).setText("series");
        // Searching "series" within the filter leaves its one row, "NEET Biology Test Series".
        assertEquals("NEET Biology Test Series", text(shown(store, R.id.rvAllPublicProducts, 1).getChildAt(0), R.id.tvProdName));
    }

    @Test
    public void detailsShowTheOtherProductsOfItsFirstTagAndBuyingAddsItToTheCart() throws Exception {
        // A fourth product for the same org, tagged "Test Series", is added before install. The
        // list therefore loads four rows, and the test series opened below has one similar
        // product.
        backend.store.add("marketProducts", JsonParser.parseString("{\"_id\": \"6a1000000000000000000009\","
                + " \"orgId\": \"5f1a00000000000000000001\", \"title\": \"JEE Chemistry Test Series\", \"tags\": [\"Test Series\"],"
                + " \"payable_cost\": 999, \"image_gallery\": {\"cover_image\": \"{server}/files/logo.png\"}}").getAsJsonObject());
        MarketSplit.install();
        // Buying needs a signed-in student; the signed-out test below gets a 401 instead.
        StudentHome.start(signIn(STUDENT, PASSWORD));
        PublicStoreAllProductsActivity store = MarketSplit.start(PublicStoreAllProductsActivity.class, new Intent());
        // Row 1 is the product whose id, 6a1000000000000000000002, ends up in the cart at the end.
        shown(store, R.id.rvAllPublicProducts, 4).getChildAt(1).performClick();
        PublicStoreDetailsActivity details = details(store);
        // Similar products share the opened product's first tag. With the added product there is
        // exactly one, and the click below carries its id, 6a1000000000000000000009.
        RecyclerView similar = shown(details, R.id.rvSimilarProd, 1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvProductdetailsSimilarProd).getVisibility());
        similar.getChildAt(0).performClick();
        Intent other = shadowOf(details).getNextStartedActivity();
        // The similar product's intent carries the whole ProductsItem as a serializable
        // "productdetail" extra, not only its id.
        assertEquals("6a1000000000000000000009", ((ProductsItem) other.getSerializableExtra("productdetail")).get_id());

        details.findViewById(R.id.btDetailsBuyCourse).performClick();
        // The buy request completes asynchronously; peekNextStartedActivity waits without
        // consuming the intent, which the next line then takes.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The open cart holds only the product bought from the details screen, not the similar
        // product clicked earlier.
        assertEquals("[\"6a1000000000000000000002\"]", backend.store.find("marketCarts", "status", "open").get("items").toString());
    }

    @Test
    public void buyingWithoutLoggingInIsRefused() throws Exception {
        MarketSplit.install();
        // No one signs in here, so the buy request is answered with a 401.
        PublicStoreAllProductsActivity store = MarketSplit.start(PublicStoreAllProductsActivity.class, new Intent());
        shown(store, R.id.rvAllPublicProducts, 3).getChildAt(0).performClick();
        PublicStoreDetailsActivity details = details(store);
        details.findViewById(R.id.btDetailsBuyCourse).performClick();
        // The refusal appears as a toast carrying the HTTP status text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("HTTP 401 Unauthorized", ShadowToast.getTextOfLatestToast());
        // null means the refused purchase started no screen, including the cart.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }
}
