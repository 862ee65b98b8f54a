package com.talnenia.connect.admin.model.batch

/** A faculty member's profile as an admin edits it. */
data class ReqAdminFacultyUpdate(
    var extras: ExtrasFaculty? = null,
    var name: String? = null,
    var orgId: String? = null,
    var phone: String? = null,
    var role: Int? = null,
    var userId: String? = null
)
