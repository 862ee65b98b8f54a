package com.talnenia.connect.model.marketplace

/** The payment order made for a checked-out cart. */
data class RespCommitCart(val razorpayOrderId: String?, val amount: Double?)
