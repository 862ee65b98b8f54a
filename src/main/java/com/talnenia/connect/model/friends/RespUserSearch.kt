/*
 * Carries a user search by name within an organisation; each hit has an avatar and a follow status
 * code.
 */
package com.talnenia.connect.model.friends

/** A user found by search; status 0 = followed, 1 = requested, 2 = not followed. */
data class RespUserSearch(val _id: String?, val name: String?, val extras: UserExtras?, val status: Int?) {
    data class UserExtras(val avatar: String?)
}

/**
 * Searches by name within one organisation.
 */
data class ReqUserSearch(var orgId: String? = null, var name: String? = null)

/** Sends a follow request to userId, or drops an existing follow. */
data class ReqFollowUser(var orgId: String? = null, var userId: String? = null)
