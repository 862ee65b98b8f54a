/*
 * Describes a chat contact: name, avatar under extras, push token and the organisations they
 * belong to.
 */
package com.talnenia.connect.model.chat

/** A person the signed-in user can chat with in the institute. */
data class RespChatUsers(
    val _id: String? = null,
    val name: String? = null,
    val extras: Extras? = null,
    val organisations: List<Organisation>? = null,
    /** The person's device token for push, when their app has sent one. */
    val firebaseToken: String? = null
) {
    data class Extras(val avatar: String? = null)

    /**
     * One membership: the organisation's id and the person's numeric role there.
     */
    data class Organisation(val orgId: String? = null, val role: Int? = null)
}
