package com.talnenia.connect.model.quizmodel

/** One finished attempt of a quiz. */
data class RespAttempList(val _id: String?, val created_at: String?)
