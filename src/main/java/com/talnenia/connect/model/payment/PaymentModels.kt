/*
 * Carries two payment flows through the gateway. A subscription package is paid by opening an
 * order for orgId and packageId, then reporting the gateway's order id, payment id and signature
 * back to the server. A public fee follows the same two steps: the amount and notes go with the
 * init, and they are sent again in the callback with the batch and payment date.
 */
package com.talnenia.connect.model.payment

/** Opens a payment order for a subscription package of the organisation. */
data class ReqTransactionInit(var orgId: String = "", var packageId: String = "")

/** The order for a subscription package and the amount to pay. */
data class RespTransactionInit(val razorpayOrderId: String? = null, val amount: Int? = null)

/** The gateway's answer for a subscription order, reported to the server. */
data class ReqTransactionCallback(
    var razorpay_order_id: String = "",
    var razorpay_payment_id: String = "",
    var razorpay_signature: String = "",
    var orgId: String = ""
)

/**
 * A plain class holding only the server's message after a subscription callback.
 */
class RespTransactionCallback(val message: String? = null)

/** A subscription package on offer. */
data class RespSubscriptionPkg(
    val id: String? = null,
    val title: String? = null,
    val amount: String? = null,
    val validity: String? = null
)

/** Opens a payment order for a fee paid without an account. */
data class ReqInitPublicPaymentGateway(
    var amountNotes: String = "",
    var orgId: String = "",
    var paymentAmount: Int = 0
)

data class RespInitPublicPaymentGateway(val razorpayOrderId: String? = null, val amount: Int = 0)

/** The gateway's answer for a public payment, reported to the server. */
data class ReqCallbackPublicPaymentGateway(
    var razorpayOrderId: String = "",
    var razorpayPaymentId: String = "",
    var razorpaySignature: String = "",
    var amountNotes: String = "",
    var orgId: String = "",
    var paymentAmount: Int = 0,
    var batchId: String = "",
    var paymentDate: String = ""
)

/**
 * A plain class holding only the server's message after a public payment callback.
 */
class RespCallbackPublicPaymentGateway(val message: String? = null)
