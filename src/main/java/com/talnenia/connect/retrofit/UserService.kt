package com.talnenia.connect.retrofit

import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server calls. Screens enqueue the `Call`s; repositories subscribe to the `Single`s.
 * The token argument is sent as the Authorization header.
 */
interface UserService {

    @POST("fetchOrgFromPkg")
    fun fetchOrgFromPkg(@Query("packageName") packageName: String, @Body org: ReqOrgId): Call<RespOrgId>

    @POST("practice/getQuizzesbyQuizId")
    fun getQuizzesbyQuizId(@Header("Authorization") token: String, @Body map: HashMap<String, Any>): Single<QuizSingle>

    @POST("practice/getSubjectWiseAnalysis")
    fun getSubjectWiseAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<List<SubjectAnalysis>>

    @POST("practice/getDetailedAnalysis")
    fun getDetailedAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<DetailedAnalysis>

    @POST("practice/getChapterAnalysis")
    fun getChapterAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<List<ChapterAnalysis>>

    @POST("practice/getSubtopicAnalysis")
    fun getSubtopicAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<List<SubtopicAnalysis>>

    @POST("practice/getAttemptId")
    fun getAttemptId(@Header("Authorization") token: String, @Body map: HashMap<String, Any>): Single<AttemptId>

    @POST("practice/finishAttempt")
    fun finishAttempt(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<AttemptId>

    @POST("practice/saveResponseOnServer")
    fun saveResponseOnServer(@Header("Authorization") token: String, @Body map: HashMap<String, Any>): Single<SuccessResponse>

    // Log-in, institute choice and self-registration.

    // Admin home, store, search and support.

    // Admin batches, students, devices and fees.
}
