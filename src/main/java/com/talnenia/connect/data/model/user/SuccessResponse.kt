package com.talnenia.connect.data.model.user

/** A server's plain answer; [questionId] names the question an answer was stored for. */
data class SuccessResponse(val message: String, val questionId: String = "")
