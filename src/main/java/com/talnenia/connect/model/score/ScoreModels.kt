/*
 * Quiz score request and row types; the score calls in UserService take these requests but declare
 * their replies as Any.
 */
package com.talnenia.connect.model.score

data class ReqQuizList(var orgId: String? = null)

data class RespQuizList(val quizId: String?, val name: String?)

data class ReqQuizScoreList(var orgId: String? = null, var quizId: String? = null)

data class RespNewQuizScoreList(val name: String?, val marks: Float?, val totalScores: Int)
