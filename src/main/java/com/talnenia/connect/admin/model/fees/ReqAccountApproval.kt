/*
 * Request body naming, by orgId, the organisation whose account approval is asked.
 */
package com.talnenia.connect.admin.model.fees

data class ReqAccountApproval(var orgId: String? = null)
