/*
 * Wraps the marketplace product list under the data key.
 */
package com.talnenia.connect.model.marketplace

data class RespMarketPlaceProducts(val data: List<ProductData>?)
