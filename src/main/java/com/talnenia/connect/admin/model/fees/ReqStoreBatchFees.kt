/*
 * Sends a list of instalments to store for one batch of an organisation.
 */
package com.talnenia.connect.admin.model.fees

data class ReqStoreBatchFees(
    var batchId: String? = null,
    var orgId: String? = null,
    var instalments: List<InstalmentsItem>? = null
)
