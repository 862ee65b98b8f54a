/*
 * The product list arrives under the key message, not under data as in the other marketplace
 * replies.
 */
package com.talnenia.connect.model.marketplace

/** The institute's marketplace products (courses), with how many users have them. */
data class RespProductsList(val message: List<Product>? = null) {
    data class Product(val _id: String? = null, val title: String? = null, val usersCount: Int? = null)
}
