/*
 * Wraps the cart under data; each item gives its title, organisation and payable cost, and the
 * cart gives the total, discount and payable amounts.
 */
package com.talnenia.connect.model.marketplace

/** The user's cart: its items, the coupon applied and the amounts. */
data class RespCart(val data: Cart?) {
    data class Cart(
        val _id: String?,
        val items: List<CartItem>?,
        val couponCode: String?,
        val total: Double?,
        val discount: Double?,
        val payable: Double?,
        val status: String?
    )

    data class CartItem(val _id: String?, val title: String?, val orgName: String?, val payable_cost: Double?)
}
