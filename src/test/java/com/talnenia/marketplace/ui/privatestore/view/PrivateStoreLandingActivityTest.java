/*
 * Robolectric tests that open the store landing screen through the log-in screen's store button
 * and check what it shows and where its cards and buttons lead. openStore installs the market
 * split, builds the log-in screen, waits for a Hawk entry, clicks the button and starts the store
 * from the intent that click fired. row waits for a list to fill and lays it out so its cards
 * exist. Every test starts from openStore; the last one changes the backend's data before opening
 * the store, so the changed product is what gets served.
 */
package com.talnenia.marketplace.ui.privatestore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.ui.login.LoginActivity;
import com.talnenia.marketplace.MarketSplit;
import com.talnenia.marketplace.R;
import com.talnenia.marketplace.ui.cart.CartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store opened from the log-in screen, without logging in. */
public class PrivateStoreLandingActivityTest extends AppTest {

    static PrivateStoreLandingActivity openStore() throws Exception {
        MarketSplit.install();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click waits until something is stored under this Hawk key, so it comes after that
        // load has finished.
        waitFor(() -> Hawk.get("allorgforpackage") != null);
        login.findViewById(com.connect.talnenia.R.id.openStore).performClick();
        // Robolectric only records the started intent, so the store screen is built from that
        // intent here.
        Intent store = shadowOf(login).getNextStartedActivity();
        return MarketSplit.start(PrivateStoreLandingActivity.class, store);
    }

    static RecyclerView row(PrivateStoreLandingActivity store, int id) throws InterruptedException {
        RecyclerView row = store.findViewById(id);
        // Only once the adapter has items is a layout useful; before that the list would have no
        // cards.
        waitFor(() -> row.getAdapter() != null && row.getAdapter().getItemCount() > 0);
        row.measure(0, 0);
        // Without a measure and layout pass the RecyclerView binds no children, and getChildAt
        // would return null.
        row.layout(0, 0, 2000, 1000);
        return row;
    }

    @Test
    public void theStoreButtonOpensTheInstitutesProductsAndItsPinnedOnes() throws Exception {
        PrivateStoreLandingActivity store = openStore();
        assertEquals("Online Store", ((TextView) store.findViewById(R.id.toolbar_public_store_landing)
                .findViewById(R.id.tvMarketPlaceToolbarHeading)).getText().toString());
        RecyclerView trending = row(store, R.id.rvPublicProductsTrending);
        assertEquals(3, trending.getAdapter().getItemCount());
        // "For you" shows the pinned products or, until they arrive, all of them.
        assertFalse(row(store, R.id.rvPublicProductsForYou).getAdapter().getItemCount() == 0);
        // Once the lists have loaded, the store content is shown and the loading shimmer is
        // hidden.
        assertEquals(View.VISIBLE, store.findViewById(R.id.layoutPublicStore).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.shimmer_view_container).getVisibility());
        // The org's store settings are saved for the next start.
        assertEquals("5f1a00000000000000000001", com.pixplicity.easyprefs.library.Prefs.getString("my_organization", ""));
    }

    @Test
    public void aWebinarCardOpensItsPublicDetailsAndOtherCardsTheProductDetails() throws Exception {
        PrivateStoreLandingActivity store = openStore();
        RecyclerView trending = row(store, R.id.rvPublicProductsTrending);
        // The card at position 2 is the webinar and the card at position 0 is an ordinary product;
        // each click is checked through the intent it starts.
        trending.getChildAt(2).performClick();
        Intent webinar = shadowOf(store).getNextStartedActivity();
        assertEquals(WebinarDetailsActivity.class.getName(), webinar.getComponent().getClassName());
        assertFalse(webinar.getBooleanExtra("isPrivate", true));
        trending.getChildAt(0).performClick();
        Intent details = shadowOf(store).getNextStartedActivity();
        assertEquals(PrivateStoreDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("6a1000000000000000000001", details.getStringExtra("course id"));
        assertEquals("Mechanics to modern physics in 40 lectures", details.getSerializableExtra("pacakge summary"));
        store.findViewById(R.id.toolbar_public_store_landing).findViewById(R.id.imgToolbarCart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /** In all products, a paid product without an original price shows its price alone. */
    @Test
    public void aPaidProductWithoutAnOriginalPriceShowsItsPriceAlone() throws Exception {
        // The seeded product's price field is removed before the store loads, so the served
        // product comes without that value.
        backend.store.find("marketProducts", "_id", "6a1000000000000000000001").remove("price");
        PrivateStoreLandingActivity store = openStore();
        store.findViewById(R.id.tvShowAllTrending).performClick();
        PrivateStoreAllProductsActivity all = MarketSplit.start(PrivateStoreAllProductsActivity.class, shadowOf(store).getNextStartedActivity());
        RecyclerView products = all.findViewById(R.id.rvAllPublicProducts);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        products.measure(0, 0);
        // The list gets a tall 1000 by 4000 area so that at least the first card is bound and
        // measurable.
        products.layout(0, 0, 1000, 4000);
        View card = products.getChildAt(0);
        assertEquals("JEE Physics Crash Course", ((TextView) card.findViewById(R.id.tvProdName)).getText().toString());
        assertEquals("\u20B9 2999", ((TextView) card.findViewById(R.id.tvProdAmount)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tvOrinalPrice).getVisibility());
    }
}
