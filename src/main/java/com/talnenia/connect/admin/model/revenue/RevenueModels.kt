/*
 * Bodies for the revenue dashboards: fee totals, pending fees and fee payments, plus store sales
 * per product, per buyer and the latest ones.
 */
package com.talnenia.connect.admin.model.revenue

data class ReqFetchTotalRevenue(var orgId: String? = null)

data class RespFetchTotalRevenue(val totalRevenue: Double? = null)

class RespRevenueFromStudent

/**
 * Same shape as RespPendingFeesTotal: one nullable Double total.
 */
data class RespPendingStudentsFees(val totalPendingFees: Double? = null)

class RespChartWiseRevenue

/** Fee payments of a period; the fee dashboard lists the latest ones. */
data class RespStudentFeesTransaction(val latestTransactions: List<Any?>? = null)

class RespRevenueMetrics

/** Store sales of a period per product. */
data class RespRevenueProducts(val inventory: List<Inventory>? = null) {
    /**
     * Two different classes named Inventory are nested in this file, so refer to each one
     * qualified by its outer class.
     */
    data class Inventory(val productId: String? = null, val title: String? = null, val count: Int? = null, val amount: Double? = null)
}

/** One product's sales of a period: its buyers. */
data class RespRevenueProductInfo(val title: String? = null, val units_sold: Int? = null, val inventory: List<Inventory>? = null) {
    data class Inventory(val name: String? = null, val amount: Double? = null, val date: String? = null)
}

/** The latest store sales. */
data class RespRevenueTop(val transactions: List<Transaction>? = null) {
    /**
     * date is a plain string, left to the caller to parse.
     */
    data class Transaction(val name: String? = null, val title: String? = null, val amount: Double? = null, val date: String? = null)
}
