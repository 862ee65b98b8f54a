// Stand-in for Razorpay Checkout (com.razorpay:checkout, not served here; a payment gateway can't
// run here): opening a checkout answers "not paid" at once, unless a test has set the payment id
// that the next checkout should report as made.
package com.razorpay

import android.app.Activity
import org.json.JSONObject

class Checkout {
    companion object {
        /** A test's own call: the payment id the next checkout reports as paid (then cleared). */
        @JvmStatic
        var nextPaymentId: String? = null
    }

    fun open(activity: Activity, options: JSONObject) {
        val listener = activity as? PaymentResultWithDataListener ?: return
        val paymentId = nextPaymentId
        nextPaymentId = null
        val orderId = options.optString("order_id")
        if (paymentId != null) {
            listener.onPaymentSuccess(paymentId, PaymentData(paymentId, orderId, "signed:$orderId|$paymentId"))
        } else {
            listener.onPaymentError(0, "Payment not completed", PaymentData("", orderId, ""))
        }
    }
}

/** Told how a checkout ended. */
interface PaymentResultWithDataListener {
    fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?)

    fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}
