/*
 * Asks for an organisation's batches, named by the field organisation rather than orgId.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchesInOrganisation(var organisation: String? = null)
