/*
 * Drives the admin home page's store tab: picking products and recommending them to a batch, the
 * full product lists with their filter sheet and search, and adding a product. home() must run
 * before storeTab(), which takes the open home page; home() also keeps the page's controller in
 * homeScreen so a test can pause and resume it. Both helpers are public statics that other tests
 * can reuse. Results are checked in the test backend's productRecommendations and storeProducts
 * collections.
 */
package com.talnenia.connect.admin.views.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.store.activity.AddProductsActivity;
import com.talnenia.connect.admin.views.store.activity.AllProductsActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The admin's store tab, recommending products to batches, the full lists and adding a product. */
public class AdminStoreFragmentTest extends AppTest {

    /**
     * The institute id an added product must carry.
     */
    static final String ORG = "5f1a00000000000000000001";

    /** Signs the seeded admin in and opens the store tab once its lists have loaded. */
    public static AdminStoreFragment storeTab(AdminHomePageActivity home) throws Exception {
        // rlFive switches the home page to the store tab; the fragment is attached asynchronously,
        // hence the wait before looking it up.
        home.findViewById(R.id.rlFive).performClick();
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AdminStoreFragment));
        AdminStoreFragment store = (AdminStoreFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AdminStoreFragment).findFirst().get();
        RecyclerView mine = store.requireView().findViewById(R.id.rvMyStore);
        RecyclerView shared = store.requireView().findViewById(R.id.rvTalneniaStore);
        // Both lists must have row views and the batch list must be loaded, since the tests click
        // rows and the recommend dialog is indexed by getBatchList.
        waitFor(() -> mine.getChildCount() > 0 && shared.getChildCount() > 0 && !store.getBatchList().isEmpty());
        return store;
    }

    /**
     * Static and overwritten by every home() call, so it holds the latest home page built.
     */
    private static ActivityController<AdminHomePageActivity> homeScreen;

    public static AdminHomePageActivity home() throws Exception {
        homeScreen = Robolectric.buildActivity(AdminHomePageActivity.class, signIn("priya.nair@example.com", "admin123")).setup();
        AdminHomePageActivity home = homeScreen.get();
        TextView name = home.findViewById(R.id.tvTutorName);
        // A non-empty tutor name is taken as the sign that the signed-in home page has loaded.
        waitFor(() -> name.getText().length() > 0);
        return home;
    }

    /**
     * Reads the title of the i-th laid-out child, not the i-th adapter item, so it works only for
     * rows already on screen.
     */
    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void productsPickedInTheTabAreRecommendedToTheChosenBatch() throws Exception {
        AdminHomePageActivity home = home();
        AdminStoreFragment store = storeTab(home);
        View tab = store.requireView();
        RecyclerView mine = tab.findViewById(R.id.rvMyStore);
        RecyclerView shared = tab.findViewById(R.id.rvTalneniaStore);
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("JEE Physics Crash Course", title(mine, 0));
        assertEquals("Class 10 Maths Foundation", title(shared, 0));

        // Enters selection mode; one own product and the second shared product are then picked, so
        // the counter reads 2.
        tab.findViewById(R.id.bt_selectToRecommend).performClick();
        mine.getChildAt(0).findViewById(R.id.rlProd).performClick();
        shared.getChildAt(1).findViewById(R.id.rlProd).performClick();
        assertEquals("2", ((TextView) tab.findViewById(R.id.tv_admin_store_product_count)).getText().toString());

        tab.findViewById(R.id.cv_recommend_courses).performClick();
        // Running the main looper lets the dialog fragment tagged HomeWorkCreate be added before
        // it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("HomeWorkCreate")).getDialog();
        ListView batches = dialog.getListView();
        // The test relies on the dialog listing batches in getBatchList's order, so the batch's
        // index there is its row position.
        int neet = store.getBatchList().indexOf("NEET 2025 Evening");
        // performItemClick with a row view from the adapter checks that batch as a tap would,
        // before OK sends.
        batches.performItemClick(batches.getAdapter().getView(neet, null, batches), neet, neet);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Recommended successfully to Students".equals(ShadowToast.getTextOfLatestToast()));

        // Filtered by the NEET batch's id and sorted, so the check does not depend on the order
        // the records were written.
        List<String> toNeet = backend.store.where("productRecommendations",
                x -> "5f1c00000000000000000002".equals(x.get("batchId").getAsString()))
                .stream().map(x -> x.get("productId").getAsString()).sorted().collect(Collectors.toList());
        // The picked own product and the picked shared product, one record each.
        assertEquals(List.of("5f2a00000000000000000001", "5f2a00000000000000000004"), toNeet);
        // Beside the two seeded for the JEE batch.
        assertEquals(4, backend.store.list("productRecommendations").size());
        // The selection ends with the send.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_recom_banner).getVisibility());
        // With the selection cleared, the recommend card is hidden and the banner shown again.
        assertEquals(View.GONE, tab.findViewById(R.id.cv_recommend_courses).getVisibility());
    }

    @Test
    public void unpickingTheLastProductLeavesRecommendationMode() throws Exception {
        // Picking the second own product and tapping it again empties the selection; the screen
        // leaves recommendation mode at once, with nothing sent.
        View tab = storeTab(home()).requireView();
        RecyclerView mine = tab.findViewById(R.id.rvMyStore);
        tab.findViewById(R.id.bt_selectToRecommend).performClick();
        mine.getChildAt(1).findViewById(R.id.rlProd).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cv_recommend_courses).getVisibility());
        mine.getChildAt(1).findViewById(R.id.rlProd).performClick();
        assertEquals("No Product Selected", ((TextView) tab.findViewById(R.id.tv_product_selected)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.cv_recommend_courses).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_recom_banner).getVisibility());
    }

    /**
     * Taps a View all button on the tab, checks the started intent targets AllProductsActivity and
     * builds that screen from it.
     */
    private static AllProductsActivity viewAll(AdminHomePageActivity home, AdminStoreFragment store, int button) {
        store.requireView().findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AllProductsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AllProductsActivity.class, next).setup().get();
    }

    @Test
    public void viewAllShowsTheStoreItNamesAndFiltersByCategory() throws Exception {
        AdminHomePageActivity home = home();
        AdminStoreFragment store = storeTab(home);

        // The institute's own store lists its two products under All Courses.
        AllProductsActivity own = viewAll(home, store, R.id.btAdminStoreAllCourseViewAll);
        RecyclerView ownList = own.findViewById(R.id.rvStoreAllProduct);
        waitFor(() -> ownList.getChildCount() > 0);
        assertEquals("All Courses", ((TextView) own.findViewById(R.id.tvAdminToolbarHeading)).getText().toString());
        assertEquals(2, ownList.getAdapter().getItemCount());
        assertEquals("NEET Biology Test Series", title(ownList, 1));

        // The shared store's list is headed by the store's name.
        AllProductsActivity shared = viewAll(home, store, R.id.btAdminStoreTalneniaStoreViewAll);
        RecyclerView list = shared.findViewById(R.id.rvStoreAllProduct);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Acme Store", ((TextView) shared.findViewById(R.id.tvAdminToolbarHeading)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        shared.findViewById(R.id.adminStoreAllProdFilter).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The filter sheet is a fragment tagged Filter; its second tag is Books, and choosing it
        // then Done leaves one product.
        View sheet = shared.getSupportFragmentManager().findFragmentByTag("Filter").requireView();
        RecyclerView tags = sheet.findViewById(R.id.rvStoreAllProductFilter);
        assertEquals("Books", ((TextView) tags.getChildAt(1).findViewById(R.id.bt_filter_name)).getText().toString());
        tags.getChildAt(1).findViewById(R.id.bt_filter_name).performClick();
        sheet.findViewById(R.id.bt_storeFilterDone).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chemistry Formula Handbook", title(list, 0));

        // Search narrows by title; Clear all in the sheet brings back the whole store.
        ((EditText) shared.findViewById(R.id.etAdminToolBarSearch)).setText("maths");
        // The search runs on the main thread after the text change, so the looper is run before
        // the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Class 10 Maths Foundation", title(list, 0));
        shared.findViewById(R.id.adminStoreAllProdFilter).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clear all in a freshly opened sheet restores both products.
        shared.getSupportFragmentManager().findFragmentByTag("Filter").requireView()
                .findViewById(R.id.bt_storeFilterClearAll).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anAddedProductJoinsTheInstitutesStore() throws Exception {
        AdminHomePageActivity home = home();
        AdminStoreFragment store = storeTab(home);
        store.requireView().findViewById(R.id.cdAddProduct).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddProductsActivity.class.getName(), next.getComponent().getClassName());
        AddProductsActivity add = Robolectric.buildActivity(AddProductsActivity.class, next).setup().get();

        // Without a price nothing is sent.
        ((EditText) add.findViewById(R.id.etProductTitle)).setText("Organic Chemistry Notes");
        // The refusal comes at once, so the toast is read without waiting.
        add.findViewById(R.id.btSaveProduct).performClick();
        assertEquals("Enter the product's title and price", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etProductPrice)).setText("499");
        ((EditText) add.findViewById(R.id.etProductCategory)).setText("Books");
        // With title, price and category filled the save goes through and the screen finishes; the
        // price text 499 is stored as the number 499.0 under the admin's orgId.
        add.findViewById(R.id.btSaveProduct).performClick();
        waitFor(add::isFinishing);
        assertEquals("Product added successfully", ShadowToast.getTextOfLatestToast());
        JsonObject added = backend.store.find("storeProducts", "title", "Organic Chemistry Notes");
        assertEquals(ORG, added.get("orgId").getAsString());
        assertEquals(499.0, added.get("price").getAsDouble(), 0);

        // Back on the tab, the list reloads with it.
        homeScreen.pause().resume();
        // The count goes from 2 to 3: the two seeded own products plus the new one.
        RecyclerView mine = store.requireView().findViewById(R.id.rvMyStore);
        waitFor(() -> mine.getAdapter().getItemCount() == 3);
    }
}
