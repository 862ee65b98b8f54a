/*
 * Shows one marketplace package, fetched by the id in the "course id" extra, and either adds it to
 * the cart or opens its sections. onCreate fills the toolbar and any summary passed in, shows a
 * spinner and requests the details for the organisation kept in Prefs. show() then fills the page
 * and wires the buttons on the main thread. The pending request is kept in details so that
 * onDestroy can dispose it.
 */
package com.talnenia.marketplace.ui.privatestore.view

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.splitcompat.SplitCompat
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.ReqAddToCart
import com.talnenia.connect.model.marketplace.RespPackageDetails
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.TextUtils
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.accesscourse.SectionsActivity
import com.talnenia.marketplace.ui.cart.openCartOnAdd
import com.talnenia.marketplace.ui.cart.viewmodel.CartViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/**
 * A product's details ("course id"). Buying adds it to the cart and opens the cart; a purchased
 * course opens its content instead, and "View content" shows a course not bought, locked.
 */
class PrivateStoreDetailsActivity : AppCompatActivity() {

    private val marketPlaceRepository: MarketPlaceRepository by inject()
    private val cartViewModel: CartViewModel by inject()
    /**
     * Disposing this in onDestroy stops a late answer from reaching show() on a destroyed screen.
     */
    private var details: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFeature()
        setContentView(R.layout.activity_public_store_details)
        val toolbar = findViewById<View>(R.id.toolbar_private_details)
        toolbar.findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = "Details"
        toolbar.findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        val courseId = intent.getStringExtra("course id") ?: ""
        // The summary is shown at once, and show() overwrites it only with a non-null fetched
        // description.
        intent.getStringExtra("pacakge summary")?.let { findViewById<TextView>(R.id.tvCourseDescription).text = it }

        openCartOnAdd(cartViewModel)
        findViewById<View>(R.id.progressProductDetails).visibility = View.VISIBLE
        // The request is fetched on the io scheduler and answered on the main thread, which both
        // callbacks need because they touch views. Each callback hides the spinner.
        details = marketPlaceRepository.getPackageDetails(Prefs.getString(Constants.MY_ORGANIZATION, ""), courseId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: RespPackageDetails -> show(it.data) }, { it: Throwable ->
                findViewById<View>(R.id.progressProductDetails).visibility = View.GONE
                Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show()
            })
    }

    private fun show(product: RespPackageDetails.Details?) {
        findViewById<View>(R.id.progressProductDetails).visibility = View.GONE
        findViewById<View>(R.id.layoutProductDetails).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPackageName).text = product?.title
        product?.description?.let { findViewById<TextView>(R.id.tvCourseDescription).text = it }
        val price = findViewById<TextView>(R.id.tvPriceBottom)
        val strike = findViewById<TextView>(R.id.tvPriceBottomStrike)
        // Only a cost of exactly 0.0 reads "Free". A null cost fails the comparison and is
        // formatted as 0.0 after the rupee sign instead.
        price.text = if (product?.payable_cost == 0.0) "Free" else "₹ ${TextUtils.roundOffDecimal(product?.payable_cost ?: 0.0)}"
        strike.paintFlags = strike.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        strike.text = product?.price?.let { "₹ ${TextUtils.roundOffDecimal(it)}" } ?: ""
        val buy = findViewById<Button>(R.id.btDetailsBuyCourse)
        // Either source is enough: a true IS_COURSE_PURCHASED extra shows the purchased state even
        // when the server says false or null.
        val purchased = product?.purchased == true || intent.getBooleanExtra(Constants.IS_COURSE_PURCHASED, false)
        if (purchased) {
            buy.text = getString(R.string.purchased)
            // An admission_fee package reads as purchased, but its button stays disabled, so it
            // opens no sections.
            buy.isEnabled = product?.type != "admission_fee"
            buy.setOnClickListener {
                startActivity(Intent(this, SectionsActivity::class.java)
                    .putExtra("course id", product?._id)
                    .putExtra(Constants.IS_COURSE_PURCHASED, true))
            }
        } else {
            buy.text = getString(R.string.text_add_item_to_cart)
            // A null _id makes the click do nothing.
            buy.setOnClickListener { product?._id?.let { cartViewModel.addTOCart(ReqAddToCart(it)) } }
            // View content is made visible only here, for packages not bought, and it opens the
            // sections with IS_COURSE_PURCHASED false.
            val view = findViewById<View>(R.id.btMarketplaceViewContent)
            view.visibility = View.VISIBLE
            view.setOnClickListener {
                startActivity(Intent(this, SectionsActivity::class.java)
                    .putExtra("course id", product?._id)
                    .putExtra(Constants.IS_COURSE_PURCHASED, false))
            }
        }
    }

    override fun onDestroy() {
        details?.dispose()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // SplitCompat is installed in attachBaseContext, after super, so the activity can use the
        // code and resources of its on-demand feature module.
        SplitCompat.install(this)
    }
}
