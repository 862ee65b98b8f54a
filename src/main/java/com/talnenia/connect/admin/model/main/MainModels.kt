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

/** A fee the institute owes for the platform: reminded from reminderDate, due on paymentDate. */
data class RespTutorPayment(
    val id: String? = null,
    val amount: Int? = null,
    val reminderDate: String? = null,
    val paymentDate: String? = null
)

data class ReqSendPushNotification(val orgId: String? = null)

data class RespSendPushNotification(val message: String? = null)

data class ReqFetchLastWeekRevenueAmount(val end: String? = null, val orgId: String? = null, val start: String? = null)

class RespFetchLastWeekRevenueAmount

data class ReqFetchLastWeekProductSold(val end: String? = null, val orgId: String? = null, val start: String? = null)

class RespFetchLastWeekProductSold

data class ReqDateWiseRevenue(val end: String? = null, val orgId: String? = null, val start: String? = null)

class RespDateWiseRevenue

data class ReqFetchProductPurchaseTotals(val end: String? = null, val orgId: String? = null, val start: String? = null)

class RespFetchProductPurchaseTotals

data class ReqFetchStudentTransactionHistory(val end: String? = null, val orgId: String? = null, val start: String? = null)

class RespFetchStudentTransactionHistory

class RespTutorPurchaseHistory
