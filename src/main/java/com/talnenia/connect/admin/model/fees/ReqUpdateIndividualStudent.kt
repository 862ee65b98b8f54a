/*
 * Edits an instalment addressed by studentFeeId; amount is a Double here, unlike the Int amount of
 * ReqModifyFeesDate.
 */
package com.talnenia.connect.admin.model.fees

data class ReqUpdateIndividualStudent(
    var studentFeeId: String? = null,
    var amount: Double? = null,
    var description: String? = null,
    var paymentType: String? = null,
    var paymentDate: String? = null,
    var reminderDate: String? = null,
    var status: Boolean? = null
)
