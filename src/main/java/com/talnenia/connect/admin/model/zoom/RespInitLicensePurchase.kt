package com.talnenia.connect.admin.model.zoom

/** The unpaid order opened for a licence, to be paid through the payment gateway. */
data class RespInitLicensePurchase(val message: String? = null, val razorpayOrderId: String? = null)
