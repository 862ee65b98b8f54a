/*
 * Serializable along with its nested Response, so it can go into an Intent or Bundle; every field
 * defaults to null.
 */
package com.talnenia.connect.model

import java.io.Serializable

/** An unfinished attempt's answers so far. */
data class RespResumeQuiz(var responses: List<Response?>? = null, var jeePatternVersion: String? = null) : Serializable {
    data class Response(
        var questionId: String? = null,
        var subjectId: String? = null,
        var options: List<String>? = null,
        var answer: String? = null
    ) : Serializable
}
