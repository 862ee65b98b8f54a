package com.talnenia.connect.model.quiz

/** The last answer of an attempt, sent with the request to finish it. */
data class ReqFinishQuiz(
    var answer: String? = null,
    var attemptId: String? = null,
    var questionId: String? = null,
    var questionType: String? = null,
    var responseTime: Long = 0,
    var quizId: String? = null,
    var options: List<String>? = null,
    var type: String? = null
)
