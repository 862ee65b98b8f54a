/*
 * Runs a Razorpay checkout for an order handed in by the caller and reports the outcome on two
 * result cards. onCreate reads the order id and fee from the intent, then startPayment opens
 * Checkout. Razorpay calls back into onPaymentSuccess or onPaymentError because the activity is
 * the result listener. On success the payment id, signature and order id are posted to the
 * backend, and only that call's response decides which card shows. A second button clears stored
 * app data and restarts at the login screen.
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
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.model.payment.ReqTransactionCallback
import com.talnenia.connect.model.payment.RespTransactionCallback
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.utils.Utils
import org.json.JSONObject
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class NewPaymentActivity : AppCompatActivity(), PaymentResultWithDataListener {

    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()

    /**
     * Filled in onCreate before startPayment reads them, so startPayment must not run any earlier.
     */
    var orderid:String = ""
    var courseFee:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_payment)

        // Both extras are required: a missing one throws at the !!, and Cost must be a
        // whole-number string such as "499" or toInt throws.
        orderid = intent.getStringExtra("razorpayOrderId")!!
        courseFee = intent.getStringExtra("Cost")!!.toInt()

        startPayment()

        findViewById<RelativeLayout>(R.id.btDone_one).setOnClickListener {
            super.onBackPressed()
        }

        // Logs the user out and returns to the login screen
        findViewById<RelativeLayout>(R.id.btStartQuiz).setOnClickListener {
            if (clearAppData()){
                utils.showMessage("Logged out")
                val intent = Intent(applicationContext, AuthActivity::class.java)
                // Clearing the task drops every activity behind this one, so Back cannot return
                // into logged-in screens.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
            else utils.showError("Error while logging out")
        }
    }

    /**
     * Errors while building the options or opening the checkout are only toasted, and no result
     * card changes in that case.
     */
    fun startPayment() {
        val co = Checkout()

        try {
            val options = JSONObject()
            options.put("name", Prefs.getString("app_name",""))
            options.put("description", "Subcription Charges")
            options.put("image", Prefs.getString("applogo","https://assets.example/1569501331820.png"))
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // The amount is sent in paise, so a Cost of 499 becomes 49900.
            options.put("amount", courseFee * 100)

            val prefill = JSONObject()
            prefill.put("email", "")
            prefill.put("contact", "")

            options.put("prefill", prefill)
            co.open(this, options)
        } catch (e: Exception) {
            Toast.makeText(this, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }


    /**
     * A checkout error or cancellation only swaps the cards, and the error code and text are not
     * shown to the user.
     */
    override fun onPaymentError(p0: Int, p1: String?, p2: PaymentData?) {

        findViewById<CardView>(R.id.cdFailed).visibility=View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility=View.GONE

    }

    override fun onPaymentSuccess(p0: String?, paymentData: PaymentData?) {
        // A null paymentData throws here, and the three values then go to the backend with an
        // empty course id.
        paymentData!!.paymentId
        paymentData.signature
        paymentData.orderId

        val paymentId=paymentData.paymentId
        val sign=paymentData.signature
        val oId=paymentData.orderId
        callTransactionCallbackApi(paymentId,sign,oId,"")
    }

    fun callTransactionCallbackApi(paymentId: String,signature: String,oId: String,courseid: String){

        // The stored login token goes out as a bearer header, and the request body carries the
        // three Razorpay values plus the stored organization id.
        val token = "Bearer " + Prefs.getString("token"," ")
        var regtrans = ReqTransactionCallback()
        regtrans.razorpay_order_id=oId
        regtrans.razorpay_payment_id=paymentId
        regtrans.razorpay_signature=signature
        regtrans.orgId= Prefs.getString("my_organization","")
        var bCall= TransactionCallback.userService.getTransactionCallback(token,regtrans)
        bCall.enqueue(object :Callback<RespTransactionCallback>{
            // Retrofit delivers these callbacks on the main thread, so views are updated directly,
            // and a network failure shows the same failure state as a non-200 reply.
            override fun onFailure(call: Call<RespTransactionCallback>, t: Throwable) {
                findViewById<TextView>(R.id.textView).text= "Payment Failed"
                findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<RespTransactionCallback>,
                response: Response<RespTransactionCallback>
            ) {
                // Only an HTTP 200 shows success. Any other status shows the failure card.
                if(response.code()==200){
                    findViewById<TextView>(R.id.textView).text="Payment Success"
                    findViewById<CardView>(R.id.cdSuccess).visibility=View.VISIBLE
                    findViewById<CardView>(R.id.cdFailed).visibility=View.GONE
                } else {
                    findViewById<TextView>(R.id.textView).text= "Payment Failed"
                    findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
                }
            }

        })
    }

    /**
     * Clears preferences, Hawk storage and the database in that order, and an exception from any
     * step propagates instead of returning false.
     */
    private fun clearAppData() : Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

}
