/*
 * Request and answer bodies for the admin fee screens: pending and overdue instalments with their
 * total, collected revenue, the latest payments, and edits or actions on a single instalment.
 * Listing and total requests are scoped by orgId, while per-instalment requests address one
 * instalment by studentFeeId.
 */
package com.talnenia.connect.admin.model.fees

/** Fee statistics: collected totals and payments of a period, pending instalments and the actions on them. */
class ReqAllStudentFee

class RespAllStudentFees

/** Which unpaid instalments to list: "pending" (due from today on) or "defaulters" (already overdue). */
data class ReqPendingFees(var orgId: String? = null, var filter: String? = null)

/**
 * Both the list and its items are nullable, so callers must skip null entries.
 */
data class RespPendingFees(val pendingFees: MutableList<PendingItem?>? = null)

/** One unpaid instalment of a student. */
data class PendingItem(
    val id: String? = null,
    val name: String? = null,
    val amount: Int? = null,
    val description: String? = null,
    val paymentDate: String? = null,
    val paymentType: String? = null,
    val status: Boolean? = null
)

/**
 * Carries the same orgId and filter pair as ReqPendingFees.
 */
data class ReqPendingFeesTotal(var orgId: String? = null, var filter: String? = null)

/**
 * The total is a Double, while PendingItem.amount is an Int.
 */
data class RespPendingFeesTotal(val totalPendingFees: Double? = null)

data class ReqStudentFeesActions(var studentFeeId: String? = null)

data class RespStudentFeesActions(val message: String? = null)

/**
 * amount is an Int here, while ReqUpdateIndividualStudent sends a Double.
 */
data class ReqModifyFeesDate(
    var studentFeeId: String? = null,
    var amount: Int? = null,
    var description: String? = null,
    var paymentDate: String? = null,
    var reminderDate: String? = null,
    var paymentType: String? = null,
    var status: Boolean? = null
)

data class RespModifyFeesDate(val message: String? = null)

data class ReqFeeRevenue(var orgId: String? = null)

data class RespFeeRevenue(val totalRevenue: Double? = null)

data class ReqStudentFeeTransactions(var orgId: String? = null)

data class RespStudentFeeTransactions(val latestTransactions: List<LatestTransactionsItem?>? = null)
