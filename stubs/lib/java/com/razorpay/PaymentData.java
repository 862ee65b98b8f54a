// Stand-in for Razorpay Checkout's PaymentData (com.razorpay:checkout is not served here). Java, as
// the library's own class is: the app calls both getPaymentId() and Kotlin's property form.
package com.razorpay;

/** A checkout's payment: its id, the order it paid and the gateway's signature. */
public class PaymentData {
    private final String paymentId;
    private final String orderId;
    private final String signature;

    public PaymentData(String paymentId, String orderId, String signature) {
        this.paymentId = paymentId;
        this.orderId = orderId;
        this.signature = signature;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }
}
