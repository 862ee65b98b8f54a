/*
 * Bodies for the admin dashboard: setup progress with promo cards, the platform fees the institute
 * owes and their payment orders, a push to the institute, and store sales statistics over a
 * start–end period. All period requests share the same end, orgId and start fields.
 */
package com.talnenia.connect.admin.model.main

data class ReqAdminDashboardProgress(var orgId: String? = null)

/**
 * How far the institute has set itself up: its batches, students and own store products, and the
 * promo cards its dashboard shows.
 */
data class RespAdminDashboardProgress(
    val batches: Int? = null,
    val students: Int? = null,
    val products: Int? = null,
    val carousel: List<RespCarousel>? = null
)

/** A promo card: "App" cards open the screen named by destinationType, "Web" cards open webUrl. */
data class RespCarousel(
    val imageUrl: String? = null,
    val type: String? = null,
    val destinationType: String? = null,
    val webUrl: String? = null
)

data class ReqTutorPayment(var orgId: String? = null)

/** Asks for a payment order of one platform fee. */
data class ReqTutorFeeInit(var orgId: String? = null, var tutorFeeId: String? = null)

/** A fee the institute owes for the platform: reminded from reminderDate, due on paymentDate. */
data class RespTutorPayment(
    val id: String? = null,
    val amount: Int? = null,
    val reminderDate: String? = null,
    val paymentDate: String? = null
)

/**
 * Sends only orgId; the push's content is not part of this body.
 */
data class ReqSendPushNotification(val orgId: String? = null)

data class RespSendPushNotification(val message: String? = null)

/**
 * The parameters are declared in the order end, orgId, start, so pass them by name to avoid
 * swapping start and end.
 */
data class ReqFetchLastWeekRevenueAmount(val end: String? = null, val orgId: String? = null, val start: String? = null)

/** Change of store revenue against the period before, in percent. */
data class RespFetchLastWeekRevenueAmount(val totalRevenueProft: Double? = null)

/**
 * It has the same three fields, in the same end, orgId, start order, as the revenue request.
 */
data class ReqFetchLastWeekProductSold(val end: String? = null, val orgId: String? = null, val start: String? = null)

/** Change of units sold against the period before, in percent. */
data class RespFetchLastWeekProductSold(val totalProductSold: Int? = null)

/**
 * Declared in end, orgId, start order like the other period bodies; one call fills all three
 * groupings.
 */
data class ReqDateWiseRevenue(val end: String? = null, val orgId: String? = null, val start: String? = null)

/** Store sales of a period summed per week day ("SUN".."SAT"), per day of the month ("1".."31") and per month ("January".."December"). */
data class RespDateWiseRevenue(
    val weeklyCount: List<WeeklyCount>? = null,
    val monthlyCount: List<MonthlyCount?>? = null,
    val yearlyCount: List<YearlyCount?>? = null
) {
    // Amounts in these three groupings are Int, while the other sales totals in this file are
    // Double.
    data class WeeklyCount(val week: String? = null, val amount: Int? = null)
    data class MonthlyCount(val day: String? = null, val amount: Int? = null)
    data class YearlyCount(val month: String? = null, val amount: Int? = null)
}

data class ReqFetchProductPurchaseTotals(val end: String? = null, val orgId: String? = null, val start: String? = null)

/** Store sales of a period: amount, units sold, and items now waiting in students' carts. */
data class RespFetchProductPurchaseTotals(
    val totalAmount: Double? = null,
    val totalProductCount: Int? = null,
    val totalItemsInStudentCart: Int? = null
)

data class ReqFetchStudentTransactionHistory(val end: String? = null, val orgId: String? = null, val start: String? = null)

/** Store purchases of a period, newest first. */
data class RespFetchStudentTransactionHistory(val studentHistory: List<StudentHistory>? = null) {
    /**
     * amount is a Double and date a plain string, left for the screen to format.
     */
    data class StudentHistory(val userName: String? = null, val title: String? = null, val amount: Double? = null, val date: String? = null)
}

class RespTutorPurchaseHistory
