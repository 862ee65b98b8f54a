/*
 * Creates a batch in an organisation, with the courses it offers and its public and approval
 * flags.
 */
package com.talnenia.connect.admin.model.batch

data class ReqAddBatch(
    var name: String? = null,
    var orgId: String? = null,
    var isPublic: Boolean? = null,
    var courseOffered: List<String>? = null,
    var isInstantApprove: Boolean? = null,
    var subscriptionType: String? = null
)
