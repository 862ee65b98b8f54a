/*
 * Bodies for the fee dashboard: revenue, pending fees, the latest payments, a chart, reminders to
 * students with pending fees and a single receipt. Each of the five dashboard requests carries
 * only a nullable orgId. Each response nests its figure or list under one key, and every field is
 * nullable. A LatestTransaction's feeTransactionId is what ReqFeeReceipt sends to get that
 * payment's receipt.
 */
package com.talnenia.connect.admin.model.feedashboard

/** The organisation whose fees the dashboard shows; the date range goes as a query. */
data class ReqFetchTotalRevenue(val orgId: String?)
data class ReqFetchPendingFees(val orgId: String?)
data class ReqNotifyPendingFeeStudents(val orgId: String?)
data class ReqFetchFeeTransactions(val orgId: String?)
data class ReqFetchFeeTransChart(val orgId: String?)

/** Fees collected in the range. */
data class RespFetchTotalRevenue(val totalRevenue: Double?)

/** Fees due in the range and not paid. */
data class RespFetchPendingFees(val totalPendingFees: Double?)

data class RespNotifyPendingFeeStudents(val message: String?)

/** The newest fee payments in the range. */
data class RespFetchFeeTransactions(val latestTransactions: List<LatestTransaction>?) {
    data class LatestTransaction(
        val feeTransactionId: String?,
        val userName: String?,
        val created_at: String?,
        val amount: Double?
    )
}

/** Fees collected per day (week) or month (year) of the range, in order. */
data class RespFetchFeeTransChart(val rangedData: List<RangedData>?) {
    /**
     * x labels a day or a month, and y is the amount collected in it.
     */
    data class RangedData(val x: String?, val y: Double?)
}

/** The payment whose receipt is shown. */
data class ReqFeeReceipt(val feeTransactionId: String?)

/** A fee payment's receipt. */
data class RespFeeReceipt(
    val receiptNo: String?,
    val userName: String?,
    val description: String?,
    val amount: Double?,
    val created_at: String?
)
