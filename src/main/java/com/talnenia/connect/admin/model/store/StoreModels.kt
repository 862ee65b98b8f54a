/*
 * Bodies for the institute's store: listing its own and shared products, adding and deleting
 * products, recommending products to batches, and opening a payment order for a product. Listed
 * products use JsonMemberPrivateItem, ProductCategory and GalleryItem, and ReqAddStoreProduct
 * sends the same category and gallery types.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReqAdminProducts(var orgId: String? = null)

/** The institute's store: its own ("private") products and the shared ("public") ones. */
data class RespAdminProducts(val product: Product? = null)

/**
 * The JSON keys public and private map to these two lists; both use the same item type and may
 * hold null entries.
 */
data class Product(
    @SerializedName("public") val jsonMemberPublic: List<JsonMemberPrivateItem?>? = null,
    @SerializedName("private") val jsonMemberPrivate: List<JsonMemberPrivateItem?>? = null
)

/**
 * This class is Serializable along with ProductCategory and GalleryItem; a field type that is not
 * serializable would make serializing the item fail.
 */
data class JsonMemberPrivateItem(
    @SerializedName("_id") val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val price: Double? = null,
    val productCategory: ProductCategory? = null,
    val gallery: List<GalleryItem?>? = null
) : Serializable

data class ProductCategory(val name: String? = null) : Serializable

data class GalleryItem(val imageURL: String? = null) : Serializable

data class ReqRecommendProducts(
    var orgId: String? = null,
    var batches: List<String>? = null,
    var products: List<String>? = null
)

data class RespRecommendProducts(val message: String? = null)

data class ReqDeleteProduct(var orgId: String? = null, var productId: String? = null)

data class RespDeleteProduct(val message: String? = null)

data class ReqAdminStoreInit(var orgId: String? = null, var productId: String? = null)

/**
 * Besides the message, it returns the gateway order id to pay, which is nullable.
 */
data class RespAdminStoreInit(val message: String? = null, val razorpayOrderId: String? = null)

data class ReqRecommendedProducts(var orgId: String? = null)

/** A product recommended to the institute's batches. */
data class RespRecommendedProducts(
    @SerializedName("_id") val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val price: Double? = null,
    val gallery: List<GalleryItem?>? = null
) : Serializable

data class RespAddStoreProduct(val message: String? = null)

/** A product the institute adds to its own store. */
data class ReqAddStoreProduct(
    var orgId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var price: Double? = null,
    var productCategory: ProductCategory? = null,
    var gallery: List<GalleryItem>? = null
)
