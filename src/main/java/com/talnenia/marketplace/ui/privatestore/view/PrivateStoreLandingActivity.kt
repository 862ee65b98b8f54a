/*
 * Runs the private store landing screen. It applies a theme from a saved colour, wires the toolbar
 * and "show all" links, and shows two horizontal product rows fed by PublicStoreViewModel. Each
 * onResume starts the shimmer, writes the fixed banner and calls fetchOrgFromPkg. That call looks
 * up the organisation for this app's package name, saves its settings to Prefs and asks the view
 * model for all products and for pinned products. The observers registered in setupViews then fill
 * the Trending and For you rows, and the first all-products result replaces the shimmer with the
 * store layout. A theme colour saved by a fetch is only applied the next time onCreate runs.
 */
package com.talnenia.marketplace.ui.privatestore.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnenia.marketplace.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.play.core.splitcompat.SplitCompat
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.views.main.adapter.PromoAdapter
import com.talnenia.connect.model.marketplace.ProductData
import com.talnenia.connect.model.publicstore.ProductsItem
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.homepage.marketplace.DashBoardCourseAdapter
import com.talnenia.marketplace.ui.cart.CartActivity
import com.talnenia.marketplace.ui.privatestore.viewmodel.PublicStoreViewModel

import org.koin.android.ext.android.inject
import org.koin.core.Koin

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrivateStoreLandingActivity : AppCompatActivity() {

    val userService = ApiUtils.getUserService()
    private var promoAdapter: PromoAdapter? = null
    /**
     * Lazy, so the loadFeature() call runs on first read, which injectFeature performs at the
     * start of onCreate before storeViewModel is first used.
     */
    private val loadFeature: Koin by lazy { loadFeature() }
    /**
     * Resolved through Koin on first access. setupViews is the first reader, and it runs after
     * injectFeature.
     */
    private val storeViewModel: PublicStoreViewModel by inject()

    private fun injectFeature() = loadFeature

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            injectFeature()

            // The theme has to be set before setContentView so the layout inflates with it. A
            // stored colour outside these five cases keeps the default theme. The value comes from
            // an earlier fetchOrgFromPkg, and the fallback selects ThemeFour.
            when (Prefs.getString("publicstorethemecolor", "#0088FF")) {
                "#BB4848" -> setTheme(com.connect.talnenia.R.style.ThemeOne)
                "#8F00FF" -> setTheme(com.connect.talnenia.R.style.ThemeTwo)
                "#C95594" -> setTheme(com.connect.talnenia.R.style.ThemeThree)
                "#0088FF" -> setTheme(com.connect.talnenia.R.style.ThemeFour)
                "#61A156" -> setTheme(com.connect.talnenia.R.style.ThemeFive)
            }


            setContentView(R.layout.activity_public_store_landing)

            findViewById<View>(R.id.toolbar_public_store_landing).findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = "Online Store"

            findViewById<View>(R.id.toolbar_public_store_landing).findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener {
                super.onBackPressed()
            }

            findViewById<View>(R.id.toolbar_public_store_landing).findViewById<LinearLayout>(R.id.llSearchBarToolbar).visibility =
                View.VISIBLE
            findViewById<View>(R.id.toolbar_public_store_landing).findViewById<ImageView>(R.id.imgToolbarFilter).visibility =
                View.INVISIBLE
            findViewById<View>(R.id.toolbar_public_store_landing).findViewById<ImageView>(R.id.imgToolbarSearch).visibility =
                View.INVISIBLE
            findViewById<View>(R.id.toolbar_public_store_landing).findViewById<ImageView>(R.id.imgToolbarCart).setOnClickListener {
                startActivity(Intent(this, CartActivity::class.java))
            }
            // Both "show all" links open the same all-products screen and pass no extras.
            findViewById<TextView>(R.id.tvShowAllForYou).setOnClickListener {
                startActivity(Intent(this, PrivateStoreAllProductsActivity::class.java))
            }

            findViewById<TextView>(R.id.tvShowAllTrending).setOnClickListener {
                startActivity(Intent(this, PrivateStoreAllProductsActivity::class.java))
            }
        // This is the private tint method below, not Activity.setTheme. It must run after
        // setContentView because it looks up the toolbar view.
        setTheme()
        setupViews()
    }
    private fun setupViews(){
        storeViewModel.allProductsLiveData.observe(this){
            // Fills both rows with the full product list, unless a non-empty pinned result already
            // fills the "For you" row. A later non-empty pinned result replaces the "For you" row;
            // an empty one leaves it showing all products.
            setProductsRv(it.data!!)
            if (storeViewModel.pinnedProductsLiveData.value?.data.isNullOrEmpty())
                setPinnedProducts(it.data!!)
        }
        storeViewModel.productFetchErrorLiveData.observe(this){
        }
        storeViewModel.pinnedProductsLiveData.observe(this){
            if(!it.data.isNullOrEmpty())
                setPinnedProducts(it.data!!)
        }
        storeViewModel.pinnedProductErrorLiveData.observe(this){
        }

    }

    /**
     * Runs on every return to the screen, so each resume refetches the organisation and both
     * product lists, and the results arrive again through the observers.
     */
    override fun onResume() {
        super.onResume()
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
            .startShimmer()
        fetchProducts()
        fetchOrgFromPkg()
    }

    /**
     * Each call builds a new layout manager and adapter, so every all-products emission replaces
     * the whole Trending row. ArrayList(productList) gives the adapter its own copy of the list.
     */
    fun setProductsRv(productList : List<ProductData>) {

        findViewById<LinearLayout>(R.id.llEmptyCourses).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.layoutPublicStore).visibility = View.VISIBLE
        // The shimmer stays visible until the first all-products emission reaches this method.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvPublicProductsTrending).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvPublicProductsTrending).adapter =
            DashBoardCourseAdapter(this, ArrayList(productList))
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
            .stopShimmer()
    }

    /**
     * A null list leaves the For you row as it is. Otherwise the row is rebuilt with a new adapter
     * holding a copy of the list.
     */
    private fun setPinnedProducts(productList : List<ProductData>?){
        productList?.let {
            findViewById<RecyclerView>(R.id.rvPublicProductsForYou).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rvPublicProductsForYou).adapter =
                DashBoardCourseAdapter(this, ArrayList(productList))
        }

    }
    /**
     * Makes no request. It loads a fixed banner image with Picasso and sets fixed banner texts,
     * and it repeats this on every onResume.
     */
    fun fetchProducts(){

        Picasso.get()
            .load("https://images.unsplash.com/photo-1434030216411-0b793f4b4173?ixlib=rb-1.2.1&ixid=MXwxMjA3fDB8MHxwaG90by1yZWxhdGVkfDF8fHxlbnwwfHx8&w=1000&q=80")
            .into(findViewById<ImageView>(R.id.imgBanner))
        findViewById<TextView>(R.id.tvBannerTextOne).text = "Our Online Courses & Products"
        findViewById<TextView>(R.id.tvBannerTextTwo).text = "High Potential."
        findViewById<TextView>(R.id.tvBannerTextDesription).text =
            "Browse online courses and products from our catalogue and buy now at exciting prices."


    }

    fun setTrendingProduct(prod: List<ProductsItem>) {

    }

    fun getPromoAdapter(): PromoAdapter? {
        return promoAdapter
    }

    fun setPromoAdapter(promoAdapter: PromoAdapter?) {
        this.promoAdapter = promoAdapter
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that case
     * returns false.
     */
    private fun checkWhatsAppInstalled(): Boolean {
        return try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Sends a plain-text invitation holding this app's store page address, built from packageName,
     * to one fixed package. startActivity throws ActivityNotFoundException if that package cannot
     * take the intent, so checkWhatsAppInstalled() should return true before this runs.
     */
    private fun shareWithWhatsApp() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        val appId = packageName
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "I am inviting you to download my app from https://play.google.com/store/apps/details?id=$appId"
        )
        intent.type = "text/plain"
        intent.setPackage("com.whatsapp")

        startActivity(intent)
    }


    /**
     * SplitCompat.install after the base context is attached lets this activity use code and
     * resources from dynamically delivered feature modules.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.install(this)
    }

    /**
     * Looks up the organisation for this app's package name. Only a 200 response is handled; any
     * other code, or a failure, leaves Prefs and both product rows unchanged.
     */
    fun fetchOrgFromPkg() {
        val org = ReqOrgId()
        org.size = ""
        val pkg = applicationContext.packageName
        userService.fetchOrgFromPkg(pkg, org).enqueue(object : Callback<RespOrgId?> {
            override fun onResponse(call: Call<RespOrgId?>, response: Response<RespOrgId?>) {
                if (response.code() == 200) {
                    val respOrgId = response.body()
                    // charges is written only when both config and productPrice are present;
                    // otherwise any earlier saved value is kept.
                    if (respOrgId?.config != null && respOrgId.config?.productPrice != null)
                        Prefs.putDouble("charges", respOrgId.config?.productPrice!!)
                    if (respOrgId != null) {
                        if (respOrgId.appLogo?.isNotBlank() == true) Prefs.putString(
                            "applogo",
                            respOrgId.appLogo
                        )
                        // The organisation id is saved and then used for the product requests. _id
                        // must be non-null here because getPinnedProducts receives it through !!.
                        Prefs.putString("my_organization", respOrgId._id)
                        // Requests page 1 of all products. Results reach the activity through
                        // allProductsLiveData, not through this callback.
                        storeViewModel.getAllProducts(1)
                        storeViewModel.getPinnedProducts(respOrgId._id!!)

                    }
                    // A 200 with an empty body skips the store settings.
                    if (respOrgId?.store != null) {
                        // Visibility and theme are saved only when present. The new theme colour
                        // is read by the next onCreate and its setTheme call, not by the screen
                        // already shown.
                        if (respOrgId.store?.isPublic != null) {
                            Prefs.putBoolean("publicstorevisible", respOrgId.store?.isPublic!!)
                        }
                        if (respOrgId.store?.theme != null) {
                            Prefs.putString("publicstorethemecolor", respOrgId.store?.theme)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespOrgId?>, t: Throwable) {
            }
        })
    }

    /**
     * Tints the toolbar back arrow with the saved theme colour. Color.parseColor throws
     * IllegalArgumentException if the stored value is not a valid colour string.
     */
    private fun setTheme() {
        findViewById<View>(R.id.toolbar_public_store_landing).findViewById<ImageView>(R.id.button_back_toolbar)
            .setColorFilter(
                Color.parseColor(
                    Prefs.getString(
                        "publicstorethemecolor",
                        "#0088ff"
                    )
                )
            )
    }
}
