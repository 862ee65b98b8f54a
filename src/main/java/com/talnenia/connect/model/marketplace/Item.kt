package com.talnenia.connect.model.marketplace

/** A purchased product; progress is the percentage of its content completed. */
data class Item(
    val _id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val progress: Double? = null,
    val image_gallery: ImageGallery? = null,
    val orgName: List<String>? = null
)
