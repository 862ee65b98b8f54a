/*
 * Runs a Razorpay checkout for an order passed in by the launching intent, then reports the result
 * to a backend and shows a success or failure card. onCreate copies the order fields into the
 * activity's properties and opens checkout at once. Razorpay then calls onPaymentSuccess or
 * onPaymentError. On success, the payment id, signature and order id are sent to the backend
 * together with the stored fields, using a bearer token from preferences, and the HTTP result
 * picks which card is shown. The order fields must be set before startPayment runs, because both
 * the checkout options and the callback request read them.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.model.payment.ReqCallbackPublicPaymentGateway
import com.talnenia.connect.model.payment.RespCallbackPublicPaymentGateway
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import org.json.JSONObject
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublicPaymentGatewayActivity : AppCompatActivity(), PaymentResultWithDataListener {

    private val utils by inject<Utils>()
    private val applicationDao by inject<ApplicationDao>()

    /**
     * Filled from intent extras in onCreate and read later by startPayment and the callback
     * request. amount holds whole INR units and is shown that way in the result text.
     */
    var orderid = ""
    var amount = 0
    var orgId = ""
    var amountNotes = ""
    var batchId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_payment_gateway)

        // These reads must come before startPayment, which puts orderid and amount into the
        // checkout options. A missing amount extra defaults to 0.
        orderid = intent.getStringExtra("orderId")!!
        amount = intent.getIntExtra("amount", 0)
        orgId = intent.getStringExtra("orgId")!!
        amountNotes = intent.getStringExtra("amountNotes")!!
        batchId = intent.getStringExtra("batchId")!!

        startPayment()

        // Returns to the previous screen through the superclass back handling.
        findViewById<RelativeLayout>(R.id.btDone_one).setOnClickListener {
            super.onBackPressed()
        }
        // The clear-task flags start AuthActivity in a fresh task, so back navigation does not
        // return to this payment screen.
        findViewById<RelativeLayout>(R.id.btStartQuiz).setOnClickListener {
            var intent = Intent(this, AuthActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    fun startPayment() {
        /*
         * You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        val checkout = Checkout()

        // Any exception raised while building the options or opening checkout is shown as a toast
        // with its message, and the activity stays on screen.
        try {
            // For example, an amount extra of 499 is sent as 49900.
            val options = JSONObject()
            options.put("name", Prefs.getString("app_name", ""))
            options.put("description", "Subcription Charges")
            options.put("image", Prefs.getString("applogo", "https://files.example/logo.png"))
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // amount is passed in currency subunits
            options.put("amount", amount * 100)

            val prefill = JSONObject()
            prefill.put("email", "")
            prefill.put("contact", "")

            options.put("prefill", prefill)
            checkout.open(this, options)
        } catch (e: Exception) {
            Toast.makeText(this, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    override fun onPaymentSuccess(s: String?, paymentData: PaymentData?) {
        // All three values from Razorpay go to the backend. The order id comes from the payment
        // data, not from the stored orderid, and courseid is passed empty.
        val paymentId = paymentData!!.getPaymentId()
        val signature = paymentData.getSignature()
        val oId = paymentData.getOrderId()

        callTransactionCallbackApi(paymentId, signature, oId, "")
    }

    /**
     * A checkout error only swaps the cards. The backend is not called and the status text is left
     * unchanged.
     */
    override fun onPaymentError(i: Int, s: String?, paymentData: PaymentData?) {
        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
    }

    fun callTransactionCallbackApi(paymentId: String, signature: String, oId: String, courseid: String) {
        // The token is built from the temp_token preference.
        val token = "Bearer " + Prefs.getString("temp_token", " ")

        val req = ReqCallbackPublicPaymentGateway()
        // Inside with(req), unqualified names resolve to the request first. The activity's
        // amountNotes, orgId and batchId therefore need the this@ qualifier, or each would be
        // assigned from the request's own field.
        with(req) {
            razorpayOrderId = oId
            razorpayPaymentId = paymentId
            razorpaySignature = signature
            amountNotes = this@PublicPaymentGatewayActivity.amountNotes
            orgId = this@PublicPaymentGatewayActivity.orgId
            paymentAmount = amount
            batchId = this@PublicPaymentGatewayActivity.batchId
            // The payment date is the device clock at the moment the callback request is built.
            paymentDate = TimeUtility.getCurrentDeviceTime()
        }

        // enqueue sends the request asynchronously. On Android, Retrofit delivers the callbacks on
        // the main thread, so they can update views directly.
        TransactionCallback.userService.callbackPublicPaymentGateway(
            token,
            req
        ).enqueue(object : Callback<RespCallbackPublicPaymentGateway> {
            // A network or conversion failure shows the same failure card and text as a non-200
            // response.
            override fun onFailure(call: Call<RespCallbackPublicPaymentGateway>, t: Throwable) {
                findViewById<TextView>(R.id.textView).setText("Payment Failed")
                findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
                findViewById<TextView>(R.id.tvPaymentFailure).text = "Payment of INR " + amount + " failed."

            }

            // Only HTTP 200 shows success; any other status code shows the failure card because
            // the server never confirmed the payment.
            override fun onResponse(call: Call<RespCallbackPublicPaymentGateway>, response: Response<RespCallbackPublicPaymentGateway>) {
                when (response.code()) {
                    200 -> {
                        findViewById<TextView>(R.id.tvPaymentSuccess).text = "Payment of INR " + amount + " successful."
                        findViewById<TextView>(R.id.textView).setText("Payment Success")
                        findViewById<CardView>(R.id.cdSuccess).visibility = View.VISIBLE
                        findViewById<CardView>(R.id.cdFailed).visibility = View.GONE
                    }
                    else -> {
                        findViewById<TextView>(R.id.textView).setText("Payment Failed")
                        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
                        findViewById<TextView>(R.id.tvPaymentFailure).text = "Payment of INR " + amount + " failed."
                    }
                }
            }
        })
    }

}
