package com.talnenia.connect.admin.model.batch

/** A student an admin registers into a batch. */
data class ReqAddStudent(
    var batchId: String? = null,
    var name: String? = null,
    var orgId: String? = null,
    var password: String? = null,
    var phone: String? = null,
    var role: Int? = null,
    var rollNumber: String? = null
)
