/*
 * Request body with the bank account details to register for an organisation.
 */
package com.talnenia.connect.admin.model.fees

data class ReqAddBankAccount(
    var orgId: String? = null,
    var accountNumber: String? = null,
    var accountType: String? = null,
    var beneficiaryName: String? = null,
    var ifscCode: String? = null
)
