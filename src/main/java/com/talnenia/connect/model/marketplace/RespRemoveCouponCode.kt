/*
 * Holds only the server's message after the cart's coupon is removed.
 */
package com.talnenia.connect.model.marketplace

data class RespRemoveCouponCode(val message: String?)
