/*
 * Lists an organisation's public store products with their images and tags, plus category names
 * for filtering; the product and gallery types are Serializable so a product can travel whole.
 */
package com.talnenia.connect.model.publicstore

import java.io.Serializable

/** A product of the public store, passed whole to its details screen. */
data class ProductsItem(
    val _id: String? = null,
    val title: String? = null,
    val price: Int? = null,
    val description: String? = null,
    val gallery: List<GalleryItem>? = null,
    val tags: List<String>? = null
) : Serializable

/**
 * Serializable too, or writing a product that has images would fail.
 */
data class GalleryItem(val imageURL: String? = null) : Serializable

data class RespPublicStoreProducts(val products: List<ProductsItem>?)

/** The organisation whose public products are listed. */
class ReqPublicStoreProducts {
    var orgId: String? = null
}

/** A product category, the store filter's tags. */
data class RespCategories(val name: String?)
