package com.talnenia.connect.admin.model.revenue

data class ReqFetchTotalRevenue(var orgId: String? = null)

class RespFetchTotalRevenue

class RespRevenueFromStudent

class RespPendingStudentsFees

class RespChartWiseRevenue

/** Fee payments of a period; the fee dashboard lists the latest ones. */
data class RespStudentFeesTransaction(val latestTransactions: List<Any?>? = null)
