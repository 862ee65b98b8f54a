/*
 * Shows the cart of the organization stored in preferences, lets the user remove products and
 * starts checkout. onResume calls callFetchCart. That call fills the list, the total and the empty
 * state from the first cart in the response, and saves that cart's id in cartId. deleteItem posts
 * a removal and then fetches again, so the screen is redrawn from the server's state.
 * callInitCheckout sends cartId and opens MarketPaymentActivity with the returned amount and order
 * id, so it relies on an earlier fetch having set cartId. Every request sends the "token"
 * preference as a Bearer header and "my_organization" as orgId.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.market.ReqCartRemove
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqInitCheckout
import com.talnenia.connect.model.market.RespCartRemove
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespInitCheckout
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_store_cart.*

import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreCartActivity : AppCompatActivity() {


    private val utils: Utils by inject()
    val userService = ApiUtils.getUserService()
    /**
     * Stays empty until callFetchCart finds a first cart with products. The checkout button stays
     * hidden until then.
     */
    var cartId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_cart)
        tvToolbarHeading.text = "Cart"


        rlToolbarBack.setOnClickListener {
            super.onBackPressed()
        }


        // Hidden until callFetchCart gets its first 200 response, so no empty or stale layout
        // shows before data arrives.
        rlCart.visibility=View.INVISIBLE
        llCheckout.setOnClickListener {
            callInitCheckout()


        }
    }

    fun callInitCheckout()
    {

        val bearerToken = "Bearer " + Prefs.getString("token", " ")

        val initBody = ReqInitCheckout()
        initBody.cartId=cartId
        initBody.orgId=Prefs.getString("my_organization","")


        userService.initCheckout(bearerToken,initBody).enqueue(object : Callback<RespInitCheckout> {
            override fun onFailure(call: Call<RespInitCheckout>, t: Throwable) {
                Toast.makeText(
                    this@StoreCartActivity,
                    "Failed to fetch cart items",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespInitCheckout>,
                response: Response<RespInitCheckout>
            )
            {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // takes the error branch.
                if (response.code() == 200) {

                    val resp : RespInitCheckout = response.body()!!

                    Toast.makeText(
                        this@StoreCartActivity,
                        resp.message,
                        Toast.LENGTH_SHORT
                    ).show()

                    // The amount goes out as a string and the cart id as saved by the last fetch.
                    // The payment screen reads them under these exact keys.
                    var intent = Intent(this@StoreCartActivity, MarketPaymentActivity::class.java)
                    intent.putExtra("Cost", resp.amount.toString())
                    intent.putExtra("cartid", cartId)
                    intent.putExtra("razorpayOrderId",resp.razorpayOrderId)
                    startActivity(intent)

                }
                else  {

                    // When the error response has no body, no message is shown at all.
                    val errorString = response.errorBody()

                    if (errorString != null) {
                        // Fall back to a default message when the error body has no readable "message"
                        val msg = try {
                            val m = JSONObject(errorString.string())
                            m.getString("message")

                        } catch (e: Exception) {
                            "Bank account not approved yet. Please contact Admin"

                        }



                        utils.showError(msg)
                    }
                }

            }

        })
    }

    /**
     * The id is a product _id, picked by row position in callFetchCart. A non-200 reply shows
     * nothing and leaves the list unchanged.
     */
    fun deleteItem(id: String) {


        val bearerToken = "Bearer " + Prefs.getString("token", " ")

        val removeBody = ReqCartRemove()

        removeBody.productId=id
        removeBody.orgId=Prefs.getString("my_organization","")



        userService.removeItem(bearerToken,removeBody).enqueue(object : Callback<RespCartRemove> {
            override fun onFailure(call: Call<RespCartRemove>, t: Throwable) {
                Toast.makeText(
                    this@StoreCartActivity,
                    "Failed to remove",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespCartRemove>,
                response: Response<RespCartRemove>
            ) {
                if (response.code() == 200) {

                    val resp : RespCartRemove = response.body()!!

                    Toast.makeText(
                        this@StoreCartActivity,
                        resp.message,
                        Toast.LENGTH_SHORT
                    ).show()

                    // The list and total are rebuilt from a fresh server copy rather than by
                    // removing the row locally.
                    callFetchCart()

                }

            }

        })
    }

    /**
     * Only resp[0] is used, so any later carts in the response are ignored. An empty response and
     * a first cart with no products both show the empty-cart view. A network failure is only
     * logged, so whatever was shown before stays.
     */
    fun callFetchCart()
    {

        val bearerToken = "Bearer " + Prefs.getString("token", " ")

        val userBody = ReqFetchCart()

        userBody.orgId=Prefs.getString("my_organization","")


        userService.fetchCart(bearerToken,userBody).enqueue(object : Callback<List<RespFetchCart>> {
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {
                Log.i("kjcb","dc")
            }

            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>


                ) {
                if (response.code() == 200) {

                    val resp : List<RespFetchCart> = response.body()!!
                    rlCart.visibility=View.VISIBLE

                    if (!resp.isEmpty())
                    {
                        if (!resp[0].products!!.isEmpty())
                        {
                            llCheckout.visibility=View.VISIBLE
                            rvCartItems.visibility=View.VISIBLE
                            ll_CartEmpty.visibility=View.GONE
                            cartId = resp[0]._id!!

                            rvCartItems.layoutManager = LinearLayoutManager(this@StoreCartActivity, LinearLayoutManager.VERTICAL,false)
                            // A new adapter is built on each fetch over this same response. The
                            // click callback therefore maps a row position into the same
                            // resp[0].products list that the adapter draws.
                            rvCartItems.adapter= StoreCartAdapter(this@StoreCartActivity,resp,
                                object : ChapterSelectListner { override fun click(position: Int) {
                                    deleteItem(resp[0].products!![position]!!._id!!)
                                } })

                            // Adds up each product's price. For example, prices 150.0 and 99.5
                            // give 249.5, shown as "Rs 249.5/-". Because the value is a Double, a
                            // whole sum keeps its ".0", as in "Rs 300.0/-".
                            var totalPrice = 0.0


                            for (i in 0 until resp[0].products!!.size) {

                                totalPrice = totalPrice + resp[0].products!![i]!!.price!!
                            }


                            tvTotalAmt.text = "Rs "+totalPrice+"/-"


                        }
                        else {

                            rvCartItems.visibility=View.GONE
                            // INVISIBLE rather than GONE, so the checkout bar keeps its space in
                            // the layout while it cannot be tapped.
                            llCheckout.visibility=View.INVISIBLE
                            ll_CartEmpty.visibility=View.VISIBLE

                        }

                    }
                    else {

                        rvCartItems.visibility=View.GONE
                        llCheckout.visibility=View.INVISIBLE
                        ll_CartEmpty.visibility=View.VISIBLE
                    }


                }

            }


        })

    }

    override fun onResume() {
        super.onResume()

        // Fetching here refreshes the cart each time the screen comes back into view, for example
        // after returning from the payment screen.
        callFetchCart()
    }
}
