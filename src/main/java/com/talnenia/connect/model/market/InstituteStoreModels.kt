/*
 * Carries the institute store flow: recommended products arrive split into public and private
 * lists, the cart holds products of the same type, a product is removed by its id, and checkout of
 * a cart returns the amount and the gateway order id used to pay.
 */
package com.talnenia.connect.model.market

/** Asks for the products recommended to the student's batches at an institute (all of them when page is null). */
data class ReqRecomendedProd(var orgId: String? = null, var page: Int? = null, var limit: Int? = null)

/** The recommended products, split into the shared ("public") and the institute's own ("private"). */
data class RespRecomendedProd(val product: RecommendedProducts? = null)

/**
 * SerializedName maps the JSON keys public and private onto these property names, so the
 * properties can be renamed freely but changing the annotation values breaks parsing.
 */
data class RecommendedProducts(
    @com.google.gson.annotations.SerializedName("public") val jsonMemberPublic: List<JsonMemberPublicItem?>? = null,
    @com.google.gson.annotations.SerializedName("private") val jsonMemberPrivate: List<JsonMemberPublicItem?>? = null
)

/** A store product; isStudentPayable: the student pays the gateway's charges on top of the base price. */
data class JsonMemberPublicItem(
    val _id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val price: Double? = null,
    val isStudentPayable: Boolean = false,
    val productCategory: ProductCategory? = null,
    val gallery: List<Gallery?>? = null
)

data class ProductCategory(val name: String? = null)

data class Gallery(val imageURL: String? = null)

data class ReqFetchCart(var orgId: String? = null, var page: Int? = null, var limit: Int? = null)

/** The user's cart at an institute. */
data class RespFetchCart(val _id: String? = null, val products: List<JsonMemberPublicItem?>? = null)

/**
 * Removes one product, by productId, from the cart at orgId.
 */
data class ReqCartRemove(var orgId: String? = null, var productId: String? = null)

data class RespCartRemove(val message: String? = null)

/**
 * Starts payment for a whole cart, named by its id.
 */
data class ReqInitCheckout(var orgId: String? = null, var cartId: String? = null)

/** An unpaid order for the cart: its amount and the gateway's order id. */
data class RespInitCheckout(val message: String? = null, val amount: Double? = null, val razorpayOrderId: String? = null)
