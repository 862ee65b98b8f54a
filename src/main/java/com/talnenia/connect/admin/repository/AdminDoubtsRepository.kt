/*
 * Forwards doubt queries to UserService with utils.token first; two of the calls also append
 * utils.orgId, so those use the organisation held in Utils rather than one given by the caller.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.doubts.FilterItem
import com.talnenia.connect.admin.model.doubts.ReqAllDoubts
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The organisation's doubts for the admin, and the subjects and chapters to filter them by. */
class AdminDoubtsRepository(private val api: UserService, private val utils: Utils) {

    fun getAllDoubts(doubtReq: ReqAllDoubts): Single<RespAllDoubts> = api.getAdminDoubts(utils.token, doubtReq)

    /**
     * The map and type are passed on as given, followed by utils.orgId; map keys are not checked
     * here, so a misspelt key is not caught at compile time.
     */
    fun getAllDoubtsSorted(map: HashMap<String, String>, type: Int): Single<DoubtsPojo> = api.getAllDoubtsSorted(utils.token, map, type, utils.orgId)

    fun getAllSubjects(): Single<List<FilterItem>> = api.getAdminDoubtSubjects(utils.token, utils.orgId)

    fun getChaptersInSubject(map: HashMap<String, String>): Single<ChapterResponse> = api.getDoubtChapters(utils.token, map)
}
