package com.talnenia.connect.model.marketplace

/** The product (inventory item) to put in or take out of the cart. */
data class ReqAddToCart(val inventoryItemId: String)
