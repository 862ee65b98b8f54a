/*
 * Lists a store product with its list price and payable_cost, the cover image nested in
 * ImageGallery.
 */
package com.talnenia.connect.model.marketplace

/** A store product (course, test series, webinar, book or admission fee) as listed. */
data class ProductData(
    val _id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val price: Double? = null,
    val payable_cost: Double? = null,
    val image_gallery: ImageGallery? = null,
    val summary: String? = null
)

/**
 * Also used by Item for a purchased product's cover.
 */
data class ImageGallery(val cover_image: String? = null)
