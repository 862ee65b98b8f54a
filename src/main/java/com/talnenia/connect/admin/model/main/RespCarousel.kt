package com.talnenia.connect.admin.model.main

/** A promo card: "App" cards open a screen (destinationType), "Web" cards a page (webUrl). */
data class RespCarousel(
    val imageUrl: String?,
    val type: String?,
    val destinationType: String?,
    val webUrl: String?
)
