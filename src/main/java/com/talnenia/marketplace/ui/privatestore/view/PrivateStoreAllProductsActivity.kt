/*
 * Lists all store products. onCreate loads the split's Koin definitions, observes the products and
 * their fetch error, and requests the list. Each reply rebuilds the adapter and switches between
 * the list and the empty state.
 */
package com.talnenia.marketplace.ui.privatestore.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.privatestore.adapter.PrivateStoreProductsAdapter
import com.talnenia.marketplace.ui.privatestore.viewmodel.PublicStoreViewModel
import org.koin.android.ext.android.inject

/** Every product of the store, as one list. */
class PrivateStoreAllProductsActivity : AppCompatActivity(), PrivateStoreProductsAdapter.ProductListListener {

    /**
     * Lazy, so it is first resolved in the observer setup, after loadFeature has run.
     */
    private val storeViewModel: PublicStoreViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before storeViewModel is used, or Koin cannot build it.
        loadFeature()
        setContentView(R.layout.activity_public_store_all_products)
        val toolbar = findViewById<View>(R.id.toolbar_store)
        toolbar.findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = "All Products"
        toolbar.findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvAllPublicProducts)
        list.layoutManager = LinearLayoutManager(this)
        storeViewModel.allProductsLiveData.observe(this) {
            // The adapter gets its own ArrayList copy of the reply's products, or an empty one
            // when data is null.
            list.adapter = PrivateStoreProductsAdapter(this, ArrayList(it.data.orEmpty()), this)
            // Null and empty replies both show the empty state.
            if (it.data.isNullOrEmpty()) onEmptyList() else onNonEmptyList()
        }
        // A fetch error shows the empty state with no message.
        storeViewModel.productFetchErrorLiveData.observe(this) { onEmptyList() }
        storeViewModel.getAllProducts(1)
    }

    /**
     * Shows the empty placeholder and hides the list; onNonEmptyList does the reverse.
     */
    override fun onEmptyList() {
        findViewById<View>(R.id.llEmptyAllProduct).visibility = View.VISIBLE
        findViewById<View>(R.id.rvAllPublicProducts).visibility = View.GONE
    }

    override fun onNonEmptyList() {
        findViewById<View>(R.id.llEmptyAllProduct).visibility = View.GONE
        findViewById<View>(R.id.rvAllPublicProducts).visibility = View.VISIBLE
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // SplitCompat.install lets this activity reach the split's code and resources.
        SplitCompat.install(this)
    }
}
