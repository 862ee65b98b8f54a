package com.talnenia.connect.admin.model.batch

/** A new password set by an admin for the given users. */
data class ReqChangeStudentPassword(
    var sendNotification: Boolean? = null,
    var orgId: String? = null,
    var password: String? = null,
    var users: List<String>? = null
)
