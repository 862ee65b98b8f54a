/*
 * Shows one marketplace product and lets the user add it to the cart. onCreate reads an index and
 * a list type from the intent, then callRecomendedProd fetches the whole recommended list, picks
 * the entry at that index from the private or public list, fills the views and stores the product
 * id in pId. storeCart sends pId, which stays empty until that fetch succeeds. callFetchCart
 * updates the cart count badge after a successful add and on every onResume.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.smarteist.autoimageslider.SliderView
import com.talnenia.connect.model.market.Gallery
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.ReqStoreCart
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.model.market.RespStoreCart
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailsActivity : AppCompatActivity() {

    /**
     * Index into the private or public product list chosen by type; defaults to 0 when the intent
     * has no "position" extra.
     */
    var position: Int = 0
    val userService: UserService = ApiUtils.userService
    /**
     * Only "private" and "public" fill the views; any other value leaves the layout as inflated.
     */
    var type:String = ""
    /**
     * Set only by a successful callRecomendedProd and read by storeCart as the single product to
     * add.
     */
    var pId: String = ""

    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)

        position = intent.getIntExtra("position", 0)
        // The !! throws if the caller started this screen without a "type" extra.
        type = intent.getStringExtra("type")!!

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Product Details"
        findViewById<RelativeLayout>(R.id.rlToolbarBack).setOnClickListener { super.onBackPressed() }

        callRecomendedProd()

        findViewById<LinearLayout>(R.id.llAddCart).setOnClickListener {
            storeCart()
        }

        findViewById<RelativeLayout>(R.id.rlCart).setOnClickListener {
            startActivity(Intent(this, StoreCartActivity::class.java))
        }

        // JavaScript is turned on for the description HTML, and the plain WebViewClient keeps link
        // loads inside this WebView instead of handing them to a browser.
        findViewById<WebView>(R.id.wbDesc).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wbDesc).webViewClient = object : WebViewClient() {
        }
    }

    // Store new item in cart
    fun storeCart() {
        // When no token is stored, the " " default still yields a "Bearer" header with an empty
        // credential.
        val token = "Bearer " + Prefs.getString("token", " ")
        val modelStoreCart = ReqStoreCart()
        modelStoreCart.orgId = Prefs.getString("my_organization", "")
        // The request always carries a one-element list, so each tap adds exactly this product.
        val products = ArrayList<String>()
        products.add(pId)
        modelStoreCart.products = products
        userService.storeCart(token, modelStoreCart).enqueue(object : Callback<RespStoreCart> {
            override fun onFailure(call: Call<RespStoreCart>, t: Throwable) {
                Toast.makeText(this@ProductDetailsActivity, "Failed to add to cart", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespStoreCart>,
                response: Response<RespStoreCart>
            ) {
                val respStoreCart = response.body()
                // Only 200 counts as success, and only then is the badge refreshed through
                // callFetchCart.
                if (response.code() == 200) {
                    // The body is assumed present on 200; a null body throws here.
                    Toast.makeText(this@ProductDetailsActivity, respStoreCart!!.message, Toast.LENGTH_SHORT).show()
                    callFetchCart()
                } else {
                    // For non-2xx codes Retrofit leaves body() null, so the fixed text shows; a
                    // 2xx other than 200 shows the server message without refreshing the badge.
                    Toast.makeText(this@ProductDetailsActivity, respStoreCart?.message ?: "Failed to add to cart", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // Get data of product
    fun callRecomendedProd() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val modelRecomendedProd = ReqRecomendedProd()
        modelRecomendedProd.orgId = Prefs.getString("my_organization", "")

        userService.fetchRecomendedProducts(token, modelRecomendedProd).enqueue(object : Callback<RespRecomendedProd> {
            override fun onResponse(
                call: Call<RespRecomendedProd>,
                response: Response<RespRecomendedProd>
            ) {

                // Non-200 replies are dropped silently and the views keep their layout defaults.
                if (response.code() == 200) {
                    val respRecomendedProd = response.body()

                    if(type == "private"){

                        // The listed price, which already includes the charge percentage.
                        val redPrice = respRecomendedProd!!.product!!.jsonMemberPrivate!![position]!!.price
                        // Charge share rounded up to two decimals, e.g. price 103 with charges
                        // 2.95 gives 2.9514, shown as 2.96.
                        val g = roundOffDecimal(getGSTAmount(respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.price!!))
                        // Student-payable items show the listed price, the base price and the
                        // charge share separately.
                        if(respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.isStudentPayable){
                            findViewById<TextView>(R.id.tvProdSellingPrice).setText("Rs " + respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.price + " /-")
                            // Base price is the listed price minus the rounded charge, e.g. 103 -
                            // 2.96 = 100.04.
                            findViewById<TextView>(R.id.tvProductActualPrice).setText("Rs " + (redPrice!!-roundOffDecimal(getGSTAmount(respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.price!!))!!)+ "/-")
                            findViewById<TextView>(R.id.tvInternetCharges).setText("Rs " + g + " /-");
                        }
                        else {
                            redPrice!! - g!!
                            // Show only the selling price
                            findViewById<TextView>(R.id.tvProdSellingPrice).setText("Rs " + redPrice + " /-")
                            // Other items hide the base price and charge rows, leaving only the
                            // listed price.
                            findViewById<RelativeLayout>(R.id.rvProductPrice).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rvInternetCharges).visibility = View.GONE
                        }


                        // Descriptions that are already HTML load as they are; others are passed
                        // through utils.getHtmlString first, both with a null base URL.
                        if (detectHtml.isHtml(respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.description)) {
                            findViewById<WebView>(R.id.wbDesc).loadDataWithBaseURL(
                                null,
                                respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.description!!,
                                "text/html",
                                null,
                                null
                            )
                        } else {
                            findViewById<WebView>(R.id.wbDesc).loadDataWithBaseURL(
                                null,
                                utils.getHtmlString(respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.description!!),
                                "text/html",
                                null,
                                null
                            )
                        }

                        findViewById<TextView>(R.id.tvTitle).text =
                            respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.title
                        // From here storeCart can send this product.
                        pId = respRecomendedProd.product!!.jsonMemberPrivate!![position]!!._id!!
                        findViewById<TextView>(R.id.tvCategory).text =
                            respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.productCategory!!.name

                        // The gallery must be non-null, since the cast throws on null.
                        findViewById<SliderView>(R.id.imageSlider).setSliderAdapter(
                            SlideAdapter(this@ProductDetailsActivity, respRecomendedProd.product!!.jsonMemberPrivate!![position]!!.gallery as List<Gallery>)
                        )
                    }
                    else if(type == "public"){
                        // Public items show one price in tvPrice with no charge split.
                        findViewById<TextView>(R.id.tvPrice).setText(
                            "Rs " + respRecomendedProd!!.product!!.jsonMemberPublic!![position]!!.price + " /-"
                        )

                        if (detectHtml.isHtml(respRecomendedProd.product!!.jsonMemberPublic!![position]!!.description)) {
                            findViewById<WebView>(R.id.wbDesc).loadDataWithBaseURL(
                                null,
                                respRecomendedProd.product!!.jsonMemberPublic!![position]!!.description!!,
                                "text/html",
                                null,
                                null
                            )
                        } else {
                            findViewById<WebView>(R.id.wbDesc).loadDataWithBaseURL(
                                null,
                                utils.getHtmlString(respRecomendedProd.product!!.jsonMemberPublic!![position]!!.description!!),
                                "text/html",
                                null,
                                null
                            )
                        }

                        findViewById<TextView>(R.id.tvTitle).text =
                            respRecomendedProd.product!!.jsonMemberPublic!![position]!!.title
                        pId = respRecomendedProd.product!!.jsonMemberPublic!![position]!!._id!!
                        findViewById<TextView>(R.id.tvCategory).text =
                            respRecomendedProd.product!!.jsonMemberPublic!![position]!!.productCategory!!.name

                        findViewById<SliderView>(R.id.imageSlider).setSliderAdapter(
                            SlideAdapter(this@ProductDetailsActivity, respRecomendedProd.product!!.jsonMemberPublic!![position]!!.gallery as List<Gallery>)
                        )
                    }

                }

            }

            override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                Toast.makeText(this@ProductDetailsActivity, "Failed to fetch products", Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Share of a charge-inclusive amount that belongs to the configured charge percentage
    private fun getGSTAmount(amount: Double): Double {

        // Percentage read from preferences, 2.95 when none is stored.
        var charges = Prefs.getDouble("charges", 2.95)

        // The base is amount * 100 / (100 + charges) and the rest is the charge, e.g. 103 * 100 /
        // 102.95 = 100.0486, leaving 2.9514.
        var a: Double = amount - ((100/(100+charges))*amount)

        return a
    }

    /**
     * Rounds up to at most two decimals by formatting and parsing back.
     */
    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        // CEILING rounds toward positive infinity, so 2.9514 becomes 2.96 and never 2.95.
        df.roundingMode = RoundingMode.CEILING
        // The "#.##" pattern drops trailing zeros, so 3.0 formats as "3" and parses back to 3.0.
        return df.format(number).toDouble()
    }

    // Get store cart data
    fun callFetchCart(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqFetchCart = ReqFetchCart()
        reqFetchCart.orgId = Prefs.getString("my_organization", "")
        userService.fetchCart(token, reqFetchCart).enqueue(object : Callback<List<RespFetchCart>>{
            // Failures are ignored and the badge keeps whatever it showed before.
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {

            }

            override fun onResponse(call: Call<List<RespFetchCart>>, response: Response<List<RespFetchCart>>) {
                if(response.code() == 200){
                    val respCart = response.body()!!
                    // Only the first cart in the list is counted, and the badge shows how many
                    // product entries it holds.
                    if(!respCart.isEmpty()) {
                        if(!respCart[0].products!!.isEmpty()){
                            findViewById<TextView>(R.id.tvCartCount).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvCartCount).setText(respCart[0].products!!.size.toString())
                        }
                        else{
                            // An empty cart hides the badge and resets its text to 0.
                            findViewById<TextView>(R.id.tvCartCount).visibility = View.GONE
                            findViewById<TextView>(R.id.tvCartCount).setText("0")
                        }
                    }
                    else{
                        // No cart at all is treated the same as an empty cart.
                        findViewById<TextView>(R.id.tvCartCount).visibility = View.GONE
                        findViewById<TextView>(R.id.tvCartCount).setText("0")
                    }
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()

        // Also refreshes the badge after returning from StoreCartActivity, where the cart may have
        // changed.
        callFetchCart()
    }
}
