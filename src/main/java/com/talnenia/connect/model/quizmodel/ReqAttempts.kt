/*
 * Body of getAttemptList; a null quizId is dropped from the JSON.
 */
package com.talnenia.connect.model.quizmodel

data class ReqAttempts(var quizId: String? = null)
