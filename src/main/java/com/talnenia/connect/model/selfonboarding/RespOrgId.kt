/*
 * Reply of fetchOrgFromPkg; as most parameters lack defaults, Kotlin adds no no-argument
 * constructor, so Gson leaves a missing key null, config included.
 */
package com.talnenia.connect.model.selfonboarding

/** The organisation that an app package belongs to, with its branding and store settings. */
data class RespOrgId(
    val _id: String?,
    val name: String?,
    val appName: String?,
    val appLogo: String?,
    val paymentLink: String?,
    val childOrganisation: List<String>?,
    val store: Store?,
    val config: Config? = null
) {
    data class Store(val isPublic: Boolean?, val theme: String?)

    /** The organisation's settings; productPrice is the store's convenience charge. */
    data class Config(val productPrice: Double?)
}
