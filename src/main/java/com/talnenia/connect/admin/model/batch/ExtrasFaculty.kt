package com.talnenia.connect.admin.model.batch

/** Profile extras of a faculty member. */
data class ExtrasFaculty(
    var address: String? = null,
    var avatar: String? = null,
    var city: String? = null,
    var email: String? = null,
    var gender: String? = null,
    var pinCode: String? = null,
    var qualification: String? = null,
    var state: String? = null
)
