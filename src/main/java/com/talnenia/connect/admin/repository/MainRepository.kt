/*
 * Forwards the admin home screen's requests to UserService, putting utils.token first on every
 * call and returning the api result unchanged. The methods fall into dashboard and platform calls
 * with typed bodies, notification composing, scheduling and templating calls, and revenue calls.
 * Organisation ids are taken from the caller, never from Utils. The notification methods declare
 * no return type, so their types follow whatever UserService declares and change with it.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.csm.ReqCsmDetails
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress
import com.talnenia.connect.admin.model.main.ReqDateWiseRevenue
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.ReqSendPushNotification
import com.talnenia.connect.admin.model.main.ReqTutorPayment
import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.model.main.RespTutorPayment
import com.talnenia.connect.admin.model.notification.RespReceivedNotification
import com.talnenia.connect.admin.model.revenue.ReqFetchTotalRevenue
import com.talnenia.connect.admin.model.revenue.RespChartWiseRevenue
import com.talnenia.connect.admin.model.revenue.RespFetchTotalRevenue
import com.talnenia.connect.admin.model.revenue.RespPendingStudentsFees
import com.talnenia.connect.admin.model.revenue.RespRevenueFromStudent
import com.talnenia.connect.admin.model.revenue.RespStudentFeesTransaction
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The admin home's server calls: dashboard progress, platform fees, support contact, revenue and received notifications. */
class MainRepository(private val api: UserService, private val utils: Utils) {

    fun fetchAdminDashboardProgress(reqAdminDashboardProgress: ReqAdminDashboardProgress): Single<RespAdminDashboardProgress> =
        api.fetchAdminDashboardProgress(utils.token, reqAdminDashboardProgress)

    fun fetchTutorPayment(reqTutorPayment: ReqTutorPayment): Single<List<RespTutorPayment>> =
        api.fetchTutorPayment(utils.token, reqTutorPayment)

    fun fetchCsmDetails(reqCsmDetails: ReqCsmDetails): Single<RespCsmDetails> =
        api.fetchCsmDetails(utils.token, reqCsmDetails)

    fun sendPushNotificationForCart(que: ReqSendPushNotification): Single<RespSendPushNotification> =
        api.sendPushNotificationForCart(utils.token, que)

    /**
     * Takes the organisation id as a plain string and returns the list of received notifications
     * for it, with no paging argument.
     */
    fun fetchReceivedNotifications(organizationId: String): Single<List<RespReceivedNotification>> =
        api.fetchReceivedNotifications(utils.token, organizationId)

    // Composing, scheduling and templating push notifications.
    fun getAllBatchesInOrganisation(body: com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation) =
        api.getAllBatchesInOrganisation(utils.token, body)

    fun getMarketplaceProductsList(orgId: String) = api.getMarketplaceProductsList(utils.token, orgId)

    fun getNotificationRedirects() = api.getNotificationRedirects(utils.token)

    /**
     * orgId and requestId are both Strings passed in this order; swapping them still compiles.
     */
    fun getSelectedBatchesCourses(orgId: String, requestId: String) = api.getSelectedBatchesCourses(utils.token, orgId, requestId)

    /**
     * Sends a ReqSendDeeplinkNotification as is; editScheduledNotification below reuses the same
     * request type.
     */
    fun sendDeeplinkNotification(request: com.talnenia.connect.admin.model.notification.ReqSendDeeplinkNotification) = api.sendDeeplinkNotification(utils.token, request)

    /**
     * Passes request, requestId, orgId and originalScheduleAt to the api in this same order; the
     * last three are all Strings, so a swap would compile unnoticed.
     */
    fun editScheduledNotification(request: com.talnenia.connect.admin.model.notification.ReqSendDeeplinkNotification, requestId: String, orgId: String, originalScheduleAt: String) =
        api.editScheduledNotification(utils.token, request, requestId, orgId, originalScheduleAt)

    /**
     * Forwards one multipart part to api.uploadFile, a different call from the content and image
     * uploads in the other repositories.
     */
    fun uploadFileToServer(file: okhttp3.MultipartBody.Part) = api.uploadFile(utils.token, file)

    /**
     * addNotificationTemplate takes orgId before the request, while updateNotificationTemplate
     * below puts draftId and orgId first; both reuse ReqAddTemplateNotification.
     */
    fun addNotificationTemplate(orgId: String, request: com.talnenia.connect.admin.model.notification.ReqAddTemplateNotification) = api.addNotificationTemplate(utils.token, orgId, request)

    fun updateNotificationTemplate(draftId: String, orgId: String, request: com.talnenia.connect.admin.model.notification.ReqAddTemplateNotification) =
        api.updateNotificationTemplate(utils.token, draftId, orgId, request)

    /**
     * The scheduled, sent and template lists each take only the organisation id.
     */
    fun fetchScheduledNotifications(orgId: String) = api.fetchScheduledNotifications(utils.token, orgId)

    /**
     * Needs the schedule time alongside the request id and organisation; all three are Strings
     * forwarded in this order.
     */
    fun deleteScheduledNotification(requestId: String, orgId: String, scheduleAt: String) =
        api.deleteScheduledNotification(utils.token, requestId, orgId, scheduleAt)

    fun fetchSentNotifications(orgId: String) = api.fetchSentNotifications(utils.token, orgId)

    fun fetchTemplateNotifications(orgId: String) = api.fetchTemplateNotifications(utils.token, orgId)

    /**
     * draftId comes before orgId here, as in updateNotificationTemplate.
     */
    fun deleteNotificationTemplate(draftId: String, orgId: String) = api.deleteNotificationTemplate(utils.token, draftId, orgId)

    fun fetchLastWeekRevenueAmount(reqFetchLastWeekRevenueAmount: ReqFetchLastWeekRevenueAmount): Single<RespFetchLastWeekRevenueAmount> =
        api.fetchLastWeekRevenueAmount(utils.token, reqFetchLastWeekRevenueAmount)

    fun fetchLastWeekProductSold(reqFetchLastWeekProductSold: ReqFetchLastWeekProductSold): Single<RespFetchLastWeekProductSold> =
        api.fetchLastWeekProductSold(utils.token, reqFetchLastWeekProductSold)

    fun fetchDateWiseDataForChart(reqDateWiseRevenue: ReqDateWiseRevenue): Single<RespDateWiseRevenue> =
        api.fetchDateWiseDataForChart(utils.token, reqDateWiseRevenue)

    /**
     * The all flag moves ahead of the body on the way: fetchProductPurchaseTotals(req, true) calls
     * api.fetchProductPurchaseTotals(token, true, req); fetchTransactionHistory below does the
     * same.
     */
    fun fetchProductPurchaseTotals(reqFetchProductPurchaseTotals: ReqFetchProductPurchaseTotals, all: Boolean): Single<RespFetchProductPurchaseTotals> =
        api.fetchProductPurchaseTotals(utils.token, all, reqFetchProductPurchaseTotals)

    fun fetchTransactionHistory(reqFetchStudentTransactionHistory: ReqFetchStudentTransactionHistory, all: Boolean): Single<RespFetchStudentTransactionHistory> =
        api.fetchTransactionHistory(utils.token, all, reqFetchStudentTransactionHistory)

    /**
     * The next methods share ReqFetchTotalRevenue yet reach different api calls and return
     * different models, distinct also from the revenue calls in FeesRepository and
     * AdminFeeDashboardRepository; the date range is taken after the body but sent to the api
     * before it.
     */
    fun fetchTotalRevenue(reqTotalRevenue: ReqFetchTotalRevenue, dateRange: String): Single<RespFetchTotalRevenue> =
        api.fetchTotalRevenue(utils.token, dateRange, reqTotalRevenue)

    fun fetchRevenueFromStudent(reqTotalRevenue: ReqFetchTotalRevenue, dateRange: String): Single<RespRevenueFromStudent> =
        api.fetchRevenueFromStudent(utils.token, dateRange, reqTotalRevenue)

    fun fetchTotalPendingRevenue(reqPendingStudentsFees: ReqFetchTotalRevenue, dateRange: String): Single<RespPendingStudentsFees> =
        api.fetchTotalPendingRevenue(utils.token, dateRange, reqPendingStudentsFees)

    /**
     * Takes a data format string instead of a date range, placed before the body when forwarded;
     * both are Strings, so passing a date range here still compiles.
     */
    fun fetchChartwiseRevenue(reqTotalRevenue: ReqFetchTotalRevenue, dataFormat: String): Single<RespChartWiseRevenue> =
        api.fetchChartwiseRevenue(utils.token, dataFormat, reqTotalRevenue)

    /**
     * Uses the same ReqFetchTotalRevenue body and date-range reordering as fetchTotalRevenue.
     */
    fun fetchStudentFeesTransaction(reqTotalRevenue: ReqFetchTotalRevenue, dateRange: String): Single<RespStudentFeesTransaction> =
        api.fetchStudentFeesTransaction(utils.token, dateRange, reqTotalRevenue)

    /**
     * Each custom and filter pair below returns the same model: the custom variant sends start and
     * end strings, the filter variant one filter string, both after orgId.
     */
    fun getCustomRevenueMetrics(orgId: String, start: String, end: String): Single<com.talnenia.connect.admin.model.revenue.RespRevenueMetrics> =
        api.getCustomRevenueMetrics(utils.token, orgId, start, end)

    fun getFilterRevenueMetrics(orgId: String, filter: String): Single<com.talnenia.connect.admin.model.revenue.RespRevenueMetrics> =
        api.getFilterRevenueMetrics(utils.token, orgId, filter)

    fun getCustomRevenueProducts(orgId: String, start: String, end: String): Single<com.talnenia.connect.admin.model.revenue.RespRevenueProducts> =
        api.getCustomRevenueProducts(utils.token, orgId, start, end)

    fun getFilterRevenueProducts(orgId: String, filter: String): Single<com.talnenia.connect.admin.model.revenue.RespRevenueProducts> =
        api.getFilterRevenueProducts(utils.token, orgId, filter)

    /**
     * productId comes before orgId here, unlike the other revenue calls where orgId leads; all are
     * Strings, so an order mistake compiles.
     */
    fun getCustomRevenueProductInfo(productId: String, orgId: String, start: String, end: String): Single<com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo> =
        api.getCustomRevenueProductInfo(utils.token, productId, orgId, start, end)

    fun getFilterRevenueProductInfo(productId: String, orgId: String, filter: String): Single<com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo> =
        api.getFilterRevenueProductInfo(utils.token, productId, orgId, filter)

    /**
     * Takes only the organisation id, with no range or filter.
     */
    fun getTopRevenueInfo(orgId: String): Single<com.talnenia.connect.admin.model.revenue.RespRevenueTop> =
        api.getTopRevenueInfo(utils.token, orgId)
}
