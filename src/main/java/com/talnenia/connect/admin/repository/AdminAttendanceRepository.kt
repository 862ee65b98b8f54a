/*
 * Wraps four UserService calls for attendance and batches, passing each one the current
 * utils.token ahead of the request body. Nothing is cached or retried here, and each method
 * returns the api's Single unchanged.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** A batch's attendance, stored per date, as the admin marks and corrects it. */
class AdminAttendanceRepository(private val api: UserService, private val utils: Utils) {

    /**
     * Makes the same api call as AdminBatchRepository.getAllBatchesInOrganisation; the token is
     * read when this method is called, not when the Single is subscribed to.
     */
    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation): Single<RespBatchesInOrganisation> =
        api.getAllBatchesInOrganisation(utils.token, body)

    /**
     * Unlike the others here, the answer is a list of RespFetchBatchAttendance.
     */
    fun fetchBatchAttendance(body: ReqFetchBatchAttendance): Single<List<RespFetchBatchAttendance>> =
        api.fetchBatchAttendance(utils.token, body)

    fun storeBatchAttendance(body: ReqStoreBatchAttendance): Single<RespStoreBatchAttendance> =
        api.storeBatchAttendance(utils.token, body)

    /**
     * Corrections go through this separate update call and body, not through storeBatchAttendance.
     */
    fun updateBatchAttendance(body: ReqUpdateBatchAttendance): Single<RespUpdateBatchAttendance> =
        api.updateBatchAttendance(utils.token, body)
}
