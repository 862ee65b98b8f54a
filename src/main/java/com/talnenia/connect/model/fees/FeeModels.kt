package com.talnenia.connect.model.fees

/** Asks for the signed-in student's fees in an organisation. */
data class ReqStudentFees(var orgId: String = "")

/** One installment of a student: due while status is false, paid once true. */
data class RespStudentFees(
    val id: String? = null,
    val amount: Int? = null,
    val description: String? = null,
    val paymentDate: String? = null,
    val reminderDate: String? = null,
    val status: Boolean? = null
)

/** Opens a payment order for one installment. */
data class ReqStudentfeeInit(var orgId: String = "", var studentFeeId: String = "")

/** The order the gateway is to pay. */
data class RespStudentFeeInit(val message: String? = null, val razorpayOrderId: String? = null)
