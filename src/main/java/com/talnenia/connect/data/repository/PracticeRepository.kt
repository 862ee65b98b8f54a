/*
 * Forwards quiz, analysis, batch and streak requests to UserService, adding the session token from
 * Utils to each. The four analysis calls and finishAttempt take no argument: they read
 * utils.currentAttemptId when called, so it must already hold the wanted attempt. getAttemptId's
 * result is only returned, not stored. Each Single is handed back as the service made it, so no
 * request runs until it is subscribed.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** Quiz attempts and their analysis; the attempt in question is the current one in [Utils]. */
class PracticeRepository(private val api: UserService, private val utils: Utils) {

    /**
     * map is HashMap<String, Any>, so values of any type reach the service, under keys the caller
     * chooses.
     */
    fun getQuizzesbyQuizId(map: HashMap<String, Any>): Single<QuizSingle> = api.getQuizzesbyQuizId(utils.token, map)

    fun getSubjectWiseAnalysis(): Single<List<SubjectAnalysis>> = api.getSubjectWiseAnalysis(utils.token, utils.currentAttemptId)

    fun getDetailedAnalysis(): Single<DetailedAnalysis> = api.getDetailedAnalysis(utils.token, utils.currentAttemptId)

    fun getChapterAnalysis(): Single<List<ChapterAnalysis>> = api.getChapterAnalysis(utils.token, utils.currentAttemptId)

    fun getSubtopicAnalysis(): Single<List<SubtopicAnalysis>> = api.getSubtopicAnalysis(utils.token, utils.currentAttemptId)

    fun getAttemptId(map: HashMap<String, Any>): Single<AttemptId> = api.getAttemptId(utils.token, map)

    /**
     * Uses the same current attempt id as the analysis calls, so changing that id beforehand
     * finishes a different attempt.
     */
    fun finishAttempt(): Single<AttemptId> = api.finishAttempt(utils.token, utils.currentAttemptId)

    fun saveResponseOnServer(map: HashMap<String, Any>): Single<SuccessResponse> = api.saveResponseOnServer(utils.token, map)

    fun getBatchesForUser(hashMap: HashMap<String, String>): Single<com.talnenia.connect.data.model.user.BatchesPojo> = api.getBatchesForUser(utils.token, hashMap)

    fun getQuizzesForBatch(hashMap: HashMap<String, String>): Single<com.talnenia.connect.data.model.quiz.QuizzesPojo> = api.getQuizzesForBatch(utils.token, hashMap)

    /**
     * Sends only the token and utils.orgId, with no day or date argument.
     */
    fun storeStreakOnServer(): Single<com.talnenia.connect.data.model.analysis.StreakResponse> = api.storeStreakOnServer(utils.token, utils.orgId)

    fun getAttemptList(quizId: String): Single<List<com.talnenia.connect.data.model.archive.ArchiveAttempt>> = api.getAttemptListForQuiz(utils.token, quizId)

    // Student home, dashboard, profile hub and records.
    fun getAnnouncement(map: HashMap<String, String>): Single<List<com.talnenia.connect.data.model.announcement.Announcement>> =
        api.getAnnouncement(utils.token, map)

    /**
     * Scoped by utils.orgId, read at call time like the token.
     */
    fun getEvents(): Single<List<com.talnenia.connect.model.events.RespEvents>> = api.getEvents(utils.token, utils.orgId)
}
