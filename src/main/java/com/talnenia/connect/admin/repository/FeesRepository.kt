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

    fun deleteStudentInstallment(body: ReqDeleteStudentFees): Single<RespDeleteStudentFees> = api.deleteStudentInstallment(utils.token, body)

    fun getIndividualFeesDetails(body: ReqIndividualFees): Single<List<RespIndividualFees>> = api.getIndividualFeesDetails(utils.token, body)

    fun storeBatchInstallment(body: ReqStoreBatchFees): Single<RespStoreBatchFees> = api.storeBatchInstallment(utils.token, body)

    fun storeStudentInstallment(body: ReqStoreStudentInstallment): Single<RespStoreStudentInstallment> = api.storeStudentInstallment(utils.token, body)

    fun updateStudentInstallment(body: ReqUpdateIndividualStudent): Single<RespUpdateIndividualStudent> = api.updateStudentInstallment(utils.token, body)
}
