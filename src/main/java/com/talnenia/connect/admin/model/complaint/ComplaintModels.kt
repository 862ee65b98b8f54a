/*
 * Lists an organisation's complaints and answers one. Each complaint carries its earlier replies
 * as bodies only. A new reply goes out as ReqReplyToComplain, with the complaint's _id as
 * complainId.
 */
package com.talnenia.connect.admin.model.complaint

data class ReqOrgComplaints(var orgId: String? = null)

/** A student's complaint to the institute; userName is empty when it was sent anonymously. */
data class RespOrgComplaints(
    val _id: String? = null,
    val type: Int? = null,
    val body: String? = null,
    val userName: String? = null,
    val createdAt: String? = null,
    val replies: List<Reply>? = null
) {
    data class Reply(val body: String?)
}

data class ReqReplyToComplain(var body: String? = null, var complainId: String? = null)

data class RespReplyToComplain(val message: String?)
