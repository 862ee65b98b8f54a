package com.talnenia.connect.admin.model.batch

/** A user changing their own password. */
data class ReqChangePassword(
    var active: Boolean? = null,
    var oldPassword: String? = null,
    var orgId: String? = null,
    var password: String? = null
)
