/*
 * Sends the coupon code to apply to the user's cart.
 */
package com.talnenia.connect.model.marketplace

data class ReqApplyCouponCode(val couponCode: String)
