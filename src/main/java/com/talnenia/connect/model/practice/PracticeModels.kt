/*
 * Carries the challenge play flow: fetching a challenge's questions, storing each answer against
 * the practice attempt, listing the user's challenges with each participant and their acceptance
 * time, and comparing the participants' results at the end.
 */
package com.talnenia.connect.model.practice

import java.io.Serializable

data class ReqChallengeDetails(var challengeId: String = "")

data class RespChallengeDetails(val questions: List<QuestionsItem>?)

/** One question of a challenge or practice attempt; passed to ChallengeFragment as a Serializable. */
data class QuestionsItem(val questionId: QuestionId?) : Serializable

/**
 * Serializable too, since writing a QuestionsItem also writes its nested question and its options.
 */
data class QuestionId(val _id: String?, val body: String?, val solution: String?, val options: List<OptionsItem?>?) : Serializable

/**
 * Serializable for the same reason, as part of a question's option list.
 */
data class OptionsItem(val _id: String?, val value: String?, val correct: Boolean?) : Serializable

/** One answer of a challenge (or practice) attempt. */
data class ReqStoreChallengeAnswer(
    var practiceAttemptId: String = "",
    var questionId: String = "",
    var options: List<String> = emptyList(),
    var responseTime: Long = 0,
    var questionType: String = ""
)

/**
 * Reports whether the stored answer was correct.
 */
data class RespStoreChallengeAnswer(val correct: Boolean?)

data class ReqFetchChallenges(var orgId: String = "")

/**
 * Each challenge gives what is practised and the users in it, along with when each one accepted.
 */
data class RespFetchChallenges(
    val _id: String?,
    val practicableType: String?,
    val practicableId: String?,
    val users: List<ChallengeUser?>?
)

data class ChallengeUser(val userId: ChallengeUserId?, val acceptedAt: String?)

data class ChallengeUserId(val _id: String?, val name: String?, val extras: ChallengeExtras?)

data class ChallengeExtras(val avatar: String?)

/** A row of MyChallengeFragment's lists. */
class PostChallengeModel {
    var _id: String? = null
    var avatar: String? = null
    var name: String? = null
    var type: String? = null
    var pType: String? = null
    var pId: String? = null
}

/**
 * Asks for every participant's result in one challenge.
 */
data class ReqChallangeCompare(var challengeId: String = "")

data class RespChallengeCompare(val users: List<UsersItem?>?)

/**
 * Per participant: when they accepted and finished, with correct and incorrect counts.
 */
data class UsersItem(
    val userId: ChallengeUserId?,
    val acceptedAt: String?,
    val finishedAt: String?,
    val correct: Int?,
    val incorrect: Int?
)
