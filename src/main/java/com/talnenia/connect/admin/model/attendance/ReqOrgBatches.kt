/*
 * Asks for all batches of one organisation; orgId starts null.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqOrgBatches(var orgId: String? = null)
