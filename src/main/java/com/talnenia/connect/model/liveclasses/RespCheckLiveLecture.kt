package com.talnenia.connect.model.liveclasses

import java.io.Serializable

/** A paid live lecture's price (in paise) and the order opened to pay it. */
data class RespCheckLiveLecture(
    val amount: Int? = null,
    val razorpayOrderId: String? = null
) : Serializable
