/*
 * Holds only the server's message after products are put in the cart.
 */
package com.talnenia.connect.model.market

data class RespStoreCart(val message: String?)
