/*
 * Request body naming, by orgId, the organisation whose bank account is checked.
 */
package com.talnenia.connect.admin.model.fees

data class ReqBankAccountValidity(var orgId: String? = null)
