/*
 * Carries the complaint flow: fetching a user's complaints with the replies to them, and filing a
 * new complaint, whose answer is only a message.
 */
package com.talnenia.connect.model.complain

/**
 * Asks for one user's complaints, by userId.
 */
data class ReqFetchUserComplains(var userId: String? = null)

/** The user's complaints, newest first; expanded is the row's open state on screen. */
data class RespFetchUserComplains(val response: List<Complain?>?) {
    /**
     * expanded defaults to false, so every row starts closed.
     */
    data class Complain(
        val type: Int? = null,
        val body: String? = null,
        val createdAt: String? = null,
        val replies: List<Reply?>? = null,
        var expanded: Boolean? = false
    )

    data class Reply(val body: String?)
}

/** type: 0 fees … 6 miscellaneous; anonymous hides the name from the institute. */
data class ReqStoreComplain(
    var type: Int? = null,
    var anonymous: Boolean? = null,
    var body: String? = null,
    var orgId: String? = null
)

/**
 * The server's text answer to a filed complaint.
 */
data class RespStoreComplain(val message: String?)
