/*
 * Edits a batch's name, courses and flags. Unlike ReqAddBatch, it has no orgId.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchUpdate(
    var batchId: String? = null,
    var courseOffered: List<String>? = null,
    var isInstantApprove: Boolean? = null,
    var isPublic: Boolean? = null,
    var name: String? = null
)
