/*
 * Forwards fee, instalment and bank account requests to UserService with utils.token first,
 * returning each api Single unchanged. Some methods reorder their arguments on the way: the
 * revenue and transaction calls take the body before the date range but pass the date range to the
 * api first. The custom-range calls send only start and end strings, with no body. The later
 * statistics calls name their models by full package path, all from
 * com.talnenia.connect.admin.model.fees.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespBankAccountValidity
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** Students' fee instalments and the organisation's bank account for collecting them. */
class FeesRepository(private val api: UserService, private val utils: Utils) {

    fun accountApproval(body: ReqAccountApproval): Single<RespAccountApproval> = api.accountApproval(utils.token, body)

    fun addBankAccount(body: ReqAddBankAccount): Single<RespAddBankAccount> = api.addBankAccount(utils.token, body)

    fun bankAccountValidity(body: ReqBankAccountValidity): Single<RespBankAccountValidity> = api.bankAccountValidity(utils.token, body)

    /**
     * Removes an instalment through deleteStudentInstallment; deleteStudentFees further down is a
     * separate api call with a different request type.
     */
    fun deleteStudentInstallment(body: ReqDeleteStudentFees): Single<RespDeleteStudentFees> = api.deleteStudentInstallment(utils.token, body)

    fun getIndividualFeesDetails(body: ReqIndividualFees): Single<List<RespIndividualFees>> = api.getIndividualFeesDetails(utils.token, body)

    /**
     * storeBatchInstallment and storeStudentInstallment reach different api calls with different
     * bodies; the caller picks which one applies.
     */
    fun storeBatchInstallment(body: ReqStoreBatchFees): Single<RespStoreBatchFees> = api.storeBatchInstallment(utils.token, body)

    fun storeStudentInstallment(body: ReqStoreStudentInstallment): Single<RespStoreStudentInstallment> = api.storeStudentInstallment(utils.token, body)

    fun updateStudentInstallment(body: ReqUpdateIndividualStudent): Single<RespUpdateIndividualStudent> = api.updateStudentInstallment(utils.token, body)

    // Fee statistics and pending fees.
    fun getAllStudentFees(body: com.talnenia.connect.admin.model.fees.ReqAllStudentFee): Single<com.talnenia.connect.admin.model.fees.RespAllStudentFees> =
        api.getAllStudentFees(utils.token, body)

    /**
     * Reaches api.getPendingStudentFees, not the getPendingFees call used by
     * AdminFeeDashboardRepository, despite sharing this method's name.
     */
    fun getPendingFees(body: com.talnenia.connect.admin.model.fees.ReqPendingFees): Single<com.talnenia.connect.admin.model.fees.RespPendingFees> =
        api.getPendingStudentFees(utils.token, body)

    fun fetchTotalPendingFee(body: com.talnenia.connect.admin.model.fees.ReqPendingFeesTotal): Single<com.talnenia.connect.admin.model.fees.RespPendingFeesTotal> =
        api.fetchTotalPendingFee(utils.token, body)

    /**
     * notifyStudentFees and deleteStudentFees share ReqStudentFeesActions and
     * RespStudentFeesActions, so the same body can go to either; only the method called decides
     * the action.
     */
    fun notifyStudentFees(body: com.talnenia.connect.admin.model.fees.ReqStudentFeesActions): Single<com.talnenia.connect.admin.model.fees.RespStudentFeesActions> =
        api.notifyStudentFees(utils.token, body)

    fun deleteStudentFees(body: com.talnenia.connect.admin.model.fees.ReqStudentFeesActions): Single<com.talnenia.connect.admin.model.fees.RespStudentFeesActions> =
        api.deleteStudentFees(utils.token, body)

    fun modifyStudentFeeDate(body: com.talnenia.connect.admin.model.fees.ReqModifyFeesDate): Single<com.talnenia.connect.admin.model.fees.RespModifyFeesDate> =
        api.modifyStudentFeeDate(utils.token, body)

    /**
     * Example of the reordering: fetchTotalRevenue(body, "range") calls
     * api.fetchTotalFeeRevenue(token, "range", body); keep the two orders matched when editing
     * either.
     */
    fun fetchTotalRevenue(body: com.talnenia.connect.admin.model.fees.ReqFeeRevenue, dateRange: String): Single<com.talnenia.connect.admin.model.fees.RespFeeRevenue> =
        api.fetchTotalFeeRevenue(utils.token, dateRange, body)

    fun fetchStudentFeeTransactions(body: com.talnenia.connect.admin.model.fees.ReqStudentFeeTransactions, dateRange: String): Single<com.talnenia.connect.admin.model.fees.RespStudentFeeTransactions> =
        api.fetchStudentFeeTransactions(utils.token, dateRange, body)

    /**
     * start and end are both Strings forwarded in that order, so swapping them compiles; no format
     * or ordering check is made here.
     */
    fun fetchCustomTotalRevenue(start: String, end: String): Single<com.talnenia.connect.admin.model.fees.RespFeeRevenue> =
        api.fetchCustomTotalRevenue(utils.token, start, end)

    fun fetchCustomStudentFeeTransactions(start: String, end: String): Single<com.talnenia.connect.admin.model.fees.RespStudentFeeTransactions> =
        api.fetchCustomStudentFeeTransactions(utils.token, start, end)
}
