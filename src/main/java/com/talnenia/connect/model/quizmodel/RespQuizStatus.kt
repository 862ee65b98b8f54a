package com.talnenia.connect.model.quizmodel

/** Whether the user has an unfinished attempt of a quiz, and whether it may be resumed. */
data class RespQuizStatus(var status: Boolean? = null, var attemptId: String? = null, var timeSpent: Int? = null, var isResume: Boolean? = null)
