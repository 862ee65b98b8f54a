/*
 * Opens the institute's first own product from the admin store tab, checks its detail fields, and
 * deletes it. The product travels to the detail activity as a serializable extra. That is why the
 * same intent can build a second detail activity after the record is gone, to show that deleting
 * again fails and keeps the screen open. Between the two deletes, the store tab is reloaded
 * explicitly and must list a single product.
 */
package com.talnenia.connect.admin.views.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.talnenia.R;
import com.talnenia.connect.AppTest;
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragment;
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** One of the institute's own products, opened from the store tab, and deleting it. */
public class AdminProductDetailActivityTest extends AppTest {

    /**
     * Store id of the product shown in the first row of the own-products list.
     */
    private static final String PHYSICS = "5f2a00000000000000000001";

    @Test
    public void aDeletedProductIsGoneFromTheStore() throws Exception {
        AdminHomePageActivity home = AdminStoreFragmentTest.home();
        AdminStoreFragment store = AdminStoreFragmentTest.storeTab(home);
        RecyclerView mine = store.requireView().findViewById(R.id.rvMyStore);
        mine.getChildAt(0).findViewById(R.id.rlProd).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AdminProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The clicked row must pass the whole product under the extra "productdetails", checked
        // here by its id.
        assertEquals(PHYSICS, ((JsonMemberPrivateItem) next.getSerializableExtra("productdetails")).getId());
        AdminProductDetailActivity detail = Robolectric.buildActivity(AdminProductDetailActivity.class, next).setup().get();
        assertEquals("JEE Physics Crash Course", ((TextView) detail.findViewById(R.id.tvProdTitle)).getText().toString());
        assertEquals("Courses", ((TextView) detail.findViewById(R.id.tvProdCategory)).getText().toString());
        // Rs 2999 less the 2.95 % gateway share.
        assertEquals("Rs 2913.07", ((TextView) detail.findViewById(R.id.tvYouGet)).getText().toString());

        detail.findViewById(R.id.tvDeleteProduct).performClick();
        // The activity finishes only after the server confirms the delete, so the test waits on
        // isFinishing.
        waitFor(detail::isFinishing);
        assertEquals("Product deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.find("storeProducts", "_id", PHYSICS));
        // The tab does not reload by itself here. It is asked to call the store API again, and its
        // adapter must drop to one item.
        store.callAdminStoreApi();
        waitFor(() -> mine.getAdapter().getItemCount() == 1);

        // A product already gone can't be deleted again.
        AdminProductDetailActivity again = Robolectric.buildActivity(AdminProductDetailActivity.class, next).setup().get();
        // Same intent, so the activity shows the deleted product. The server now has no record for
        // it, so an error toast is expected.
        again.findViewById(R.id.tvDeleteProduct).performClick();
        waitFor(() -> "Error Deleting product".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the detail activity must not finish.
        assertTrue(!again.isFinishing());
    }
}
