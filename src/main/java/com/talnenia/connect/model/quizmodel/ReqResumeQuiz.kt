/*
 * Body of getResumeAttemptResponse; Gson omits whichever id is null.
 */
package com.talnenia.connect.model.quizmodel

data class ReqResumeQuiz(var attemptId: String? = null, var userId: String? = null)
