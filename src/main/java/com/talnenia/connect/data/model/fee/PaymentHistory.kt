package com.talnenia.connect.data.model.fee

/** One fee payment as the payment-history rows show it. */
data class PaymentHistory(val modeOfPayment: String? = null, val amount: Int = 0, val date: String = "")
