/*
 * Asks for and holds an organisation's success manager: the name and phone, with the email nested
 * one level deeper inside extras.
 */
package com.talnenia.connect.admin.model.csm

data class ReqCsmDetails(var orgId: String? = null)

/** The institute's customer-success manager. */
data class RespCsmDetails(val userId: CsmUser? = null)

data class CsmUser(
    val name: String? = null,
    val phone: String? = null,
    val extras: CsmExtras? = null
)

data class CsmExtras(val email: String? = null)
