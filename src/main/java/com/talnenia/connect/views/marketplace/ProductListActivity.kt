/*
 * Shows a two-column grid of recommended products from the server and a cart badge with the number
 * of items in the cart. onCreate reads the "type" extra, shows the progress bar in place of the
 * list and sends the product request once. The callback builds the grid and swaps the views back.
 * onResume sends a separate cart request each time the screen comes to the front, so the badge is
 * refreshed after a visit to StoreCartActivity. Both requests send a bearer header built from the
 * stored token, plus the stored organisation id.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.retrofit.ApiUtils
import kotlinx.android.synthetic.main.activity_product_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductListActivity : AppCompatActivity() {
    /**
     * Both requests go through this service instance.
     */
    val userService = ApiUtils.userService
    /**
     * Holds the "type" extra. The response callback compares it with "public" and "private", and
     * any other value leaves the grid without an adapter.
     */
    var type: String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        tvToolbarHeading.text="Market Place"
        rlToolbarBack.setOnClickListener { super.onBackPressed() }
        // Callers must pass a "type" extra, because the !! throws if it is missing.
        type=intent.getStringExtra("type")!!

        // The progress bar stays visible until either branch of the product callback hides it.
        pbList.visibility= View.VISIBLE
        nsProdList.visibility=View.GONE

        // Products are requested only when the activity is created, unlike the cart, which is
        // requested on every resume.
        callRecomendedProd()

        rlCart.setOnClickListener {
            startActivity(Intent(this,StoreCartActivity::class.java))
        }

    }
    fun callRecomendedProd(){
        // The header value is "Bearer " followed by whatever token is stored in preferences.
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val reqRecomendedProd= ReqRecomendedProd(null,1,null)
        // orgId is set after the request object is built, using the organisation stored in
        // preferences.
        reqRecomendedProd.orgId= Prefs.getString("my_organization","")
        // enqueue returns at once. Retrofit on Android runs these callbacks on the main thread,
        // which is why they can change views directly.
        userService.fetchRecomendedProducts(authToken,reqRecomendedProd).enqueue(object: Callback<RespRecomendedProd> {
            // A network failure still hides the progress bar, so the screen does not spin forever.
            override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                Toast.makeText(this@ProductListActivity,"Failed to fetch products",Toast.LENGTH_SHORT).show()
                pbList.visibility= View.GONE
                nsProdList.visibility=View.VISIBLE
            }

            override fun onResponse(call: Call<RespRecomendedProd>, response: Response<RespRecomendedProd>) {
                // A 200 fills the list; any other code shows a message and reveals an empty list.
                if (response.code()==200){
                    val recommendedProd=response.body()
                    // The two-column layout manager is set only when the response is 200.
                    rvAllProd.layoutManager= GridLayoutManager(this@ProductListActivity,2)
                    // The type picks which member list feeds the grid, and that string is passed
                    // on to the adapter. The adapter sends it, together with the row position, to
                    // ProductDetailsActivity.
                    if (type=="public"){
                        rvAllProd.adapter=RecommendedCategoryAdapter(this@ProductListActivity,recommendedProd!!.product!!.jsonMemberPublic!!,"public")
                    }else if(type=="private"){
                        rvAllProd.adapter=RecommendedCategoryAdapter(this@ProductListActivity,recommendedProd!!.product!!.jsonMemberPrivate!!,"private")
                    }
                    pbList.visibility= View.GONE
                    nsProdList.visibility=View.VISIBLE
                }else{
                    Toast.makeText(this@ProductListActivity,"Failed to fetch products",Toast.LENGTH_SHORT).show()
                    pbList.visibility= View.GONE
                    nsProdList.visibility=View.VISIBLE
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // The badge is reloaded on every resume, including the first one right after onCreate.
        callFetchCart()
    }
    /**
     * Sets the badge from the first cart entry. For example, a 200 body holding one cart with 3
     * products shows "3". An empty body list or an empty products list hides the badge and sets
     * "0". Any other code, or a failure, leaves the badge as it was.
     */
    fun callFetchCart() {
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val reqCartDetails= ReqFetchCart(null,1,null)
        reqCartDetails.orgId= Prefs.getString("my_organization","")
        userService.fetchCart(authToken,reqCartDetails).enqueue(object: Callback<List<RespFetchCart>> {
            override fun onResponse(call: Call<List<RespFetchCart>>, response: Response<List<RespFetchCart>>) {
                if (response.code()==200){

                    val respCart=response.body()
                    if (respCart!!.isNotEmpty()){
                        if (respCart[0].products!!.isNotEmpty()){
                            tvCartCount.visibility=View.VISIBLE
                            tvCartCount.text=respCart[0].products!!.size.toString()
                        }else{
                            tvCartCount.visibility=View.GONE
                            tvCartCount.text="0"
                        }

                    }else{
                        tvCartCount.visibility=View.GONE
                        tvCartCount.text="0"
                    }
                }
            }

            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {

            }

        })


    }
}
