/*
 * Returns a message and the discount the applied coupon gives.
 */
package com.talnenia.connect.model.marketplace

data class RespApplyCouponCode(val message: String?, val discount: Double?)
