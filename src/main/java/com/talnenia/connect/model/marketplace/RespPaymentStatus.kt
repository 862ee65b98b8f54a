package com.talnenia.connect.model.marketplace

/** "paid" once the cart's payment went through, else "pending". */
data class RespPaymentStatus(val status: String?)
