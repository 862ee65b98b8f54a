// Stand-in for Razorpay Checkout (com.razorpay:checkout, not served here; a payment gateway can't
// run here): opening a checkout answers "not paid" at once, unless a test has set the payment
// that the next checkout should report.
package com.razorpay

import android.app.Activity
import org.json.JSONObject

class Checkout {
    companion object {
        /** A test's own call: the payment the next checkout reports as made (then cleared). */
        @JvmStatic
        var nextPayment: PaymentData? = null
    }

    fun open(activity: Activity, options: JSONObject) {
        val listener = activity as? PaymentResultWithDataListener ?: return
        val paid = nextPayment
        nextPayment = null
        if (paid != null) listener.onPaymentSuccess(paid.paymentId, paid)
        else listener.onPaymentError(0, "Payment not completed", PaymentData(null, options.optString("order_id"), null))
    }
}

/** Told how a checkout ended. */
interface PaymentResultWithDataListener {
    fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?)

    fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}

/** A checkout's payment: its id, the order it paid and the gateway's signature. */
class PaymentData(val paymentId: String?, val orderId: String?, val signature: String?)
