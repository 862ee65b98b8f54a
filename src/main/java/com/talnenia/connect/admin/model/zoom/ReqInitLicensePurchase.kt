package com.talnenia.connect.admin.model.zoom

/** Starts the purchase of a live-class licence for the institute. */
data class ReqInitLicensePurchase(var orgId: String? = null)
