/*
 * Request body naming, by studentFeeId, the single instalment to delete.
 */
package com.talnenia.connect.admin.model.fees

data class ReqDeleteStudentFees(var studentFeeId: String? = null)
