/*
 * Forwards quiz requests to UserService with utils.token first and returns each api Single
 * unchanged. Most calls send typed request bodies, but the batch, report and unattempted-report
 * calls send a HashMap<String, String> whose keys the compiler does not check.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.quiz.*
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The institute's quizzes: lists, clone, delete and restore, batch schedules, attempts and reports. */
class AdminQuizRepository(private val api: UserService, private val utils: Utils) {

    /**
     * page is forwarded after the body with no range check here.
     */
    fun getAllQuizInOrg(quiz: ReqFetchQuiz, page: Int): Single<RespFetchQuiz> = api.getAllQuizInOrg(utils.token, quiz, page)

    fun getBatchByQuiz(map: HashMap<String, String>): Single<ResQuizByBatch> = api.getBatchByQuiz(utils.token, map)

    fun cloneQuiz(quiz: ReqCloneQuiz): Single<RespCloneQuiz> = api.cloneQuiz(utils.token, quiz)

    /**
     * Shares ReqDeleteQuiz and RespDeleteQuiz with deleteQuiz; only the api method called tells a
     * restore from a delete.
     */
    fun restoreQuiz(quiz: ReqDeleteQuiz): Single<RespDeleteQuiz> = api.restoreQuiz(utils.token, quiz)

    fun deleteQuiz(quiz: ReqDeleteQuiz): Single<RespDeleteQuiz> = api.deleteQuiz(utils.token, quiz)

    /**
     * Returns RespLiveTracking items from the admin content models, not a quiz model.
     */
    fun getActiveStudent(students: ReqActiveStudents): Single<List<RespLiveTracking>> = api.getActiveStudents(utils.token, students)

    fun resumeAttempts(attempt: ReqResumeAttempt): Single<RespResumeAttempt> = api.resumeAttempts(utils.token, attempt)

    fun publishQuiz(reqBody: ReqQuizPublish): Single<RespQuizPublish> = api.publishQuiz(utils.token, reqBody)

    fun unPublishQuiz(reqBody: ReqUnpublishQuiz): Single<RespUnpublishQuiz> = api.unPublishQuiz(utils.token, reqBody)

    fun getQuizReport(map: HashMap<String, String>): Single<RespQuizReport> = api.getQuizReport(utils.token, map)

    fun getUnattemptedReport(map: HashMap<String, String>): Single<RespUnattemptedQuiz> = api.getUnattemptedReport(utils.token, map)
}
