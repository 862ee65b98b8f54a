package com.talnenia.connect.model.qod

/** The quiz of the day of a course, if one is set. */
data class RespQod(val quizId: String?)
