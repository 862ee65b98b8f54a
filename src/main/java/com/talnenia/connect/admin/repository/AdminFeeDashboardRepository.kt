/*
 * Forwards the fee dashboard's requests to UserService: each method puts utils.token first, then
 * its plain arguments in the order received, then the request body. The date range string is
 * passed through as given and never parsed or validated here, so its format is whatever the caller
 * and the api agree on. Nothing is cached; each call invokes the api method anew.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.feedashboard.ReqFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.ReqFetchFeeTransactions
import com.talnenia.connect.admin.model.feedashboard.ReqFetchPendingFees
import com.talnenia.connect.admin.model.feedashboard.ReqFetchTotalRevenue
import com.talnenia.connect.admin.model.feedashboard.ReqNotifyPendingFeeStudents
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.model.feedashboard.RespFetchPendingFees
import com.talnenia.connect.admin.model.feedashboard.RespFetchTotalRevenue
import com.talnenia.connect.admin.model.feedashboard.RespNotifyPendingFeeStudents
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The fee dashboard: collected and pending totals, latest payments and the chart, for a date range. */
class AdminFeeDashboardRepository(private val api: UserService, private val utils: Utils) {

    fun getTotalFeeRevenue(dateRange: String, body: ReqFetchTotalRevenue): Single<RespFetchTotalRevenue> =
        api.getTotalFeeRevenue(utils.token, dateRange, body)

    fun getPendingFees(dateRange: String, body: ReqFetchPendingFees): Single<RespFetchPendingFees> =
        api.getPendingFees(utils.token, dateRange, body)

    fun notifyPendingFeeStudents(dateRange: String, body: ReqNotifyPendingFeeStudents): Single<RespNotifyPendingFeeStudents> =
        api.notifyPendingFeeStudents(utils.token, dateRange, body)

    /**
     * pageLimit is forwarded between the date range and the body; being an Int, it is the only
     * argument here the compiler keeps apart from dateRange.
     */
    fun getFeeTransactions(dateRange: String, pageLimit: Int, body: ReqFetchFeeTransactions): Single<RespFetchFeeTransactions> =
        api.getFeeTransactions(utils.token, dateRange, pageLimit, body)

    /**
     * Takes a data format string in place of a date range, so passing a date-range value here
     * still compiles.
     */
    fun getFeeTransactionChart(dataFormat: String, body: ReqFetchFeeTransChart): Single<RespFetchFeeTransChart> =
        api.getFeeTransactionChart(utils.token, dataFormat, body)
}
