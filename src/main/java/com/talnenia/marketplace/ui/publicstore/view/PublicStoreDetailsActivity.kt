/*
 * Shows a public-store product that arrives whole in the "productdetail" extra, so the page fills
 * at once without a spinner. The buy button adds the product's id to the cart. When the product
 * has tags, a store request filtered by its first tag runs in the background. When that request
 * answers, showSimilar lists the matches other than this product in a horizontal row.
 */
package com.talnenia.marketplace.ui.publicstore.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.smarteist.autoimageslider.SliderView
import com.talnenia.connect.model.marketplace.ReqAddToCart
import com.talnenia.connect.model.publicstore.ProductsItem
import com.talnenia.connect.model.publicstore.ReqPublicStoreProducts
import com.talnenia.connect.model.publicstore.RespPublicStoreProducts
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.cart.openCartOnAdd
import com.talnenia.marketplace.ui.cart.viewmodel.CartViewModel
import com.talnenia.marketplace.ui.privatestore.view.loadFeature
import com.talnenia.marketplace.ui.publicstore.adapter.PublicSliderAdapter
import com.talnenia.marketplace.ui.publicstore.adapter.SimilarProductsAdapter
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A public-store product, passed whole as "productdetail": its pictures, title, price and
 * description, the other products that carry its first tag, and buying, which adds it to the cart
 * and opens the cart.
 */
class PublicStoreDetailsActivity : AppCompatActivity() {

    private val cartViewModel: CartViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFeature()
        setContentView(R.layout.activity_public_store_details)
        // The extra is required: the non-null cast throws if it is absent or of another type.
        val product = intent.getSerializableExtra("productdetail") as ProductsItem
        val toolbar = findViewById<View>(R.id.toolbar_private_details)
        toolbar.findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = "Details"
        toolbar.findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.layoutProductDetails).visibility = View.VISIBLE
        val slider = findViewById<SliderView>(R.id.imageSlider)
        slider.visibility = View.VISIBLE
        // A null gallery gives the slider an empty list.
        slider.setSliderAdapter(PublicSliderAdapter(this, product.gallery.orEmpty()))
        findViewById<TextView>(R.id.tvPackageName).text = product.title
        findViewById<TextView>(R.id.tvCourseDescription).text = product.description
        // The price is shown as stored, with no rounding and no "Free" case.
        findViewById<TextView>(R.id.tvPriceBottom).text = "\u20B9 ${product.price}/-"

        openCartOnAdd(cartViewModel)
        val buy = findViewById<Button>(R.id.btDetailsBuyCourse)
        buy.text = getString(R.string.text_add_item_to_cart)
        // With a null _id the button does nothing.
        buy.setOnClickListener { product._id?.let { cartViewModel.addTOCart(ReqAddToCart(it)) } }

        // Only the first tag is used. A null or empty tag list sends no request and leaves the
        // similar section untouched.
        product.tags?.firstOrNull()?.let { tag ->
            ApiUtils.getUserService().fetchPublicStoreProductsWithFilters(ReqPublicStoreProducts(), packageName, tag)
                .enqueue(object : Callback<RespPublicStoreProducts> {
                    override fun onResponse(call: Call<RespPublicStoreProducts>, response: Response<RespPublicStoreProducts>) {
                        // A null body, as on an error status, gives an empty list. The current
                        // product is dropped by _id, so a lone match shows nothing.
                        showSimilar(response.body()?.products.orEmpty().filter { it._id != product._id })
                    }

                    // Failures are ignored, and the similar section stays as laid out.
                    override fun onFailure(call: Call<RespPublicStoreProducts>, t: Throwable) {}
                })
        }
    }

    private fun showSimilar(similar: List<ProductsItem>) {
        // With nothing to show, the heading and the list are left untouched.
        if (similar.isEmpty()) return
        findViewById<View>(R.id.tvProductdetailsSimilarProd).visibility = View.VISIBLE
        val row = findViewById<RecyclerView>(R.id.rvSimilarProd)
        row.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        row.adapter = SimilarProductsAdapter(this, similar)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.install(this)
    }
}
