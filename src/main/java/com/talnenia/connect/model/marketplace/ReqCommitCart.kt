/*
 * Commits a checked-out cart by id, answered with a payment order.
 */
package com.talnenia.connect.model.marketplace

data class ReqCommitCart(val cartId: String)
