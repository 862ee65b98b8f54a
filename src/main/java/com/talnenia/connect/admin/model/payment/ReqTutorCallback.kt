/*
 * Bodies for reporting a completed gateway payment. Unlike the three nullable gateway fields,
 * orgId and tutorFeeId are non-null.
 */
package com.talnenia.connect.admin.model.payment

/** The gateway's answer for a lecture (or tutor fee) order, reported to the server. */
data class ReqTutorCallback(
    var razorpay_payment_id: String? = null,
    var razorpay_order_id: String? = null,
    var razorpay_signature: String? = null,
    var orgId: String = "",
    var tutorFeeId: String = ""
)

class RespTutorCallback(val message: String? = null)
