/*
 * Holds only the server's message after adding a product to the cart.
 */
package com.talnenia.connect.model.marketplace

data class RespAddToCart(val message: String?)
