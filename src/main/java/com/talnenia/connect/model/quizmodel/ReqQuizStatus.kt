/*
 * Body of getQuizStatus; either id left null is omitted by Gson.
 */
package com.talnenia.connect.model.quizmodel

data class ReqQuizStatus(var orgId: String? = null, var quizId: String? = null)
