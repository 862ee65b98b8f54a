/*
 * Wraps the doubt endpoints of UserService in one-line calls that add the session token from
 * Utils, and for the subject and doubt lists also the organisation id. Each method returns the
 * service's Single unchanged, so nothing is sent until a caller subscribes. The token and
 * organisation id are read when the method is called.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/** Doubts of the current organisation: subjects and chapters, asking, listing, answers and bookmarks. */
class DoubtsRepository(private val api: UserService, private val utils: Utils) {

    /**
     * The caller's params map goes through untouched; only the token and utils.orgId are added.
     */
    fun getAllSubjects(params: HashMap<String, String>): Single<List<AllSubjects>> = api.getDoubtSubjects(utils.token, params, utils.orgId)

    fun getChaptersInSubject(map: HashMap<String, String>): Single<ChapterResponse> = api.getDoubtChapters(utils.token, map)

    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> = api.uploadDoubtImage(utils.token, body)

    fun postDoubtResponse(map: HashMap<String, String>): Single<DoubtsResponse> = api.postDoubt(utils.token, map)

    fun getAllDoubtsBySubject(params: HashMap<String, String>): Single<DoubtsPojo> = api.getAllDoubtsBySubject(utils.token, params, utils.orgId)

    /**
     * type is passed on as given, alongside the params map, the token and utils.orgId.
     */
    fun getAllDoubtsSorted(params: HashMap<String, String>, type: Int): Single<DoubtsPojo> = api.getAllDoubtsSorted(utils.token, params, type, utils.orgId)

    /**
     * The token is the only argument, so it alone decides whose doubts come back.
     */
    fun getMyDoubts(): Single<DoubtsPojo> = api.getMyDoubts(utils.token)

    fun getParticularDoubtDetail(params: HashMap<String, String>): Single<ParticularDoubt> = api.getParticularDoubtDetail(utils.token, params)

    fun postAnswerToDoubt(map: HashMap<String, String>): Single<SuccessResponse> = api.postAnswerToDoubt(utils.token, map)

    fun storeBookmarkOnServer(params: HashMap<String, String>): Single<SuccessResponse> = api.storeDoubtBookmark(utils.token, params)
}
