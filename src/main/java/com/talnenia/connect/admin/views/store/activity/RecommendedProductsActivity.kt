/*
 * Lists the products recommended for the current organization in a vertical list. onCreate sets
 * the heading and the back button, then makes one request. On success, the response body becomes
 * an AdminAllCoursesAdapter. A failed request or a non-successful response leaves the list empty
 * and shows no message.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.ReqRecommendedProducts
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.views.store.adapter.AdminAllCoursesAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendedProductsActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended_products)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Product Store"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        getRecommendedProd()

    }

    fun getRecommendedProd(){
        // The request uses the stored token as a Bearer header and the stored organization id in
        // the body, the same way the other store screens do.
        val auth = "Bearer " + Prefs.getString("token", " ")

        val reqRecommendedProducts = ReqRecommendedProducts()
        reqRecommendedProducts.orgId = Prefs.getString("my_organization", "")

        userService.getRecommendedProducts(auth, reqRecommendedProducts).enqueue(object : Callback<List<RespRecommendedProducts>>{
            override fun onFailure(call: Call<List<RespRecommendedProducts>>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<List<RespRecommendedProducts>>,
                response: Response<List<RespRecommendedProducts>>
            ) {
                if (response.isSuccessful){
                    val result = response.body()

                    findViewById<RecyclerView>(R.id.rvRecommended).layoutManager = LinearLayoutManager(this@RecommendedProductsActivity, RecyclerView.VERTICAL, false)
                    // The body must not be null, or the !! throws. An empty list shows an empty
                    // view, and each successful call puts a new adapter in place of the old one.
                    findViewById<RecyclerView>(R.id.rvRecommended).adapter = AdminAllCoursesAdapter(this@RecommendedProductsActivity, result!!)
                }
            }

        })
    }
}
