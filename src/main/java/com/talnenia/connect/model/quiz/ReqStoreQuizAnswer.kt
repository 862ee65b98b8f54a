/*
 * Body of storeQuizAnswer; Gson omits null fields, but responseTime is always sent, 0 by default.
 */
package com.talnenia.connect.model.quiz

data class ReqStoreQuizAnswer(
    var answer: String? = null,
    var attemptId: String? = null,
    var questionId: String? = null,
    var questionType: String? = null,
    var responseTime: Long = 0,
    var quizId: String? = null,
    var options: List<String>? = null
)
