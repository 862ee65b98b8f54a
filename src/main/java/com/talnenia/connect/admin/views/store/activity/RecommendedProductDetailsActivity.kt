/*
 * Shows one recommended product, received as the serialized "productdetails" extra, and starts its
 * purchase. onCreate fills the image from the first gallery entry, then the name, description,
 * price and a random viewer count. Buy Now sends the organization and product ids through
 * callTransactionInit. On a successful reply, it shows the server's message and opens
 * TutorPaymentActivity with the type "adminstore" and the returned order id.
 */
package com.talnenia.connect.admin.views.store.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.ReqAdminStoreInit
import com.talnenia.connect.admin.model.store.RespAdminStoreInit
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import kotlin.random.Random
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendedProductDetailsActivity : AppCompatActivity() {

    /**
     * Starts as an empty instance and is replaced in onCreate by the product taken from the
     * intent.
     */
    var productDetail = RespRecommendedProducts()
    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended_product_details)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = productDetail.title
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        val bundle = intent.extras
        // The intent must carry extras with this key; if they are missing, the !! or the cast
        // throws and the screen does not open.
        productDetail = bundle!!.getSerializable("productdetails") as RespRecommendedProducts

        // The gallery must not be null. An empty gallery leaves the image view as the layout
        // defines it.
        if (productDetail.gallery!!.isNotEmpty()){
            Picasso.get().load(productDetail.gallery!![0]!!.imageURL).into(findViewById<ImageView>(R.id.imgProd))
        }

        findViewById<TextView>(R.id.tvProdName).text = productDetail.title

        findViewById<TextView>(R.id.tvProdDesc).text = productDetail.description

        findViewById<TextView>(R.id.tvProdPrice).text = "Rs ${productDetail.price.toString()}/-"

        // Randomized viewer count shown on the product page
        val viewerCount = Random.nextInt(40, 70)
        findViewById<TextView>(R.id.tvViews).text = "${viewerCount.toString()} People are currently \nviewing this product!"

        findViewById<TextView>(R.id.tvBuyNow).setOnClickListener {
            callTransactionInit(productDetail.id!!)
        }

    }

    fun callTransactionInit(id: String){
        val auth = "Bearer " + Prefs.getString("token", " ")

        val reqAdminStoreInit = ReqAdminStoreInit()
        reqAdminStoreInit.orgId = Prefs.getString("my_organization", "")
        reqAdminStoreInit.productId = id

        userService.adminStoreTransactionInit(auth, reqAdminStoreInit).enqueue(object : Callback<RespAdminStoreInit>{
            override fun onFailure(call: Call<RespAdminStoreInit>, t: Throwable) {
                Toast.makeText(this@RecommendedProductDetailsActivity, "Error Initiating Transaction", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespAdminStoreInit>, response: Response<RespAdminStoreInit>) {
                // A response that is not successful shows nothing here; only a transport failure
                // shows the error toast.
                if (response.isSuccessful){
                    val result = response.body()
                    Toast.makeText(this@RecommendedProductDetailsActivity, result!!.message, Toast.LENGTH_SHORT).show()

                    val intent = Intent(this@RecommendedProductDetailsActivity, TutorPaymentActivity::class.java)
                    intent.putExtra("type", "adminstore")
                    // The payment screen gets only the order id from this reply, not the product
                    // itself.
                    intent.putExtra("razorpayOrderId", result.razorpayOrderId)
                    startActivity(intent)
                }
            }

        })
    }
}
