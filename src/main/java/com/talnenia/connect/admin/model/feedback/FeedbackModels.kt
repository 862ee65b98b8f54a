/*
 * Carry an organisation's answers to the admin feedback survey, and ask by orgId whether that
 * organisation has already sent them.
 */
package com.talnenia.connect.admin.model.feedback

/**
 * recommend is the only numeric answer and describe the only multi-choice one; every other answer
 * is a string.
 */
data class ReqAdminFeedback(
    var orgId: String? = null,
    var recommend: Int? = null,
    var satisfaction: String? = null,
    var describe: List<String>? = null,
    var meetNeeds: String? = null,
    var valueForMoney: String? = null,
    var responsive: String? = null,
    var howLongCustomer: String? = null,
    var quality: String? = null,
    var comment: String? = null
)

data class RespAdminFeedback(val messages: String? = null)

data class ReqCheckAdminFeedback(var orgId: String? = null)

/** Whether the admin has already given feedback. */
data class RespCheckAdminFeedback(val submitted: Boolean? = null)
