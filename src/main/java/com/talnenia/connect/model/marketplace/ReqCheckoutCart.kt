package com.talnenia.connect.model.marketplace

/** The delivery address for products that are shipped; none for online products. */
data class ReqCheckoutCart(val addressId: String? = null)
