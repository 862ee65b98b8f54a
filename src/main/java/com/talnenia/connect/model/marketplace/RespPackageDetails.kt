/*
 * Wraps one product's details under data, with list price, payable_cost and a purchased flag.
 */
package com.talnenia.connect.model.marketplace

/** One product's details page. */
data class RespPackageDetails(val data: Details?) {
    data class Details(
        val _id: String?,
        val title: String?,
        val type: String?,
        val description: String?,
        val price: Double?,
        val payable_cost: Double?,
        val purchased: Boolean?
    )
}
