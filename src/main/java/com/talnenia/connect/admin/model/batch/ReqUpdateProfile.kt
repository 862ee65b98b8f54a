package com.talnenia.connect.admin.model.batch

/** A student's profile as an admin edits it. */
data class ReqUpdateProfile(
    var phone: String? = null,
    var name: String? = null,
    var rollNumber: String? = null,
    var extras: Extras? = null,
    var userId: String? = null,
    var orgId: String? = null
)
