/*
 * Finds students still inside a quiz attempt and resumes their attempts. userId is a list, so
 * several students resume in one call, and the _id of each tracked user is read into id.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqResumeAttempt(var quizId: String? = null, var userId: List<String>? = null)

data class RespResumeAttempt(val message: String? = null)

/** A student with an unfinished attempt of a quiz. */
data class RespLiveTracking(val users: Users? = null) {
    data class Users(@SerializedName("_id") val id: String? = null, val name: String? = null)
}
