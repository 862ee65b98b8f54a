/*
 * Asks for the collected-fee report by preset range or by dates. The reply is only a link to the
 * PDF, in pdfUrl.
 */
package com.talnenia.connect.admin.model.download

/** The collected-fee report of a preset range ("today", "thisWeek", ...) or of start..end days. */
data class ReqCollectedFeeReport(
    var orgId: String? = null,
    var dateRange: String? = null,
    var startDate: String? = null,
    var endDate: String? = null
)

data class RespCollectedFeeReport(val pdfUrl: String? = null)
