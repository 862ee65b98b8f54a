package com.talnenia.connect.model.marketplace

/** The attempt started for a store quiz. */
data class RespAttemptQuiz(val attemptId: String?)
