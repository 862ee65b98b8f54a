/*
 * Asks for one student's instalments, scoped by both orgId and studentId.
 */
package com.talnenia.connect.admin.model.fees

data class ReqIndividualFees(var orgId: String? = null, var studentId: String? = null)
