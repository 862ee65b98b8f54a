package com.talnenia.connect.views.payment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.payment.ReqTransactionInit
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.model.payment.RespTransactionInit
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import kotlinx.android.synthetic.main.activity_payment_subscription.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The institute's subscription packages; buying one opens an order and the checkout for it. */
class PaymentSubscriptionActivity : AppCompatActivity() {
    private val userService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_subscription)
        tvToolbarHeading.text = "Subscription"
        btToolbarBack.setOnClickListener { onBackPressed() }
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchSubscriptionPackages(token, Prefs.getString("my_organization", ""))
            .enqueue(object : Callback<List<RespSubscriptionPkg>> {
                override fun onResponse(call: Call<List<RespSubscriptionPkg>>, response: Response<List<RespSubscriptionPkg>>) {
                    val packages = response.body() ?: emptyList()
                    tvNoPackages.visibility = if (packages.isEmpty()) View.VISIBLE else View.GONE
                    rvPackages.layoutManager = LinearLayoutManager(this@PaymentSubscriptionActivity)
                    rvPackages.adapter = SubscriptionPackageAdapter(this@PaymentSubscriptionActivity, packages,
                        object : ChapterSelectListner {
                            override fun click(pos: Int) {
                                buy(packages[pos])
                            }
                        })
                }

                override fun onFailure(call: Call<List<RespSubscriptionPkg>>, t: Throwable) {
                    tvNoPackages.visibility = View.VISIBLE
                }
            })
    }

    private fun buy(pkg: RespSubscriptionPkg) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val request = ReqTransactionInit(Prefs.getString("my_organization", ""), pkg.id ?: "")
        userService.getTransactionInit(token, request).enqueue(object : Callback<RespTransactionInit> {
            override fun onResponse(call: Call<RespTransactionInit>, response: Response<RespTransactionInit>) {
                val order = response.body()
                if (response.isSuccessful && order != null) {
                    startActivity(Intent(this@PaymentSubscriptionActivity, NewPaymentActivity::class.java)
                        .putExtra("razorpayOrderId", order.razorpayOrderId)
                        .putExtra("Cost", order.amount.toString()))
                } else {
                    Toast.makeText(this@PaymentSubscriptionActivity, "Transaction Initiation Failed", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespTransactionInit>, t: Throwable) {
                Toast.makeText(this@PaymentSubscriptionActivity, "Transaction Initiation Failed", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
