/*
 * Carries leave requests: fetching one user's requests in an organisation, and filing a new
 * request with its from and to strings and a reason, which is answered by a message.
 */
package com.talnenia.connect.model.leave

data class ReqMyLeave(var userId: String? = null, var orgId: String? = null)

/** The answer is a list whose first element carries all the user's requests. */
data class RespMyLeave(val response: List<Leave>?) {
    /** status: "0" pending, "1" approved, "2" rejected. */
    data class Leave(val from: String?, val to: String?, val reason: String?, val status: String?)
}

data class ReqRequestLeave(
    var from: String? = null,
    var to: String? = null,
    var reason: String? = null,
    var orgId: String? = null
)

data class RespRequestLeave(val message: String?)
