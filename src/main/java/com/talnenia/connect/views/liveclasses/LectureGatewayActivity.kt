/*
 * Opens the Razorpay checkout as soon as the activity is created, using the order id and tutor fee
 * id passed in the launching Intent. The outcome arrives through PaymentResultWithDataListener. On
 * success, the payment id, order id and signature from PaymentData are copied into a
 * ReqTutorCallback together with the saved organization id and tutor fee id, and handed to
 * TransactionCallback.callLectureCallbackApi. On error, the failed card is shown and the success
 * card is hidden; callLectureCallbackApi in this class switches the two cards the other way.
 */
package com.talnenia.connect.views.liveclasses

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.admin.model.payment.ReqTutorCallback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.payment.TransactionCallback

import org.json.JSONObject

class LectureGatewayActivity : AppCompatActivity(), PaymentResultWithDataListener {
    var courseFee = 0
    var orderid = ""
    val userService: UserService = ApiUtils.getUserService()
    var tutorFeeId=""
    var reqTutorCallback = ReqTutorCallback()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture_gateway)
        // "order_id" and "lId" are required extras; if either is missing, !! throws during
        // onCreate.
        orderid = intent.getStringExtra("order_id")!!
        // Falls back to 0 when the launching Intent has no "Cost" extra.
        courseFee = intent.getIntExtra("Cost", 0)
        tutorFeeId = intent.getStringExtra("lId")!!
        // The checkout opens before the button listeners below are attached, but within the same
        // onCreate.
        startPayment()
        findViewById<RelativeLayout>(R.id.btTryAgain).setOnClickListener { onBackPressed() }
        findViewById<RelativeLayout>(R.id.btStartLecture).setOnClickListener {
        }
    }

    fun startPayment() {
        val activity: Activity = this
        val co = Checkout()
        try {
            val options = JSONObject()
            options.put("name", Prefs.getString("app_name", ""))
            options.put("description", "Subcription Charges")
            options.put("image", Prefs.getString("applogo","https://files.example/app-logo.png"))
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // amount is sent in the smallest currency unit
            options.put("amount", Prefs.getInt("coursefee", 0)*100)
            val prefill = JSONObject()
            prefill.put("email", "")
            prefill.put("contact", "")
            options.put("prefill", prefill)
            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    override fun onPaymentSuccess(razorpayPaymentID: String?, paymentData: PaymentData?) {
        // The payment id is taken from PaymentData rather than from the razorpayPaymentID
        // argument, and a null paymentData throws through !!.
        reqTutorCallback.razorpay_payment_id = paymentData!!.paymentId
        reqTutorCallback.razorpay_order_id = paymentData.orderId
        reqTutorCallback.razorpay_signature = paymentData.signature
        reqTutorCallback.orgId = Prefs.getString("my_organization", "")
        reqTutorCallback.tutorFeeId = tutorFeeId
        TransactionCallback.callLectureCallbackApi(reqTutorCallback)
    }

    override fun onPaymentError(code: Int, description: String?, paymentData: PaymentData?) {
        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
    }

    /**
     * Shows the success card and hides the failed card, the reverse of onPaymentError.
     */
    fun callLectureCallbackApi() {
        findViewById<CardView>(R.id.cdFailed).visibility = View.GONE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.VISIBLE
    }


}
