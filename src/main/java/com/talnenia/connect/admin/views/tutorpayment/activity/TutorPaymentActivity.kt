package com.talnenia.connect.admin.views.tutorpayment.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import org.json.JSONObject

/**
 * Pays an order through the payment gateway: extras "type" (student, tutor, adminstore, license)
 * and "razorpayOrderId"; shows whether the payment went through.
 */
class TutorPaymentActivity : AppCompatActivity(), PaymentResultWithDataListener {
    private var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutor_payment)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Payment"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        orderId = intent.getStringExtra("razorpayOrderId")
        findViewById<TextView>(R.id.tvPaymentOrder).text = "Order ${orderId ?: ""}"
        findViewById<TextView>(R.id.tvPaymentRetry).setOnClickListener { startPayment() }
        startPayment()
    }

    private fun startPayment() {
        val options = JSONObject()
        options.put("name", Prefs.getString("app_name", ""))
        options.put("description", intent.getStringExtra("type") ?: "")
        options.put("currency", "INR")
        options.put("order_id", orderId)
        options.put("prefill", JSONObject().put("email", intent.getStringExtra("email") ?: ""))
        Checkout().open(this, options)
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        findViewById<TextView>(R.id.tvPaymentStatus).text = "Payment successful"
        findViewById<TextView>(R.id.tvPaymentRetry).visibility = View.GONE
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        findViewById<TextView>(R.id.tvPaymentStatus).text = "Payment failed: ${response ?: ""}"
        findViewById<TextView>(R.id.tvPaymentRetry).visibility = View.VISIBLE
    }
}
